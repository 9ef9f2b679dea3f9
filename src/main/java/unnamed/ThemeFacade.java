/*
 * Front door for theme screens; it owns one ThemeDataManager and forwards most calls to it
 * unchanged. It adds a little logic of its own: a selector that turns 15 and 17 into messaging and
 * icon lists, and a theme path lookup that prefers the download record over the local store. It
 * also counts themes from the full local list and writes theme rows directly through
 * ThemeDbExecutor.
 */
package unnamed;

import android.content.Context;
import android.util.LongSparseArray;

import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.theme.api.ThemeListResp;
import com.dalrira.android.thememall.theme.api.ThemeRecommendResp;
import com.dalrira.android.thememall.theme.api.UpdateThemeResp;

import java.util.List;
import java.util.Map;

public class ThemeFacade {
    /**
     * Built with the facade, so each facade holds its own backends.
     */
    private final ThemeDataManager dataManager;

    public ThemeFacade() {
        this.dataManager = new ThemeDataManager();
    }

    public ThemeListResp<ThemeEntry> getOnlineThemes(int categoryId, int styleType,
                                                  int sortType, int page, int pageSize) {
        // Names differ from the data manager's: categoryId, styleType and sortType arrive there as
        // pageType, versionType and sortBy.
        return dataManager.getOnlineThemes(categoryId, styleType, sortType, page, pageSize);
    }

    public ThemeListResp<ThemeEntry> getBoughtThemes(int moduleType, int page, int pageSize) {
        return dataManager.getBoughtThemes(moduleType, page, pageSize);
    }

    public ThemeListResp<ThemeEntry> getHotThemes(int categoryId, int styleType,
                                               int sortType, int page, int pageSize) {
        return dataManager.getHotThemes(categoryId, styleType, sortType, page, pageSize);
    }

    public ThemeListResp<ThemeEntry> getNewThemes(int categoryId, int styleType,
                                               int sortType, int page, int pageSize) {
        return dataManager.getNewThemes(categoryId, styleType, sortType, page, pageSize);
    }

    public ThemeListResp<ThemeEntry> getCollectedThemes(int pageSize, int page) {
        // pageSize comes first here, matching the data manager's order.
        return dataManager.getCollectedThemes(pageSize, page);
    }

    /**
     * 15 selects the local messaging themes, 17 the local icon themes, and any other value all
     * local themes.
     */
    public List<ThemeInfo> getLocalThemesOfType(int localType) {
        switch (localType) {
            case 15:
                return dataManager.getMmsThemes();
            case 17:
                return dataManager.getIconThemes();
            default:
                return dataManager.getLocalThemes();
        }
    }

    public List<ThemeInfo> getLocalThemes() {
        // Gives the same result as getLocalThemesOfType with any selector other than 15 or 17.
        return dataManager.getLocalThemes();
    }

    public List<ThemeInfo> getMmsThemes() {
        // Goes through the selector with 15, so changing that case changes this method too.
        return getLocalThemesOfType(15);
    }

    public List<ThemeInfo> getIconThemes() {
        return getLocalThemesOfType(17);
    }

    public void deleteTheme(ThemeInfo theme, boolean notifyDeleted) {
        dataManager.deleteTheme(theme, notifyDeleted);
    }

    public boolean applyTheme(Context context, ThemeInfo theme) {
        return dataManager.applyTheme(context, theme);
    }

    public boolean applyDynamicTheme(Context context, ThemeInfo theme) {
        return dataManager.applyDynamicTheme(context, theme);
    }

    public boolean applyTiantianTheme(Context context, ThemeInfo theme) {
        return dataManager.applyTiantianTheme(context, theme);
    }

    public boolean applyIconTheme(Context context, ThemeInfo theme) {
        return dataManager.applyIconTheme(context, theme);
    }

    public boolean applyMmsTheme(Context context, ThemeInfo theme) {
        return dataManager.applyMmsTheme(context, theme);
    }

    public void cancelThemeDownload(long cpId) {
        dataManager.cancelThemeDownload(cpId);
    }

    public String getThemePath(long cpId) {
        String path;
        // A download record wins even when the local store also knows the theme, so the recorded
        // download destination is returned first.
        DownloadInfo2 info = AppState.getInstance().getDownloadManager()
                .getStore().getInfoById(cpId);
        if (info != null) {
            path = info.getDestination();
        } else {
            // Without a download record, the installed theme's file path is used; the result is
            // null when neither source knows the id.
            ThemeInfo themeInfo = getThemeById(cpId);
            path = null != themeInfo ? themeInfo.themefile_path : null;
        }
        return path;
    }

    public void saveThemeInfo(ThemeInfo theme) {
        dataManager.saveThemeInfo(theme);
    }

    /**
     * Stores the theme's row, or updates the row already kept for its file.
     */
    public void addThemeInfo(ThemeInfo theme) {
        ThemeDbExecutor.getInstance().saveTheme(theme);
    }

    public ThemeListResp<ThemeEntry> getFilteredThemes(int category, int font, int color, int style,
                                                    int page, int pageSize) {
        // Passed by position: category, font, color and style become flag, pageFlag, styleFlag and
        // sortFlag downstream.
        return dataManager.getFilteredThemes(category, font, color, style, page, pageSize);
    }

    public ThemeListResp<ThemeEntry> getDesignerThemes(String designerId, int page, int pageSize) {
        return dataManager.getDesignerThemes(designerId, page, pageSize);
    }

    public ThemeListResp<ThemeEntry> searchThemesByCategory(int model,String name,String categoryId,
                                                         int page, int pageSize) {
        // Also passed by position: name becomes catalogId and categoryId becomes filterUrl in the
        // remote search.
        return dataManager.searchThemesByCategory(model,name,categoryId, page, pageSize);
    }

    public boolean setThemeCollected(long cpId, int flag) {
        return dataManager.setThemeCollected(cpId, flag);
    }

    public boolean isThemeCollected(long cpId) {
        return dataManager.isThemeCollected(cpId);
    }

    public ThemeInfo getThemeByPath(String path) {
        return dataManager.getThemeByPath(path);
    }

    public ThemeInfo getThemeById(long cpId) {
        // Looks the id up in the local source only; getThemeEntry asks the remote one.
        return dataManager.getThemeById(cpId);
    }

    public ThemeEntry getThemeEntry(int moduleType, long themeId) {
        return dataManager.getThemeEntry(moduleType, themeId);
    }

    public ThemeRecommendResp getThemeRecommend(long themeId) {
        return dataManager.getThemeRecommend(themeId);
    }

    public int getThemeCount() {
        // Counts by loading the whole local theme list, so every call costs a full listing.
        return getLocalThemes().size();
    }

    public boolean restoreDefaultTheme(Context context) {
        return dataManager.restoreDefaultTheme(context);
    }

    public boolean restoreDefaultThemeType(Context context, int themeType) {
        return dataManager.restoreDefaultThemeType(context, themeType);
    }

    public ThemeInfo getThemeByPathAndId(String path, long cpId) {
        return dataManager.getThemeByPathAndId(path, cpId);
    }

    public String getCurrentMmsThemeName() {
        return dataManager.getCurrentMmsThemeName();
    }

    public String getCurrentIconThemeName() {
        return dataManager.getCurrentIconThemeName();
    }

    public boolean hasLocalCopy(long cpId) {
        return dataManager.hasLocalCopy(cpId);
    }

    public LongSparseArray<Boolean> getThemeStates() {
        return dataManager.getThemeStates();
    }

    public void recoverDeletedSystemThemes() {
        dataManager.recoverDeletedSystemThemes();
    }

    public void notifyThemeUpdated(ThemeInfo theme, boolean fromNetwork) {

    }

    public UpdateThemeResp checkThemeUpdate(int resourceType, Map<String, String> params) {
        return dataManager.checkThemeUpdate(resourceType, params);
    }
}
