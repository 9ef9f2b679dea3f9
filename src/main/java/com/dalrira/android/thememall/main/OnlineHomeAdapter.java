/*
 * Adapts a list of HomeViewItems for a ListView-style host, choosing one of seven item views from
 * each item's viewType. getView creates the view for a type on first use, calls initView with that
 * item's part of the data and stores a ViewHolder in the view's tag. Every call, on a new or
 * recycled view, then binds the current row through ItemView.refreshView. getItemViewType and
 * getViewTypeCount must agree so the host only recycles a view into a row of the same type.
 */
package com.dalrira.android.thememall.main;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalrira.android.thememall.base.BaseOnlineAdapter;
import com.dalrira.android.thememall.bean.IdBean;

import unnamed.HomeViewItems;
import unnamed.ItemView;
import unnamed.QikuLogger;

public class OnlineHomeAdapter extends BaseOnlineAdapter<HomeViewItems> {

    private static final String TAG = "OnlineHomeAdapter";

    public OnlineHomeAdapter(Fragment fragment) {
        super(fragment);
    }

    public OnlineHomeAdapter(Context context) {
        super(context);
    }


    @Override
    public int getItemViewType(int position) {
        // A null list or a position past its end falls back to the base class's type.
        if(mList != null && position < mList.size()) {
            return mList.get(position).viewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public Object getItem(int position) {
        // Returns null while there is no list.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each case reads its own field of the item: 1 carousel, 2 menu, 3 single, 4 doubleView, 5
        // recommend, 6 banner, 7 notice.
        HomeViewItems homeViewItems = mList.get(position);
        switch (getItemViewType(position)) {
            case 1: {
                CarouselView carouselView;
                ViewHolder holder;
                // initView runs only when the view is created. On reuse, the holder is taken from
                // the tag, and bindView refreshes the view with this row's data either way.
                if (convertView == null) {
                    carouselView = new CarouselView(mContext);
                    convertView = carouselView;
                    carouselView.initView(homeViewItems.carousel);
                    holder = new ViewHolder(carouselView);
                    convertView.setTag(holder);
                } else {
                    // The host passes back only a recycled view of the same type, so the tag holds
                    // the ViewHolder made in this case.
                    holder = (ViewHolder)convertView.getTag();
                }
                holder.bindView(homeViewItems.carousel);
                break;
            }
            case 2: {
                MenuView menuView;
                ViewHolder holder;
                if (convertView == null) {
                    menuView = new MenuView(mContext);
                    convertView = menuView;
                    menuView.initView(homeViewItems.menu);
                    holder = new ViewHolder(menuView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }
                holder.bindView(homeViewItems.menu);
                break;
            }
            case 3: {
                SingleView singleView;
                ViewHolder holder;
                if (convertView == null) {
                    singleView = new SingleView(mContext);
                    convertView = singleView;
                    singleView.initView(homeViewItems.single);
                    holder = new ViewHolder(singleView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.bindView(homeViewItems.single);
                break;
            }
            case 4: {
                DoubleView doubleView;
                ViewHolder holder;
                if (convertView == null) {
                    doubleView = new DoubleView(mContext);
                    convertView = doubleView;
                    doubleView.initView(homeViewItems.doubleView);
                    holder = new ViewHolder(doubleView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }
                holder.bindView(homeViewItems.doubleView);
                break;
            }
            case 5: {
                RecommendView recommendView;
                ViewHolder holder;

                if (convertView == null) {
                    recommendView = new RecommendView(mContext);
                    convertView = recommendView;
                    recommendView.initView(homeViewItems.recommend);
                    holder = new ViewHolder(recommendView);
                    convertView.setTag(holder);
                    // Type 5 logs both creation and reuse with the row's label, to trace
                    // recycling.
                    QikuLogger.debug(TAG, "getView,position:" + position + " homeItem: " + homeViewItems.viewType + " create convertView" + convertView + " label: " + homeViewItems.recommend.label);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                    QikuLogger.debug(TAG, "getView,position:" + position + " homeItem: " + (homeViewItems != null ? homeViewItems.viewType : "") + " convertView: " + convertView + " label: " + (homeViewItems != null ? homeViewItems.recommend.label : ""));

                }

                // Binding is skipped when the row is null.
                if(homeViewItems != null){
                    holder.bindView(homeViewItems.recommend);
                }
                break;
            }
            case 6: {
                CategoryView categoryView;
                ViewHolder holder;
                if (convertView == null) {
                    categoryView = new CategoryView(mContext);
                    convertView = categoryView;
                    categoryView.initView(homeViewItems.banner);
                    holder = new ViewHolder(categoryView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }
                holder.bindView(homeViewItems.banner);
                break;
            }
            case 7: {
                NoticeContainer container;
                ViewHolder holder;
                if (convertView == null) {
                    container = new NoticeContainer(mContext);
                    convertView = container;
                    container.initView(homeViewItems.notice);
                    holder = new ViewHolder(container);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }
                holder.bindView(homeViewItems.notice);
                break;
            }
        }
        // A viewType outside 1 to 7 matches no case, and the incoming convertView is returned
        // unchanged.
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they change when rows move.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every type to lie between 0 and count minus 1. The largest type used is
        // 7, so 8 covers types 0 to 7.
        return 8;
    }

    /**
     * Keeps the ItemView so a recycled row can be rebound without finding or casting the view
     * again.
     */
    class ViewHolder {
        ItemView view;

        public ViewHolder(ItemView view) {
            this.view = view;
        }

        void bindView(IdBean data) {
            // A null view makes binding a no-op.
            if(view != null) {
                view.refreshView(data);
            }
        }
    }
}
