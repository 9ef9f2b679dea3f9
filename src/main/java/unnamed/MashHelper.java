/*
 * Builds the mash-up entries shown to the user. Each entry pairs an icon, a title, a description
 * and a module number with an intent to a local list screen. Two flag strings stored in
 * PreferenceStore under enableListKey and onlineListKey, each four true/false values joined by
 * "|", decide whether an entry is shown and whether its screen opens in local mode. getMashUpList
 * reads both strings and applies them per module through applyStatus before building the intent,
 * because the intent reads the online flag. cacheEnableStatus writes the same format back.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dalrira.android.thememall.theme.ui.LocalThemeListActivity;
import com.dalrira.android.thememall.user.mashup.MashInfo;
import com.dalrira.android.thememall.wallpaper.view.LocalDynamicWallpaperActivity;
import com.dalrira.android.thememall.wallpaper.view.LocalLockscreenActivity;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

public class MashHelper {
    private static final String TAG = "MashHelper";

    static final String enableListKey = "mashup_enable_list";

    static final String onlineListKey = "mashup_online_list";

    private final Context context;
    private final Resources resources;

    /**
     * Both arrays are indexed by module slot: 0 for module 6, 1 for 13, 2 for 15, 3 for 17, the
     * same mapping applyStatus uses.
     */
    private static final Boolean[] enableDefaults = new Boolean[] {true, false, false, true};
    private static final Boolean[] onlineDefaults = new Boolean[] {false, false, false, true};

    static {
        // These arrays are shared static state. With the lock screen feature off, slot 0 of both
        // is cleared, so module 6 is hidden unless a stored value says otherwise.
        if (!FeatureSwitch.isLockScreenEnabled()) {
            onlineDefaults[0] = false;
            enableDefaults[0] = false;
        }
    }

    public MashHelper(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    public List<MashInfo> getMashUpList() {
        int[] icon = {
                R.drawable.mashup_lockscreen,
                R.drawable.mashup_contact,
                R.drawable.mashup_desktop};
        String[] titleArray = resources.getStringArray(R.array.mashup_title);
        // Icons, titles and modules line up by position: 0 is module 6, 1 is module 15, 2 is
        // module 17.
        int[] moduleType = {6, 15, 17};
        int length = icon.length;

        // Returns an empty list when the resource array has more titles than there are icons.
        if (length < titleArray.length) {
            return new ArrayList<>();
        }

        List<MashInfo> mashUpInfoList = new ArrayList<>(length);

        // With nothing stored and the lock screen feature on, the enable flags read
        // true|false|false|true. That shows module 6 (slot 0) and module 17 (slot 3) and hides
        // module 15 (slot 2).
        final boolean[] enableStatus = readEnableStatus(enableListKey);
        final boolean[] onlineEnableStatus = readEnableStatus(onlineListKey);

        final String[] description = getDescriptions();

        for (int i = 0; i < length; i++) {
            MashInfo item = new MashInfo();
            item.icon = icon[i];
            item.title = TextUtils.isEmpty(titleArray[i]) ? "" : titleArray[i];
            // Descriptions are taken by loop position, not by module slot, so module 15 at
            // position 1 gets description[1].
            item.description = description[i];
            item.order = i;//order
            item.module = moduleType[i];

            // The enable flags set isEnable and the online flags set onlineEnable; both must be
            // set before buildIntent runs.
            applyStatus(enableStatus, item, false);
            applyStatus(onlineEnableStatus, item, true);

            item.intent = buildIntent(item);

            QikuLogger.debugFormat(TAG, "getLocalMashUpList info = %s\n", item.toString());
            // Disabled entries are still built and logged but not returned.
            if (item.isEnable) {
                mashUpInfoList.add(item);
            }
        }
        return mashUpInfoList;
    }

    /**
     * Modules 15 and 17 share LocalThemeListActivity and are told apart by the "theme_type" extra.
     * Any module other than 6, 13, 15 or 17 throws IllegalArgumentException.
     */
    private Intent buildIntent(MashInfo info) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        putDisplayExtras(intent, info);

        int module = info.module;
        switch (module) {
            case 6:
                intent.setClass(context, LocalLockscreenActivity.class);
                break;

            case 13:
                intent.setClass(context, LocalDynamicWallpaperActivity.class);
                break;

            case 15:
            case 17:
                intent.setClass(context, LocalThemeListActivity.class);
                intent.putExtra("theme_type", module);
                break;

            default:
                throw new IllegalArgumentException("Unexpected module type -> " + module);
        }
        return intent;
    }

    public void putDisplayExtras(Intent intent, final MashInfo info) {
        if (intent == null) {
            return;
        }

        // display_local is the inverse of onlineEnable: with the default online flags, module 6
        // opens in local mode and module 17 does not.
        boolean displayLocalList = !info.onlineEnable;
        intent.putExtra("display_local", displayLocalList);

        boolean shouldCustomLocalTitle = true;
        intent.putExtra("custom_local_title", shouldCustomLocalTitle);
    }

    /**
     * With no key, four false values are used. Otherwise the stored string is read, defaulting to
     * the matching array formatted as "true|false|false|true"; any key other than enableListKey
     * uses the online defaults. A part becomes true only when it reads "true", ignoring case, and
     * slots without a stored part stay false.
     */
    private boolean[] readEnableStatus(String key) {
        String statusStr;
        if (TextUtils.isEmpty(key)) {
            Boolean disabled = false;
            statusStr = StringFormatUtil.appendFormatted(null, "%b|%b|%b|%b",
                    disabled, disabled, disabled, disabled).toString();

        } else {
            String originStr;
            if (key.equals(enableListKey)) {
                String defaultEnableStr = "%b|%b|%b|%b";
                originStr = StringFormatUtil.appendFormatted(null, defaultEnableStr, (Object[]) enableDefaults).toString();
            } else {
                String defaultEOnlineStr = "%b|%b|%b|%b";
                originStr = StringFormatUtil.appendFormatted(null, defaultEOnlineStr, (Object[]) onlineDefaults).toString();
            }

            statusStr = PreferenceStore.getString(this.context, key, originStr);
        }

        String[] statusArray = statusStr.split("\\|");

        boolean[] status = new boolean[enableDefaults.length];

        // When splitting yields no parts, every slot becomes true.
        if (ArrayUtils.isEmpty(statusArray)) {
            for (int i = 0; i < enableDefaults.length; i++) {
                status[i] = true;
            }
        } else {
            for (int j = 0; j < statusArray.length; j++) {
                status[j] = Boolean.valueOf(statusArray[j]);
            }
        }

        return status;
    }

    /**
     * Writes the format readEnableStatus parses, so {true, false, true} becomes "true|false|true".
     * A null or empty array writes nothing.
     */
    public void cacheEnableStatus(String key, boolean[] status) {
        if (status == null || status.length == 0) {
            return;
        }

        int length = status.length;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            boolean enable = status[i];
            stringBuffer.append(enable);
            stringBuffer.append(i == length - 1 ? "" : "|");
        }

        String value = stringBuffer.toString();
        QikuLogger.debugFormat(TAG, "cacheEnableStatus value = %s", value);
        PreferenceStore.putString(this.context, key, value);
    }

    /**
     * Copies one flag into the entry by module slot: into onlineEnable when remote is true,
     * otherwise into isEnable. The loop returns on its first pass for modules 6, 13, 15 and 17 and
     * leaves any other module unchanged. The slot index is fixed per module, so status needs four
     * slots for module 17.
     */
    public void applyStatus(boolean[] status, MashInfo entry, boolean remote) {
        if (status == null || status.length == 0 || entry == null) {
            return;
        }

        for (int i = 0; i < status.length; i++) {
            int type = entry.module;
            switch (type) {
                case 6:
                    if (remote) {
                        entry.onlineEnable = status[0];
                    } else {
                        entry.isEnable = status[0];
                    }
                    return;

                case 13:
                    if (remote) {
                        entry.onlineEnable = status[1];
                    } else {
                        entry.isEnable = status[1];
                    }
                    return;

                case 15:
                    if (remote) {
                        entry.onlineEnable = status[2];
                    } else {
                        entry.isEnable = status[2];
                    }
                    return;

                case 17:
                    if (remote) {
                        entry.onlineEnable = status[3];
                    } else {
                        entry.isEnable = status[3];
                    }
                    return;

                default:
                    break;
            }
        }
    }

    /**
     * Returns four descriptions. The first is the current lock screen name when the global setting
     * switch_screen_magazine equals 1, otherwise a default string.
     */
    private String[] getDescriptions() {
        String wallpaperDescription;
        String[] description = new String[enableDefaults.length];
        boolean isSlide = SystemUtil.getGlobalInt(context, "switch_screen_magazine", 0) == 1;
        if (isSlide) {
            //magazine lockscreen
            wallpaperDescription = SingletonRegistry.getLockScreenPresenter().getCurrentLockScreenName();
        } else {
            wallpaperDescription = resources.getString(R.string.default_slide_lockscreen);
        }
        int index = 0;

        description[index++] = wallpaperDescription;
        description[index++] = resources.getString(R.string.default_resource);
        description[index++] = SingletonRegistry.getThemeFacade().getCurrentIconThemeName();
        description[index++] = SingletonRegistry.getThemeFacade().getCurrentMmsThemeName();

        return description;
    }
}
