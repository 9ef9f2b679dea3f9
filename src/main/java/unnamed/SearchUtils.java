/*
 * Static helpers for the search screen: tab list setup, a keyword check that shows a toast, and an
 * http(s) URL test.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.qq.e.R;

import java.util.List;

public class SearchUtils {

    private SearchUtils(){

    }

    /**
     * 填充搜索模块数据
     */
    public static void populateSearchTabs(Context context, List<RingItem> searchTabs){
        // Replaces the list with six tabs in fixed order, whose module ids 0, 25, 4, 5, 6 and 13
        // are all accepted by SearchFragmentFactory.
        searchTabs.clear();
        searchTabs.add(RingItem.create("","",context.getResources().getString(R.string.app_name),0));
        searchTabs.add(RingItem.create("","",context.getResources().getString(com.dalrira.os.show.R.string.wallpaper),25));
        searchTabs.add(RingItem.create("","",context.getResources().getString(com.dalrira.os.show.R.string.tabringtone_title), 4));
        searchTabs.add(RingItem.create("","",context.getResources().getString(com.dalrira.os.show.R.string.font_title),5));
        searchTabs.add(RingItem.create("","",context.getResources().getString(com.dalrira.os.show.R.string.tablockscreen_title),6));
        searchTabs.add(RingItem.create("","",context.getResources().getString(com.dalrira.os.show.R.string.tabdynamicwallpaper_title),13));
    }

    /**
     * 检查搜索词非空
     */
    public static boolean checkKeywordNotEmpty(Context context, EditText searchText){
        // Trimmed first, so a keyword of only spaces counts as empty; then a toast shows and false
        // is returned.
        String keyword = searchText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)){
            ToastUtil.showToast(context, com.dalrira.os.show.R.string.keyword_no_empty);
        } else {
            return true;
        }
        return false;
    }

    public static boolean isHttpUrl(String url){
        if (TextUtils.isEmpty(url)) return false;
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) return false;
        return scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https");
    }
}
