/*
 * Declares the local theme manager: looking up installed themes by id, path or cpid, listing
 * themes by kind, deleting and restoring themes, and applying whole themes or single components.
 * The apply and restore methods report success as a boolean and take a Context.
 */
package unnamed;

import android.content.Context;
import android.util.LongSparseArray;

import com.dalrira.android.thememall.bean.theme.ThemeInfo;

import java.util.List;

public interface ThemeManager2 {

    ThemeInfo getThemeById(long id);

    ThemeInfo getThemeByPathAndCpid(String path, long cpId);

    List<ThemeInfo> getAllThemes();

    void deleteThemeFile(ThemeInfo info);
    /**
     * Unlike deleteThemeFile, this variant lets the caller choose whether listeners are notified
     * of the removal.
     */
    void deleteLocalTheme(ThemeInfo info, boolean notifyListener);


    @Deprecated
    void loadThemesFromPath(String path);

    boolean restoreDefaultTheme(Context context);

    boolean restoreDefaultThemeType(Context context, int componentType);

    boolean applyTheme(Context context, ThemeInfo themeInfo);

    /**
     * packageNames is varargs, so callers may pass none, one or several packages for the given
     * component type.
     */
    boolean applyThemeComponents(Context context, ThemeInfo themeInfo, int themeType, String... packageNames);

    ThemeInfo getThemeByPath(String path);

    List<ThemeInfo> getIconThemes();

    /**
     * deleteByUser tells a user's deletion apart from a deletion made by the manager itself.
     */
    void deleteSystemTheme(ThemeInfo themeInfo, boolean deleteByUser);

    boolean isThemeExists(long themeId);

    boolean applyIconTheme(Context context, ThemeInfo themeInfo);

    List<ThemeInfo> getMmsThemes();

    boolean applyMmsTheme(Context context, ThemeInfo themeInfo);

    List<String> getDeletedThemePaths();

    String getCurrentMmsThemeName();

    LongSparseArray<Boolean> getThemeStateMap();

    String getCurrentIconThemeName();

    boolean applyDynamicTheme(Context context, ThemeInfo themeInfo);

    void recoverDeletedSystemThemes();

    boolean applyTiantianTheme(Context context, ThemeInfo themeInfo);
}
