package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrira.android.thememall.external.charge.ExorderItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Orders of paid resources. requestExorder asks the store for an order number to pay under (and
 * whether the user has bought the resource already); orders whose report to the store failed are
 * kept by saveOrderInfo and reported again by resubmitOrders (StaticsUploader does the reports).
 */
public class ChargeManager {
    private static final String TAG = "ChargeManager";
    private static final String PREFS_NAME = "charge_orders";
    private static final String KEY_ORDERS = "orders";

    /**
     * type 1 only asks whether the resource is bought; type 0 also places an order. Returns null
     * when no request could be made or the store answers no result. Runs the request on the
     * caller's thread.
     */
    public static ExorderItem requestExorder(long id, long rid, int moduleType, int type) {
        String url = DomainUrls.getExOrderUrl() + "id=" + id + "&rid=" + rid + "&moduletype=" + moduleType
                + "&type=" + type + "&versionCode=" + PackageUtil.getVersionCode(AppInitializer.getAppContext());
        if (AccountHelper.getInstance().isLoggedIn()) {
            url += "&cyid=" + AccountHelper.getInstance().getUserInfo2().getUid();
        }
        String json = HttpUtil.get(url, true, true);
        QikuLogger.debug(TAG, "requestExorder url = " + url + ", result = " + json);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            if (!new JSONObject(json).optBoolean("result")) {
                return null;
            }
            return new Gson().fromJson(json, ExorderItem.class);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
            return null;
        }
    }

    /**
     * Keeps an order whose report failed (type 0) or that was not paid yet (type 1).
     */
    public static synchronized void saveOrderInfo(OrderInfo orderInfo) {
        List<OrderInfo> orders = loadOrders();
        orders.add(orderInfo);
        saveOrders(orders);
    }

    /**
     * Reports the kept orders again on a background thread. Orders the store accepts are dropped,
     * the others are kept for the next time.
     */
    public static void resubmitOrders() {
        ExecutorUtil.jsonExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ChargeManager.class) {
                    List<OrderInfo> orders = loadOrders();
                    Iterator<OrderInfo> iterator = orders.iterator();
                    while (iterator.hasNext()) {
                        OrderInfo order = iterator.next();
                        if (StaticsUploader.reportPaymentWithInfo(order.orderNo, order.moduleType,
                                order.isExchange, order.id, order.cpid, order.orderinfo)) {
                            iterator.remove();
                        }
                    }
                    saveOrders(orders);
                }
            }
        });
    }

    private static List<OrderInfo> loadOrders() {
        String json = prefs().getString(KEY_ORDERS, null);
        List<OrderInfo> orders = TextUtils.isEmpty(json) ? null
                : new Gson().<List<OrderInfo>>fromJson(json, new TypeToken<List<OrderInfo>>() {}.getType());
        return orders == null ? new ArrayList<OrderInfo>() : orders;
    }

    private static void saveOrders(List<OrderInfo> orders) {
        prefs().edit().putString(KEY_ORDERS, new Gson().toJson(orders)).apply();
    }

    private static SharedPreferences prefs() {
        return AppInitializer.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
