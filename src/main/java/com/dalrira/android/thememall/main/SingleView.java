/*
 * A vertical LinearLayout list item that shows one banner image, with an optional title and
 * description under it, taken from a SingleViewDataItem. initView builds the children once: it
 * inflates the image layout, then adds a TextView for the label and one for the description, each
 * only when its text is non-empty. refreshView reuses those same children for new data and toggles
 * their visibility. Both methods pass the image through operationItem, which loads the icon with
 * Picasso and binds the click listener. initView must run with non-null data before refreshView,
 * because refreshView uses the viewItem created there.
 */
package com.dalrira.android.thememall.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.thememall.bean.IdBean;
import com.dalrira.android.thememall.bean.SingleViewDataItem;
import com.dalrira.android.thememall.bean.entry.BannerEntry;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ItemView;
import unnamed.QikuLogger;

public class SingleView extends LinearLayout implements ItemView {

    private static final String TAG = "SingleView";
    private View viewItem;
    /**
     * Holds the item last passed to initView or refreshView; operationItem reads its data field.
     */
    private SingleViewDataItem mDataItem;
    private Context mContext;

    /**
     * titleView and recView are created only in initView, and only for non-empty text. refreshView
     * never creates them, so a label that was empty at initView stays unshown on later refreshes.
     */
    private TextView titleView;
    private TextView recView;
    public SingleView(Context context) {
        super(context);
        init(context);
    }


    public SingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
    }



    /**
     * Reads the keys is_delimiter, label and desc, plus the first element of the data array
     * through BannerEntry.build. A null json gives null. On any exception, such as a missing key
     * or an empty array, the error is logged and the partly filled item is still returned.
     */
    private SingleViewDataItem initData(JSONObject json) {
        SingleViewDataItem dataItem = null;
        if (json != null) {
            try {
                dataItem = new SingleViewDataItem();
                dataItem.is_delimiter = json.getBoolean("is_delimiter");
                dataItem.label = json.getString("label");
                dataItem.desc = json.getString("desc");
                JSONArray datas = json.getJSONArray("data");
                dataItem.data = BannerEntry.build(datas.getJSONObject(0));
            } catch (Exception e) {
                QikuLogger.error(TAG, "initData e := " + e);
                e.printStackTrace();
            }
        }

        return dataItem;
    }


    @Override
    public void initView(IdBean dataItem) {
        // The cast throws ClassCastException for any other IdBean subtype.
        mDataItem = (SingleViewDataItem) dataItem;
        if (mDataItem != null) {
            // The layout is inflated with no parent, so the root's XML layout params are not
            // applied; lp supplies full width, banner_pager_height as height and dimen_13dp side
            // margins.
            viewItem =
                    LayoutInflater.from(mContext).inflate(R.layout.two_corner_radius_imageview, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.banner_pager_height));
            lp.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen_13dp), 0, getResources().getDimensionPixelSize(R.dimen.dimen_13dp), 0);
            addView(viewItem, lp);
            // Throws IllegalArgumentException when data is not a BannerEntry, so initView fails
            // instead of adding an empty image.
            operationItem(viewItem, R.id.imageHolder, R.id.imageItem);

            if (!TextUtils.isEmpty(mDataItem.label)) {
                titleView = new TextView(mContext);
                titleView.setText(mDataItem.label);
                // getDimension returns pixels, but setTextSize reads its value as sp. If dimen_5dp
                // resolves to 10px, the title is 8.5sp.
                titleView.setTextSize(getResources().getDimension(R.dimen.dimen_5dp) * 0.85f);
                titleView.setTextColor(getResources().getColor(R.color.default_theme_textcolor_normal));
                LayoutParams titleLP = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                titleLP.setMargins(
                        getResources().getDimensionPixelSize(R.dimen.dimen_13dp),
                        getResources().getDimensionPixelSize(R.dimen.dimen_5dp),
                        getResources().getDimensionPixelSize(R.dimen.dimen_13dp), 0);
                addView(titleView, titleLP);
            }

            if (!TextUtils.isEmpty(mDataItem.desc)) {
                recView = new TextView(mContext);
                recView.setText(mDataItem.desc);
                // Same pixel-to-sp use as the title, without the 0.85 scale.
                recView.setTextSize(getResources().getDimension(R.dimen.dimen_4dp));
                recView.setTextColor(getResources().getColor(R.color.single_view_rec_color));
                LayoutParams recLP = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                recLP.setMargins(
                        getResources().getDimensionPixelSize(R.dimen.dimen_13dp),
                        getResources().getDimensionPixelSize(R.dimen.dimen_1dp),
                        getResources().getDimensionPixelSize(R.dimen.dimen_13dp), 0);
                addView(recView, recLP);
            }

        } else {
            // when mDataItem is null, the object isn't be displayed...
            QikuLogger.debug(TAG, "gone, initView mDataItem is null");
            // A later refreshView with non-null data sets the view back to VISIBLE.
            setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshView( IdBean dataItem ) {
        mDataItem = (SingleViewDataItem) dataItem;
        if (mDataItem != null) {
            setVisibility(View.VISIBLE);
            // Reuses the viewItem inflated by initView; it is still null if initView received null
            // data.
            operationItem(viewItem, R.id.imageHolder, R.id.imageItem);

            // Only views that initView created are updated, and an empty string now hides a view
            // instead of removing it.
            if(null != titleView){
                if(!TextUtils.isEmpty(mDataItem.label)){
                    titleView.setText(mDataItem.label);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    // hide title view
                    titleView.setVisibility(View.GONE);
                }
            }

            if(null != recView){
                if(!TextUtils.isEmpty(mDataItem.desc)){
                    recView.setText(mDataItem.desc);
                    recView.setVisibility(View.VISIBLE);
                } else {
                    // hide recommended view
                    recView.setVisibility(View.GONE);
                }
            }

        } else {
            // when mDataItem is null, the object isn't be displayed...
            setVisibility(View.GONE);
        }
    }

    /**
     * Needs mDataItem to be set already; the holder and item ids are looked up inside the passed
     * view, not in this layout.
     */
    private void operationItem(View viewItem, int idHolder, int idItem) {
        Object data = mDataItem.data;

        if (data instanceof BannerEntry) {
            ImageView holderImage = (ImageView) viewItem.findViewById(idHolder);
            ImageView itemImage = (ImageView) viewItem.findViewById(idItem);

            // The holder image's current drawable serves as placeholder. fit() waits until
            // itemImage is measured, and centerCrop fills it. The shared tag lets callers pause or
            // cancel these requests as a group through Picasso.
            Picasso.get()
                    .load(((BannerEntry) data).getIcon())
                    .placeholder(holderImage.getDrawable())
                    .centerCrop()
                    .fit()
                    .tag("multiple_item_tag")
                    .into(itemImage);

            // Replaces any earlier listener, so after a refresh a tap uses the current entry's
            // extra and action.
            viewItem.setOnClickListener(new BannerItemClickListener(mContext, ((BannerEntry) data).getExtra(), ((BannerEntry) data).getAction()));
        } else {
            throw new IllegalArgumentException("Unexpected data item type for SingleView -> " + mDataItem.data);
        }
    }


}
