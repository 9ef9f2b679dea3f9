/*
 * Picks the badge call by testing the lower-cased manufacturer name against four makers in turn.
 * The first match wins, and any other device, or a missing name, gets the launcher broadcast
 * badge.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Sets the app icon's badge count through the launcher of the device's maker.
 */
public class SystemUtil2 {

    public static void setBadgeCount(Context context, int count) {
        // Locale.ROOT keeps the lower-casing independent of the device language.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (maker.contains("huawei")) {
            BadgeUtils.setHuaweiBadge(context, null, count);
        } else if (maker.contains("honor")) {
            BadgeUtils.setHonorBadge(context, null, count);
        } else if (maker.contains("oppo")) {
            BadgeUtils.setOppoBadge(context, null, count);
        } else if (maker.contains("xiaomi")) {
            BadgeUtils.showBadgeNotification(context, null, count);
        } else {
            BadgeUtils.setLauncherBroadcastBadge(context, null, count);
        }
    }
}
