package unnamed;

import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.theme.api.ThemeListResp;
import com.dalrira.android.thememall.theme.api.ThemeRecommendResp;
import com.dalrira.android.thememall.theme.api.UpdateThemeResp;

import java.util.Map;

public interface ThemeApi {

    /**
     * 根据cpid获取主题详情
     * @param cpid the id of cp
     * @param themeId the id of a theme
     */
    ThemeEntry getThemeDetail(int cpid,long themeId);

    /**
     * 获取主题列表
     */
    ThemeListResp<ThemeEntry> getThemeList(int cpid, int needFilterRecomCount);

    /**
     * 获取主题列表
     */
    ThemeListResp<ThemeEntry> getThemeListByPage(int cpid, int needFilterRecomCount, int page);

    /**
     * 获取主题列表
     */
    ThemeListResp<ThemeEntry> getFilteredThemes(int pageSize, int needFilterRecomCount, int cpid, int type, int newType, int page);

    ThemeListResp<ThemeEntry> searchThemeByKeyword(int flag, String keyword, String type, int needFilterRecomCount, int isNew);

    /**
     * 获取分类主题列表
     */
    ThemeListResp<ThemeEntry> getThemeListByCategory(String channelName, int cpId, int page);

    ThemeRecommendResp getRecommendThemes(long themeId);

    UpdateThemeResp checkThemeUpdate(int pageSize, Map<String, String> map);

    boolean setThemeFlag(long themeId, int value);

    boolean isThemeDownloaded(long themeId);
}
