/*
 * Vertical layout that shows a horizontal row of menu entries, one per item in the data it is
 * bound to. initView uses the network entries when present; otherwise it builds a built-in set
 * chosen by the module type, so setModuleType must come first. Each entry gets a title chosen by
 * language, an icon loaded by URL for network data or from a drawable resource, and a click
 * listener that runs its action. getResources is overridden to ignore the system font scale when
 * sizes are read.
 */
package com.dalrira.android.thememall.main;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.thememall.bean.IdBean;
import com.dalrira.android.thememall.bean.MenuViewDataItem;
import com.dalrira.android.thememall.bean.entry.MenuEntry;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInitializer;
import unnamed.DimensionUtils;
import com.bumptech.glide.Glide;
import unnamed.ItemView;
import unnamed.LocaleUtil;

public class MenuView extends LinearLayout implements ItemView {

    private Context mContext;
    private List<MenuEntry> mMenuViewData;
    private boolean mIsNet;
    /**
     * Chooses the built-in menu set when there is no network data; 0 falls into the default set.
     */
    private int mModuleType = 0;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        this.mContext = context;
    }

    @Override
    public void initView(final IdBean idBean) {

        // Assumes the bound bean is a MenuViewDataItem; any other type throws here.
        mMenuViewData = ((MenuViewDataItem) idBean).data;
        if (mMenuViewData == null || mMenuViewData.size() == 0) {
            generateDefaultMenuViewData();
            // Marks the entries as built in, so their icons are drawable resources and not URLs.
            mIsNet = false;
        } else {
            mIsNet = true;
        }
        LinearLayout menuContainer = new LinearLayout(mContext);
        menuContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mMenuViewData.size(); i++) {
            View menuItem = LayoutInflater.from(mContext).inflate(R.layout.menu_item_layout, null);
            operationItem(menuItem, mMenuViewData.get(i));
            // Equal weights give every entry the same share of the row's width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
            layoutParams.gravity = Gravity.CENTER;
            menuContainer.addView(menuItem, layoutParams);
        }

        LinearLayout.LayoutParams menuLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The left margin dimension is used on both sides.
        menuLayout.setMargins(getResources().getDimensionPixelSize(R.dimen.menu_container_left_margin), 0, getResources().getDimensionPixelSize(R.dimen.menu_container_left_margin), 0);
        addView(menuContainer, menuLayout);
    }

    /**
     * Fills mMenuViewData from parallel arrays of title, icon resource, action and extra; the
     * entry count comes from the title array. For example module 5 gives three entries, while the
     * default set gives four with explicit actions.
     */
    private void generateDefaultMenuViewData() {
        String text[];
        int[] image;
        String action[];
        String extra[] = {"", "", "", ""};
        switch (mModuleType) {
            case 25:
                text = new String[]{mContext.getString(R.string.rank_resource), mContext.getString(R.string.sort_resource),
                        mContext.getString(R.string.tabdynamicwallpaper_title), mContext.getString(R.string.local_resource)};
                image = new int[]{R.drawable.rank, R.drawable.category, R.drawable.dynamic, R.drawable.local};
                action = new String[]{"", "", "", "qiku.intent.action.local.activity"};
                break;
            case 4:
                text = new String[]{mContext.getString(R.string.rank_resource), mContext.getString(R.string.sort_resource),
                        mContext.getString(R.string.online_kuyin_ring), mContext.getString(R.string.local_resource)};
                image = new int[]{R.drawable.rank, R.drawable.category, R.drawable.hot, R.drawable.local};
                action = new String[]{"", "", "", "qiku.intent.action.local.activity"};
                break;
            case 5:
                text = new String[]{mContext.getString(R.string.rank_resource), mContext.getString(R.string.sort_resource),
                        mContext.getString(R.string.local_resource)};
                image = new int[]{R.drawable.rank, R.drawable.category, R.drawable.local};
                action = new String[]{"", "", "", "qiku.intent.action.local.activity"};
                break;
            default:
                text = new String[]{mContext.getString(R.string.rank_resource), mContext.getString(R.string.sort_resource),
                        mContext.getString(R.string.tablockscreen_title), mContext.getString(R.string.local_resource)};
                image = new int[]{R.drawable.rank, R.drawable.category, R.drawable.lockscreen, R.drawable.local};
                action = new String[]{"qiku.intent.action.rank.activity", "qiku.intent.action.category.activity",
                        "com.dalrira.android.show.lockscreen.activity", "qiku.intent.action.local.activity"};
                break;
        }

        mMenuViewData = new ArrayList<>();
        for (int i = 0; i < text.length; i++) {
            MenuEntry menuItem = new MenuEntry();
            menuItem.name = text[i];
            // Built-in entries use the same localized string for both names, so the language check
            // in operationItem picks the same text.
            menuItem.enname = text[i];
            // For built-in entries this holds a drawable resource id that operationItem reads.
            menuItem.index = image[i];
            menuItem.action = action[i];
            menuItem.extra = extra[i];
            mMenuViewData.add(i, menuItem);
        }
    }


    private void operationItem(View item, MenuEntry data) {
        TextView title = (TextView) item.findViewById(R.id.tv_menu_item_text);
        ImageView icon = (ImageView) item.findViewById(R.id.iv_menu_item_icon);

        // Language type 0 uses name; any other uses enname.
        if (LocaleUtil.getLanguageType(mContext) == 0) {
            title.setText(data.name);
        } else {
            title.setText(data.enname);
        }

        // A network entry without an icon URL falls back to the drawable resource in index.
        if (mIsNet && data.icon != null) {
            Glide.with(mContext)
                    .load(data.icon)
                    .into(icon);
        } else {
            Resources res = getResources();
            Drawable dr = res.getDrawable(data.index);
            // 38dp converted to pixels, so on a density 3 screen the icon is 114 by 114 pixels.
            int size = DimensionUtils.dipToPx(AppInitializer.getAppContext(), 38.0F);
            dr.setBounds(0, 0, size, size);
            icon.setImageDrawable(dr);
        }


        String action = data.action;
        if (action.startsWith("android.")) {
            // Replaces the first segment of the action: "android.x.Y" becomes ".x.Y" and then gets
            // the fixed prefix put in front.
            action = action.substring(action.indexOf("."));
            action = "qiku" + action;
        }
        item.setOnClickListener(new BannerItemClickListener(mContext, data.extra, action));
    }


    public int getModuleType() {
        return mModuleType;
    }

    public void setModuleType(int moduleType) {
        this.mModuleType = moduleType;
    }

    @Override
    public void refreshView(IdBean idBean) {
        // Clears the old row first; initView only appends, so calling it again would stack rows.
        removeAllViews();
        initView(idBean);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // When the system scales fonts, resources come from a context with scale 1 and
        // scaledDensity is reset to density, so sp sizes match dp; with density 3 and scale 1.3,
        // scaledDensity becomes 3.
        if (config.fontScale != 1) {//屏蔽系统的缩放比例
            config.fontScale = 1;
            res = getContext().createConfigurationContext(config).getResources();
            metrics.scaledDensity = metrics.density * config.fontScale;
        }
        return res;
    }
}
