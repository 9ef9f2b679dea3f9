package unnamed;

import android.content.Context;
import android.util.LongSparseArray;

import com.dalrira.android.thememall.bean.theme.ThemeInfo;

import java.util.List;

public interface ThemeManager2 {

    ThemeInfo getThemeById(long id);

    ThemeInfo getThemeByPathAndCpid(String path, long cpId);

    List<ThemeInfo> getAllThemes();

    void saveTheme(ThemeInfo info);
    void setThemeState(ThemeInfo info, boolean applied);


    @Deprecated
    void removeThemeByPath(String path);

    boolean isInitialized(Context context);

    boolean isTypeEnabled(Context context, int componentType);

    boolean isInstalled(Context context, ThemeInfo themeInfo);

    boolean checkComponents(Context context, ThemeInfo themeInfo, int componentFlags, String... packageNames);

    ThemeInfo getThemeByName(String themeName);

    List<ThemeInfo> getDownloadedThemes();

    void setThemeFavorite(ThemeInfo themeInfo, boolean favorite);

    boolean isThemeExists(long themeId);

    boolean canApply(Context context, ThemeInfo themeInfo);

    List<ThemeInfo> getLocalThemes();

    boolean canDelete(Context context, ThemeInfo themeInfo);

    List<String> getThemePaths();

    String getThemeDirectory();

    LongSparseArray<Boolean> getThemeStateMap();

    String getCurrentThemePath();

    boolean canUpgrade(Context context, ThemeInfo themeInfo);

    void clearCache();

    boolean canShare(Context context, ThemeInfo themeInfo);
}
