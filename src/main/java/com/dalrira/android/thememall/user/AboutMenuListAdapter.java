/*
 * Feeds a ListView with rows built from PreferenceBean items, choosing one of four row layouts and
 * holder classes by each item's type. getView dispatches on getItemViewType to a bind method. That
 * method either inflates a new row and caches a holder in its tag, or reuses the tag of a recycled
 * row, and then copies the item's fields into the views. The item list lives in one field that
 * updateDataSet refills in place before notifying the list. Until it is filled, getCount reports
 * zero, so no row is requested.
 */
package com.dalrira.android.thememall.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.widget.QkSwitch;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInitializer;
import unnamed.AdSpanHelper;
import unnamed.IntentPreferenceBean;
import unnamed.BrowserPreferenceBean;
import unnamed.CheckablePreferenceBean;

public class AboutMenuListAdapter extends BaseAdapter {
    /**
     * May be null until updateDataSet runs; getCount and getItem treat null as an empty list, but
     * getItemViewType and the bind methods do not.
     */
    private final Context mContext;
    private List<PreferenceBean> mData;

    public AboutMenuListAdapter(Context context, List<PreferenceBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Change the data set for the menu list.
     *
     * @param data data set
     */
    public void updateDataSet(final List<PreferenceBean> data) {
        // The data argument must not be null, since addAll would throw. A list given to the
        // constructor is cleared and refilled in place rather than replaced, so that caller-owned
        // list ends up with the same contents.
        if (mData == null) {
            mData = new ArrayList<PreferenceBean>();
        } else {
            mData.clear();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // ListView sizes its view recycler from this count and expects every getItemViewType
        // result to lie in 0 to count-1; with types 0 to 3 this is 4.
        return PreferenceBean.getTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public int getCount() {
        return (mData != null) ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mData != null) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Recycled views arrive only for the same view type, so each bind method can cast the tag
        // of a non-null view to its own holder class. TYPE_LINK and TYPE_TEXT share a layout but
        // stay separate types, each with its own holder.
        switch (getItemViewType(position)) {
            case PreferenceBean.TYPE_MENU:
                view = bindMenuItemView(position, view);
                break;
            case PreferenceBean.TYPE_PROMOTION:
                view = bindPromotionView(position, view);
                break;
            case PreferenceBean.TYPE_LINK:
                view = bindLinkItemView(position, view);
                break;
            case PreferenceBean.TYPE_TEXT:
                view = bindTextItemView(position, view);
                break;
            default:
                throw new IllegalArgumentException(
                        "Unexpected item view type -> " + getItemViewType(position));
        }
        return view;
    }

    static class MenuItemHolder {
        TextView title;
        TextView description;
        ImageView icon;

        private MenuItemHolder() {}

        void bind(PreferenceBean bean) {
            title.setText(bean.getTitle());
            description.setText(bean.getDescription());
            icon.setVisibility(bean.isIconVisible() ? View.VISIBLE : View.GONE);
        }
    }

    static class PromotionHolder {
        TextView title;
        TextView description;
        QkSwitch toggle;

        private PromotionHolder() {}

        void bind(final CheckablePreferenceBean bean) {
            // Title and description go through AdSpanHelper rather than setText; an empty or null
            // description hides its view instead.
            AdSpanHelper.showUserExperience(AppInitializer.getAppContext(), title, bean.getTitle());

            if (!TextUtils.isEmpty(bean.getDescription())) {
                AdSpanHelper.showAdvertisingPrivacy(AppInitializer.getAppContext(), description, bean.getDescription());
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }

            // The tag is set to this bean's title before the checked state is applied. If the
            // switch reports that change, the listener left from an earlier bind on this recycled
            // row sees a different tag and returns.
            toggle.setTag(bean.getTitle());
            toggle.setCheckedImmediately(bean.isChecked());
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // Only a bean whose title equals the row's current tag forwards the change to
                    // its own listener, so titles are what tell rows apart here; two beans with
                    // equal titles would both pass.
                    if (!(bean.getTitle()).equals(button.getTag())) {
                        return;
                    }
                    bean.getOnCheckedChangeListener().onCheckedChanged(button, checked);
                }
            });
        }
    }

    static class LinkHolder {
        TextView title;

        private LinkHolder() {}

        void bind(BrowserPreferenceBean bean) {
            title.setText(bean.getTitle());
        }
    }

    static class TextHolder {
        TextView title;

        private TextHolder() {}

        void bind(IntentPreferenceBean bean) {
            title.setText(bean.getTitle());
        }
    }

    private View bindMenuItemView(int position, View view) {
        MenuItemHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.menu_list_item, null);
            holder = new MenuItemHolder();
            holder.title = view.findViewById(R.id.menu_item_text);
            holder.description = view.findViewById(R.id.menu_item_desc);
            holder.icon = view.findViewById(R.id.dot_icon);
            view.setTag(holder);
        } else {
            holder = (MenuItemHolder) view.getTag();
        }
        // Rebinding on every call, for new and recycled rows alike, overwrites whatever the
        // previous item left in the views.
        holder.bind(mData.get(position));
        return view;
    }

    private View bindPromotionView(int position, View view) {
        PromotionHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_ad_promotion, null);
            holder = new PromotionHolder();
            holder.title = view.findViewById(R.id.menu_item_text);
            holder.description = view.findViewById(R.id.menu_item_desc);
            holder.toggle = view.findViewById(R.id.ad_switch);
            view.setTag(holder);
        } else {
            holder = (PromotionHolder) view.getTag();
        }
        // The cast holds only if every TYPE_PROMOTION item is a CheckablePreferenceBean; the same
        // applies to the link and text casts below.
        holder.bind((CheckablePreferenceBean) mData.get(position));
        return view;
    }

    private View bindLinkItemView(int position, View view) {
        LinkHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_ad_brower, null);
            holder = new LinkHolder();
            holder.title = view.findViewById(R.id.menu_item_text);
            view.setTag(holder);
        } else {
            holder = (LinkHolder) view.getTag();
        }
        holder.bind((BrowserPreferenceBean) mData.get(position));
        return view;
    }

    private View bindTextItemView(int position, View view) {
        TextHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_ad_brower, null);
            holder = new TextHolder();
            holder.title = view.findViewById(R.id.menu_item_text);
            view.setTag(holder);
        } else {
            holder = (TextHolder) view.getTag();
        }
        holder.bind((IntentPreferenceBean) mData.get(position));
        return view;
    }
}
