/*
 * Collects tab metadata in four parallel lists (names, titles, icons and fragments), filled
 * through chained add calls; entry i of each list describes the same tab, so a caller must add one
 * of each per tab to keep them aligned. It also maps tab names to positions, and numeric redirect
 * flags to tab names, falling back to the server-configured tab list. Three fixed name lists give
 * the tab orders for when the server supplies none or a device mode calls for another set.
 */
package com.dalrira.android.thememall.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.os.show.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ServerConfigResolver;

public class TabMenuHelper {

    private static final String TAG = "TabMenuHelper";

    /**
     * 主题TAB名称
     */
    public static final String THEME_TAB = "THEME";

    /**
     * 壁纸TAB名称
     */
    public static final String WALLPAPER_TAB = "WALLPAPER";

    /**
     * 铃声TAB名称
     */
    public static final String RINGTONES_TAB = "RINGTONES";

    /**
     * 字体TAB名称
     */
    public static final String FONT_TAB = "FONT";

    /**
     * 用户中心TAB名称
     */
    public static final String USER_CENTER_TAB = "USER_CENTER";

    /**
     * 支持的所有TAB
     */
    static final List<String> ALL_TABS = Arrays.asList(THEME_TAB,
            FONT_TAB, WALLPAPER_TAB, RINGTONES_TAB, USER_CENTER_TAB);

    /**
     * Fixed order used when DeviceUtil.isAlwaysEnabled() holds: font, wallpaper, user center.
     */
    static final List<String> SIMPLE_TABS = Arrays.asList(FONT_TAB, WALLPAPER_TAB, USER_CENTER_TAB);

    /**
     * Fixed order used under the config's sprd switch: wallpaper, ringtones, theme.
     */
    static final List<String> ALTERNATE_TABS = Arrays.asList(WALLPAPER_TAB, RINGTONES_TAB, THEME_TAB);

    /**
     * Has no members and is dropped at compile time, so it only documents which strings the marked
     * parameters expect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabType{
    }

    private List<String> tabNames = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<Drawable> icons = new ArrayList<>();

    private Context context;

    public TabMenuHelper(Context context){
        this.context = context;
    }

    private List<String> getTabNames() {
        return tabNames;
    }

    TabMenuHelper addTabName(@TabType String tabName){
        this.tabNames.add(tabName);

        return this;
    }

    List<BaseFragment> getFragments() {
        return fragments;
    }

    TabMenuHelper addFragment(BaseFragment fragment){
        this.fragments.add(fragment);

        return this;
    }

    List<String> getTitles() {
        return titles;
    }

    /**
     * The string is resolved through the context right away, so titles hold text rather than
     * resource ids.
     */
    TabMenuHelper addTitle(int titleId){
        this.titles.add(context.getString(titleId));

        return this;
    }

    List<Drawable> getIcons() {
        return icons;
    }

    TabMenuHelper addIcon(int iconId){
        this.icons.add(context.getDrawable(iconId));

        return this;
    }

    /**
     * 获取TAB名称
     */
    String getTabName(int index){
        return tabNames.get(index);
    }

    /**
     * 获取TAB索引
     *
     * @see #getTabName(int)
     */
    int indexOfTab(String tabName){
        // Compares names ignoring case and returns the first match; tabName must be non-null. An
        // unknown name returns 0, the same as the first tab: with names [FONT, WALLPAPER,
        // USER_CENTER], "wallpaper" gives 1 and "RINGTONES" gives 0.
        int index = 0;
        for (String tab : getTabNames()){
            if (tabName.equalsIgnoreCase(tab)){
                return index;
            }

            index++;
        }

        return 0;
    }

    /**
     * 根据索引映射TAB
     *
     * @param index 索引
     */
    String mapIndexToTab(int index){
        // Only flags 1, 3 and 4 are fixed. Flag 0, flag 2 and any other value, including the -1
        // meaning no flag, select the first server tab, or THEME when the server list is null; an
        // empty server list makes get(0) throw.
        @TabType String tab;
        switch (index){
            case 1:
                tab = WALLPAPER_TAB;
                break;
            case 3:
                tab = FONT_TAB;
                break;
            case 4:
                tab = RINGTONES_TAB;
                break;
            case 0:
            default:
                List<String> tabs = ServerConfigResolver.getInstance().getTabs();
                if (tabs != null){
                    tab = tabs.get(0);
                } else {
                    tab = THEME_TAB;
                    Log.d(TAG, "[mappingElementFromExtraSupport] tabs return null!");
                }
                break;
        }

        return tab;
    }

    public void setDynamicWallpaperTitle() {
        // Overwrites whatever title sits at position 2, whichever tab that is, and throws
        // IndexOutOfBoundsException when fewer than three titles were added.
        titles.set(2, context.getString(R.string.dynamic_wallpaper));
    }
}
