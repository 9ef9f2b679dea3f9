/*
 * Declares the theme store operations: theme detail, paged theme lists filtered by collection,
 * purchase, filter, keyword or designer, recommendations, update checks, and reading or setting a
 * theme's collected state.
 */
package unnamed;

import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.theme.api.ThemeListResp;
import com.dalrira.android.thememall.theme.api.ThemeRecommendResp;
import com.dalrira.android.thememall.theme.api.UpdateThemeResp;

import java.util.Map;

public interface ThemeApi {

    /**
     * 根据cpid获取主题详情
     * @param moduleType the module of the theme
     * @param themeId the id of a theme
     */
    ThemeEntry getThemeDetail(int moduleType,long themeId);

    /**
     * 获取主题列表
     */
    ThemeListResp<ThemeEntry> getCollectedThemes(int pageSize, int page);

    /**
     * 获取主题列表
     */
    ThemeListResp<ThemeEntry> getBoughtThemes(int module, int page, int pageSize);

    /**
     * 获取主题列表
     */
    ThemeListResp<ThemeEntry> getFilteredThemes(int moduleType, int sortType, int chargeType, int via, int page, int pageSize);

    /**
     * module is matched together with both a keyword and a tag, and paging follows the usual page,
     * pageSize order.
     */
    ThemeListResp<ThemeEntry> searchThemeByKeyword(int module, String keyword, String tag, int page, int pageSize);

    /**
     * 获取分类主题列表
     */
    ThemeListResp<ThemeEntry> getDesignerThemes(String designerId, int page, int pageSize);

    ThemeRecommendResp getRecommendThemes(long themeId);

    UpdateThemeResp checkThemeUpdate(int moduleType, Map<String, String> params);

    /**
     * The int flag is passed through as given; its accepted values are set by the implementation.
     */
    boolean setThemeCollected(long themeId, int flag);

    boolean isThemeCollected(long themeId);
}
