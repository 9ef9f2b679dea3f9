/*
 * Grid adapter for colour swatches, built from app-wide name and drawable resource arrays, that
 * marks the cell at mLastColorSearchPosition with a check image. No cell is checked at first. The
 * white swatch gets a black check while every other swatch gets a white one. The selection is read
 * on every bind, and reset empties the list in place.
 */
package com.dalrira.android.thememall.search.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrira.android.thememall.search.data.bean.ColorSearchEntry;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.AppInitializer;

public class ColorGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ColorSearchEntry> mColorSearchEntryList;
    /**
     * -1 matches no position, because positions start at 0.
     */
    private int mLastColorSearchPosition = -1;
    public ColorGridAdapter(Context context) {
        this.mContext = context;
        mColorSearchEntryList = new ArrayList<ColorSearchEntry>();
        // Resources come from the application context, while cells are inflated with mContext.
        String[] colorNames = AppInitializer.getAppContext().getResources().getStringArray(R.array.color_search_words);
        TypedArray typedArray = AppInitializer.getAppContext().getResources().obtainTypedArray(R.array.color_search_drawables);
        int[] drawableResIds = new int[typedArray.length()];

        for (int id = 0; id < drawableResIds.length; id++) {
            drawableResIds[id] = typedArray.getResourceId(id, 0);
        }

        // As in the filter grid, the drawables array must hold at least as many entries as the
        // names array.
        for (int index = 0; index < colorNames.length; index++) {
            ColorSearchEntry colorSearchEntry = new ColorSearchEntry();
            colorSearchEntry.colorName = colorNames[index];
            colorSearchEntry.colorDrawable = drawableResIds[index];
            // Only the entry whose drawable is search_color_white gets filter_check_black; every
            // other entry gets filter_check_white.
            if (colorSearchEntry.colorDrawable == R.drawable.search_color_white) {
                colorSearchEntry.colorCheckDrawable = R.drawable.filter_check_black;
            } else {
                colorSearchEntry.colorCheckDrawable = R.drawable.filter_check_white;
            }
            mColorSearchEntryList.add(colorSearchEntry);
        }
        typedArray.recycle();
    }

    public List<ColorSearchEntry> getColorSearchEntryList() {
        return mColorSearchEntryList;
    }

    public void setColorSearchEntryList(List<ColorSearchEntry> colorSearchEntryList) {
        mColorSearchEntryList = colorSearchEntryList;
    }

    public int getLastColorSearchPosition() {
        return mLastColorSearchPosition;
    }

    public void setLastColorSearchPosition(int lastColorSearchPosition) {
        mLastColorSearchPosition = lastColorSearchPosition;
    }

    @Override
    public int getCount() {
        return mColorSearchEntryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mColorSearchEntryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_color_item, null);
        }
        ColorSearchEntry colorSearchEntry = mColorSearchEntryList.get(position);
        ImageView showColorImg = (ImageView) convertView.findViewById(R.id.show_color_search_drawable);
       showColorImg.setImageResource(colorSearchEntry.colorDrawable);
        ImageView showColorCheckImg = (ImageView) convertView.findViewById(R.id.show_color_search_check);

        // Recycled cells must have their check hidden when they are not selected, or a stale mark
        // would stay visible.
        if(mLastColorSearchPosition == position){
            showColorCheckImg.setImageResource(colorSearchEntry.colorCheckDrawable);
            showColorCheckImg.setVisibility(View.VISIBLE);
        } else {
            showColorCheckImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void reset() {
        // Clears the list in place, so getCount returns 0 until entries are set again.
        // mLastColorSearchPosition is left unchanged, and any list passed to
        // setColorSearchEntryList is emptied too, since it was not copied.
        if(!ArrayUtils.isEmpty(mColorSearchEntryList)) {
            mColorSearchEntryList.clear();
        }
    }
}
