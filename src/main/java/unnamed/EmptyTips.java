package unnamed;

import android.content.Context;

import com.dalrira.os.show.R;

/**
 * The text shown when a list of a module has no content, e.g. "No Fonts yet".
 */
public class EmptyTips {

    public static String getEmptyTip(Context context, int moduleType) {
        switch (moduleType) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 13:
            case 25:
                return context.getString(R.string.no_data, SearchHistoryUtils.getModuleTitle(moduleType));
            default:
                return context.getString(R.string.no_content);
        }
    }
}
