/*
 * Receives a loader's outcome: the parsed ad items or an AdError3.
 */
package unnamed;

import com.qc.sdk.yy.AdItem;

import java.util.List;

/**
 * 数据加载监听器
 */
public interface AdLoadCallback {

    void onLoaded(List<AdItem> adList);

    void onError(AdError3 error);
}
