/*
 * Routes theme requests to three backends without caching anything. Store listings, details,
 * collections, purchases, search and update checks go to the remote ThemeApi. Installed-theme
 * listing, applying, deleting and lookup go to the LocalThemeManager, and cancelling a download
 * removes the theme's row through ThemeDbExecutor. Each method makes a single pass-through call,
 * so results, nulls and failures are those of the backend.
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

public class ThemeDataManager {
    private final ThemeApi remoteSource;

    private final ThemeManager2 localSource;

    /**
     * Taken from AppInitializer when the manager is built.
     */
    private final Context appContext;

    /**
     * Each manager makes its own local and remote sources, so separate ThemeFacade instances share
     * neither.
     */
    public ThemeDataManager() {
        this.appContext = AppInitializer.getAppContext();
        this.localSource = new LocalThemeManager();
        this.remoteSource = new ThemeRemoteApiImpl();
    }

    public ThemeListResp<ThemeEntry> getOnlineThemes(int pageType, int versionType,
                                                  int sortBy, int currentPage, int pageSize) {
        // The online, hot and new lists are the same remote query, differing only in the first
        // argument: 0, 15 and 17.
        return remoteSource.getFilteredThemes(0, pageType, versionType,
                sortBy, currentPage, pageSize);
    }

    public ThemeListResp<ThemeEntry> getHotThemes(int pageType, int versionType,
                                               int sortBy, int currentPage, int pageSize) {
        return remoteSource.getFilteredThemes(15, pageType, versionType,
                sortBy, currentPage, pageSize);
    }

    public ThemeListResp<ThemeEntry> getNewThemes(int pageType, int versionType,
                                               int sortBy, int currentPage, int pageSize) {
        return remoteSource.getFilteredThemes(17, pageType, versionType,
                sortBy, currentPage, pageSize);
    }

    /**
     * Takes pageSize before currentPage, the reverse of the designer and filter calls.
     */
    public ThemeListResp<ThemeEntry> getCollectedThemes(int pageSize, int currentPage) {
        return remoteSource.getCollectedThemes(pageSize, currentPage);
    }

    public ThemeListResp<ThemeEntry> getDesignerThemes(String designerId, int currentPage, int pageSize) {
        return remoteSource.getDesignerThemes(designerId, currentPage, pageSize);
    }

    public ThemeListResp<ThemeEntry> getFilteredThemes(int flag, int pageFlag,
                                                       int styleFlag, int sortFlag,
                                                       int currentPage, int pageSize) {
        // All six values pass through unchanged, letting callers choose the first argument that
        // the three list methods above fix.
        return remoteSource.getFilteredThemes(flag, pageFlag, styleFlag, sortFlag, currentPage, pageSize);
    }

    public List<ThemeInfo> getLocalThemes() {
        return localSource.getAllThemes();
    }

    public List<ThemeInfo> getIconThemes() {
        return localSource.getIconThemes();
    }

    public List<ThemeInfo> getMmsThemes() {
        return localSource.getMmsThemes();
    }

    public boolean applyTheme(Context context, ThemeInfo theme) {
        // Apply calls return the local source's success flag unchanged.
        return localSource.applyTheme(context, theme);
    }

    public boolean restoreDefaultThemeType(Context context, int themeType) {
        return localSource.restoreDefaultThemeType(context, themeType);
    }

    public boolean applyIconTheme(Context context, ThemeInfo theme) {
        return localSource.applyIconTheme(context, theme);
    }

    public boolean applyMmsTheme(Context context, ThemeInfo theme) {
        return localSource.applyMmsTheme(appContext, theme);
    }

    public boolean applyDynamicTheme(Context context, ThemeInfo theme) {
        return localSource.applyDynamicTheme(context, theme);
    }

    public boolean applyTiantianTheme(Context context, ThemeInfo theme) {
        return localSource.applyTiantianTheme(context, theme);
    }

    public void saveThemeInfo(ThemeInfo target) {
        localSource.deleteThemeFile(target);
    }

    public void deleteTheme(ThemeInfo theme, boolean notifyDeleted) {
        // Themes on a system path go to deleteSystemTheme and all others to deleteLocalTheme, with the
        // same flag.
        if (ThemeUtil.isSystemPath(theme.themefile_path)) {
            localSource.deleteSystemTheme(theme, notifyDeleted);
        } else {
            localSource.deleteLocalTheme(theme, notifyDeleted);
        }
    }

    public boolean restoreDefaultTheme(Context context) {
        // Restores the whole default theme, while restoreDefaultThemeType restores only the type
        // given by themeType.
        return localSource.restoreDefaultTheme(context);
    }

    public ThemeInfo getThemeByPath(String path) {
        return localSource.getThemeByPath(path);
    }

    public ThemeInfo getThemeByPathAndId(String path, long id) {
        // The id is handed to the local lookup by path and cp id.
        return localSource.getThemeByPathAndCpid(path, id);
    }

    public ThemeEntry getThemeEntry(int moduleType, long cpId) {
        return remoteSource.getThemeDetail(moduleType, cpId);
    }

    public void cancelThemeDownload(long cpId) {
        // Only the database row is removed here; neither the remote nor the local source is
        // called.
        ThemeDbExecutor.getInstance().deleteThemeById(cpId);
    }

    public boolean setThemeCollected(long cpId, int flag) {
        return remoteSource.setThemeCollected(cpId, flag);
    }

    public boolean isThemeCollected(long cpId) {
        return remoteSource.isThemeCollected(cpId);
    }

    public ThemeInfo getThemeById(long cpId) {
        return localSource.getThemeById(cpId);
    }

    public ThemeRecommendResp getThemeRecommend(long themeId) {
        return remoteSource.getRecommendThemes(themeId);
    }

    public boolean hasLocalCopy(long cpId) {
        // Answers from the local source's existence check for that id.
        return localSource.isThemeExists(cpId);
    }

    public String getCurrentIconThemeName() {
        return localSource.getCurrentIconThemeName();
    }

    public String getCurrentMmsThemeName() {
        return localSource.getCurrentMmsThemeName();
    }

    public LongSparseArray<Boolean> getThemeStates() {
        // Returns the local source's long-keyed map as is, with no copy made here.
        return localSource.getThemeStateMap();
    }

    public void recoverDeletedSystemThemes() {
        localSource.recoverDeletedSystemThemes();
    }

    public UpdateThemeResp checkThemeUpdate(int resourceType, Map<String, String> params) {
        return remoteSource.checkThemeUpdate(resourceType,params);
    }

    public ThemeListResp<ThemeEntry> searchThemesByCategory(int moduleId,String catalogId,String filterUrl, int currentPage, int pageSize) {
        // Arguments keep their order: moduleId, catalogId and filterUrl go to the remote keyword
        // search.
        return remoteSource.searchThemeByKeyword(moduleId,catalogId,filterUrl,currentPage,pageSize);
    }

    public ThemeListResp<ThemeEntry> getBoughtThemes(int moduleId,int currentPage, int pageSize){
        return remoteSource.getBoughtThemes(moduleId, currentPage, pageSize);
    }
}
