/*
 * Reports bidding outcomes to an SDK ad object that arrives as a plain Object and is reached only
 * by reflection. Support is limited to AdItems with platform 3 and an SDK version string at or
 * above "4.390". A win sends the competitor's price and sets that same value as the bid ECPM. A
 * loss is sent only when this item's ecpm exceeds the winner price, with the caller's code mapped
 * to a reason number. Reflection failures are swallowed silently.
 */
package unnamed;

import com.qc.sdk.yy.AdItem;
import com.qq.e.comm.managers.status.SDKStatus;

import java.lang.reflect.Method;

public final class BidNotifier {

    // 平台类型为 3 且 SDK 版本不低于 4.390 时才支持竞价通知
    public static boolean isBidSupported(AdItem adItem) {
        return adItem != null && adItem.platform == 3
               && SDKStatus.getSDKVersion().compareTo("4.390") >= 0;
    }

    public static boolean reportLossIfHigher(Object boundView, AdItem adItem, int winnerPrice, int code) {
        if (boundView == null || adItem == null) {
            return false;
        }
        if (!isBidSupported(adItem)) {
            return false;
        }
        // The comparison is strict, so an ecpm equal to the winner price is not reported. Through
        // reportLoss the winner price is 0, so any positive ecpm is reported.
        if (adItem.ecpm > winnerPrice) {
            sendLossByCode(boundView, winnerPrice, code);
            return true;
        }
        return false;
    }
    
    private static void sendLossByCode(Object boundView, int winnerPrice, int code) {
        try {
            int reason;
            // Maps the caller's code to a reason: 0 gives 1, 5052 gives 3, 5002 gives 4, 4011
            // gives 2, and an unlisted code such as 9999 gives 10001.
            switch (code) {
                case 0: reason = 1; break;
                case 5004: case 5052: reason = 3; break;
                case 5007: case 5008: reason = 4; break;
                case 5051: case 4011: reason = 2; break;
                case 5001: case 5002: case 5003: reason = 4; break;
                default: reason = 10001; break;
            }
            // The winner price is passed through only for code 0; every other code reports a price
            // of 0. The currency argument is always "2".
            if (code == 0) {
                sendLossNotification(boundView, winnerPrice, reason, "2");
            } else {
                sendLossNotification(boundView, 0, reason, "2");
            }
        } catch (Throwable ignore) {
        }
    }
    
    private static void sendLossNotification(Object boundView, int winnerPrice, int reason, String currency) {
        try {
            // findDeclaredMethod returns null when no class in the chain declares this signature;
            // the exception that follows is swallowed by the catch.
            Method m = findDeclaredMethod(boundView, "sendLossNotification", new Class[]{int.class, int.class, String.class});
            m.setAccessible(true);
            m.invoke(boundView, winnerPrice, reason, currency);
        } catch (Throwable ignore) {
        }
    }

    public static boolean reportLoss(Object boundView, AdItem adItem, int code) {
        return reportLossIfHigher(boundView, adItem, 0, code);
    }

    public static void reportWin(Object boundView, AdItem myAd, int competitorPrice) {
        if (boundView == null || !isBidSupported(myAd)) {
            return;
        }
        // 通知广点通自己出价胜出
        sendWinNotification(boundView, competitorPrice);
        // 设置 bid ecpm 为竞败方价格
        setBidEcpm(boundView, competitorPrice);
    }
    
    private static void sendWinNotification(Object boundView, int competitorPrice) {
        try {
            Method m = findDeclaredMethod(boundView, "sendWinNotification", new Class[]{int.class});
            m.setAccessible(true);
            m.invoke(boundView, competitorPrice);
        } catch (Throwable ignore) {
        }
    }
    
    private static void setBidEcpm(Object boundView, int ecpm) {
        try {
            Method m = findDeclaredMethod(boundView, "setBidECPM", new Class[]{int.class});
            m.setAccessible(true);
            m.invoke(boundView, ecpm);
        } catch (Throwable ignore) {
        }
    }
    
    /**
     * Walks from the runtime class up the superclass chain, stopping before Object, so private and
     * protected methods are found too. It returns null when no class declares this name with these
     * exact parameter types.
     */
    private static Method findDeclaredMethod(Object boundView, String name, Class[] paramTypes) {
        Class clazz = boundView.getClass();
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredMethod(name, paramTypes);
            } catch (Throwable ignore) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }
}
