/*
 * Grid adapter for colour swatches built from two parallel resource arrays, one of names and one
 * of drawables, where the cell at mColorFilterPosition shows a white check mark. The selection
 * starts at the last entry and is changed with setColorFilterPosition. getView reads it on every
 * bind, so a change shows only after the grid rebinds its cells.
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

/**
 * 筛选布局颜色九宫格
 */
public class ColorFilterGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ColorSearchEntry> mColorFilterSearchEntryList;
    //上一次选中的颜色位置
    private int mColorFilterPosition;

    public ColorFilterGridAdapter(Context context) {
        this.mContext = context;
        mColorFilterSearchEntryList = new ArrayList<ColorSearchEntry>();
        String[] colorNames = mContext.getResources().getStringArray(R.array.filter_color_search_words);
        TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.filter_color_search_drawable);
        int[] drawableResIds = new int[typedArray.length()];
        for(int id = 0; id< drawableResIds.length; id++) {
            // An entry that is not a resource reads as id 0.
            drawableResIds[id] = typedArray.getResourceId(id, 0);
        }
        // The loop runs over the names and indexes the drawables with the same index, so the
        // drawable array must be at least as long as the names array, or
        // ArrayIndexOutOfBoundsException is thrown.
        for(int index = 0; index< colorNames.length; index++) {
            ColorSearchEntry colorSearchEntry = new ColorSearchEntry();
            colorSearchEntry.colorName = colorNames[index];
            colorSearchEntry.colorDrawable = drawableResIds[index];
            colorSearchEntry.colorCheckDrawable = R.drawable.filter_check_white;
            mColorFilterSearchEntryList.add(colorSearchEntry);
        }
        // The TypedArray is recycled only after all ids are copied out, because it must not be
        // read after recycle.
        typedArray.recycle();
        // Defaults the selection to the last colour: with 9 colours, position 8 is checked. An
        // empty list gives -1, so no cell is checked.
        mColorFilterPosition = mColorFilterSearchEntryList.size() -1;
    }

    public List<ColorSearchEntry> getColorFilterSearchEntryList() {
        return mColorFilterSearchEntryList;
    }

    public void setColorFilterSearchEntryList(List<ColorSearchEntry> colorFilterSearchEntryList) {
        // Replaces the reference without copying; getCount and getView follow the new list from
        // the next bind.
        mColorFilterSearchEntryList = colorFilterSearchEntryList;
    }

    public int getColorFilterPosition() {
        return mColorFilterPosition;
    }

    public void setColorFilterPosition(int colorFilterPosition) {
        mColorFilterPosition = colorFilterPosition;
    }

    @Override
    public int getCount() {
        return mColorFilterSearchEntryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mColorFilterSearchEntryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused, so the check mark's visibility has to be set on every
            // bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_color_item,null);
        }

        ColorSearchEntry colorSearchEntry = mColorFilterSearchEntryList.get(position);

        ImageView showColorImg = (ImageView)convertView.findViewById(R.id.show_color_search_drawable);
        showColorImg.setImageResource(colorSearchEntry.colorDrawable);

        ImageView showColorCheckImg = (ImageView)convertView.findViewById(R.id.show_color_search_check);
        if(mColorFilterPosition == position) {
            showColorCheckImg.setImageResource(colorSearchEntry.colorCheckDrawable);
            showColorCheckImg.setVisibility(View.VISIBLE);
        } else {
            // GONE is needed because a recycled cell may still show a check from an earlier
            // position.
            showColorCheckImg.setVisibility(View.GONE);
        }
        return convertView;
    }
}
