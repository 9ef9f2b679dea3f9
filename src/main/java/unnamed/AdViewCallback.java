/*
 * Callback set for one ad view: data, shown, view ready, click, close, error code, progress, and
 * supplying touch data.
 */
package unnamed;

import android.view.View;

/**
 * 广告行为接口
 */
public interface AdViewCallback {

    void onData(Object object);

    /* 完成显示 */
    void onShow();

    void onViewReady(View view);

    /* 点击广告了 */
    void onClick();

    /* 关闭点击 */
    void onClose();

    void onError(int code);

    /**
     * @return 返回点击参数
     */
    TouchData getAdInfo();

    void onProgress(int progress);

}
