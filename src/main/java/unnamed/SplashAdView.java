/*
 * Drives a splash ad. The constructor picks a platform-specific AdLifecycle view by reflection
 * from adItem.adType and subType; show and hide first pass the request-limit gate in tryShow and
 * then forward to that view. The view reports back through handleEvent with numeric event types.
 * Most of them are passed on to callback. On type 74 the container is also decorated (logo, bottom
 * hot area, shake area, small-image removal) after a short delay. Failures (type 71) go through
 * SplashHandler on the main looper, which either schedules another show or hide after 500 ms or
 * reports the error. state, handler, container and callback are shared by these paths, and destroy
 * clears pending messages and unregisters from ActivityObserver.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.sdk.R;
import com.qc.sdk.sr.il.QcImageView;
import com.qc.sdk.yy.AdItem;

import java.lang.ref.WeakReference;

public class SplashAdView extends BaseAdController implements AdEventListener2, ActivityLifecycle {

    /**
     * Null when no class matches the ad's types or reflection returns nothing; then isValid is
     * false and show and hide run only the tryShow gate.
     */
    AdLifecycle splashView;
    AdItem adInfo;
    /**
     * Last failure received with event 71, read by onSplashFailed; a null failure is reported as a
     * new AdError3().
     */
    AdError3 failure;
    /**
     * Count that came with the last event 71, passed to reportError with the failure.
     */
    int failCode;
    /**
     * Posts to the main looper, so onSplashFailed and retries run on the UI thread whichever
     * thread sent event 71.
     */
    SplashHandler handler;
    /**
     * Built per activity and item: canRequest gates tryShow, and it also receives status, resets
     * and error reports.
     */
    AdRequestTracker listener;
    /**
     * Inflated once and shared by the bottom hot area and the shake area; the indexOfChild checks
     * stop a second add, so whichever adds it first owns it.
     */
    View hotArea;
    /**
     * Created lazily by tryShow and released by event 80 and by destroy.
     */
    AdPresenter splashAdapter;
    /**
     * Failure retries allowed while this is at least 0. Starting at 1: first failure, 1≥0, retry
     * with count 0; second failure, 0≥0, retry with count -1; third failure, -1<0, final report.
     * That gives up to two retries.
     */
    int retryCount = 1;
    /**
     * Delay in milliseconds before a retry message is handled.
     */
    final int defaultDelay = 500;

    /**
     * listener and handler are set up before createSplashView, which hands this object to the
     * reflected view as its AdEventListener2.
     */
    public SplashAdView(Activity activity, AdItem adItem, ViewGroup container,
                        View skipView, boolean autoShow, AdEventListener2 callback) {
        super(activity, adItem, container, skipView, autoShow, callback);
        listener = new AdRequestTrackerImpl(activity, adItem);
        handler = new SplashHandler(SplashAdView.this);
        if (splashView != null) {
            splashView.destroy();
            splashView = null;
        }
        splashView = createSplashView();
        // Registered for lifecycle callbacks here; destroy unregisters.
        ActivityObserver.getInstance().register(this);
    }

    /**
     * Depth-first walk over the container that removes small, non-clickable ImageViews. Skipped
     * when filterSmall is 0 and below API 15, where hasOnClickListeners does not exist; errors are
     * swallowed.
     */
    private void removeSmallImages(ViewGroup parent) {
        try {
            if (adItem.filterSmall == 0) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) instanceof ViewGroup) {
                        removeSmallImages((ViewGroup) parent.getChildAt(i));
                    } else {
                        View v = parent.getChildAt(i);
                        if (!v.hasOnClickListeners()) {
                            Rect r = new Rect();
                            v.getGlobalVisibleRect(r);
                            // The test is the visible height on screen in pixels; a view that is
                            // off screen or not laid out yet gives a small or zero height and
                            // counts as small, e.g. a 30 px logo image.
                            if (r.height() < 50 && v instanceof ImageView) {
                                if (v.getParent() != null) {
                                    ((ViewGroup) v.getParent()).removeView(v);
                                }
                                // Removing one view stops the scan of that group only; enclosing
                                // groups continue, so several groups can each lose one image.
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 在底部添加点击热区
     */
    private void addBottomHotArea() {
        // Adds the full-width bottom strip when bottomHotArea is 1 and hotAreaMode is not 1; does
        // nothing when any of adItem, activity or container is missing or the area is already
        // attached.
        if (adItem == null || activity == null || container == null) return;
        if (adItem.hotAreaMode == 1) return;
        if (hotArea != null && container.indexOfChild(hotArea) >= 0) return;
        if (adItem.bottomHotArea == 1) {
            if (hotArea == null) {
                LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
                hotArea = inflater.inflate(R.layout.qc_hot_area, null);
            }
            FrameLayout frame = (FrameLayout) hotArea.findViewById(R.id.o_h_a);
            frame.setBackgroundResource(R.drawable.qc_splash_area_bg);
            TextView textView = (TextView) hotArea.findViewById(R.id.o_h_c_area);
            textView.setVisibility(View.VISIBLE);
            // Sizes use system display density; at density 3 the strip is 135 px high, inset 90 px
            // left and right and 120 px above the bottom.
            int height = (int) (45 * Resources.getSystem().getDisplayMetrics().density);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            lp.gravity = Gravity.BOTTOM;
            lp.leftMargin = lp.rightMargin = (int) (30 * Resources.getSystem().getDisplayMetrics().density);
            lp.bottomMargin = (int) (40 * Resources.getSystem().getDisplayMetrics().density);
            container.addView(hotArea, lp);
        }
    }

    private void addShakeArea() {
        if (adItem == null || activity == null || container == null) return;
        if (hotArea != null && container.indexOfChild(hotArea) >= 0) return;
        // Only for hotAreaMode 1 on adType 1 ads, so at most one of bottom strip and shake area is
        // added.
        if (adItem.hotAreaMode != 1 || adItem.adType != 1) return;
        if (hotArea == null) {
            LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
            hotArea = inflater.inflate(R.layout.qc_hot_area, null);
        }
        final FrameLayout frameLayout = (FrameLayout) hotArea.findViewById(R.id.o_h_a);
        QcImageView imageView = (QcImageView) hotArea.findViewById(R.id.o_h_s_area);
        imageView.setVisibility(View.VISIBLE);
        final int size = (int)(150 * Resources.getSystem().getDisplayMetrics().density);
        // The cast requires the image's parent in qc_hot_area to be a FrameLayout; the image
        // becomes a 150 dp square centred in that frame.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = size;
        layoutParams.height = size;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageUrl("https://cdn.adsdk.example/icon/shake.gif");
        // The frame gets its background only after the image loads; on failure the area stays
        // without it.
        imageView.setImageLoadListener(new QcImageView.ImageLoadListener() {
            @Override
            public void onLoaded() {
                frameLayout.setBackgroundResource(R.drawable.qc_splash_shake_bg);
            }

            @Override
            public void onFailed() {
            }
        });
        // The whole area is a 205 dp square placed bottom-centre, 40 dp above the container's
        // edge.
        int height = (int) (205 * Resources.getSystem().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                height, height);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = (int) (40 * Resources.getSystem().getDisplayMetrics().density);
        container.addView(hotArea, lp);
    }

    /**
     * Returns null without an activity; only adType 1, or adType 2 with subType 1, 2, 3, 5 or 23,
     * leads to a reflective call.
     */
    private AdLifecycle createSplashView() {
        if (activity == null) return null;
        AdLifecycle splashView = null;
        // Each supported case passes a different class name under AdConfig.packagePrefix with the
        // same method name, argument types and arguments (skip view as null); any other
        // combination leaves the result null.
        switch (adItem.adType) {
            case 1: {
                splashView = (AdLifecycle) ReflectUtil.invoke(AdConfig.packagePrefix + ".a.o.a",
                        null, "s2", new Class[]{Activity.class,
                                AdItem.class, ViewGroup.class, View.class, boolean.class, AdEventListener2.class},
                        activity, adItem, container, null, autoShow, SplashAdView.this);
                break;
            }
            case 2: {
                switch (adItem.subType) {
                    case 1: {
                        splashView = (AdLifecycle) ReflectUtil.invoke(AdConfig.packagePrefix + ".y.o.a",
                                null, "s2", new Class[]{Activity.class,
                                        AdItem.class, ViewGroup.class, View.class, boolean.class, AdEventListener2.class},
                                activity, adItem, container, null, autoShow, SplashAdView.this);
                        break;
                    }
                    case 2: {
                        splashView = (AdLifecycle) ReflectUtil.invoke(AdConfig.packagePrefix + ".b.o.a",
                                null, "s2", new Class[]{Activity.class,
                                        AdItem.class, ViewGroup.class, View.class, boolean.class, AdEventListener2.class},
                                activity, adItem, container, null, autoShow, SplashAdView.this);
                        break;
                    }
                    case 3: {
                        splashView = (AdLifecycle) ReflectUtil.invoke(AdConfig.packagePrefix + ".p.o.a",
                                null, "s2", new Class[]{Activity.class,
                                        AdItem.class, ViewGroup.class, View.class, boolean.class, AdEventListener2.class},
                                activity, adItem, container, null, autoShow, SplashAdView.this);
                        break;
                    }
                    case 5: {
                        splashView = (AdLifecycle) ReflectUtil.invoke(AdConfig.packagePrefix + ".s.o.a",
                                null, "s2", new Class[]{Activity.class,
                                        AdItem.class, ViewGroup.class, View.class, boolean.class, AdEventListener2.class},
                                activity, adItem, container, null, autoShow, SplashAdView.this);
                        break;
                    }
                    case 23: {
                        splashView = (AdLifecycle) ReflectUtil.invoke(AdConfig.packagePrefix + ".z.o.a",
                                null, "s2", new Class[]{Activity.class,
                                        AdItem.class, ViewGroup.class, View.class, boolean.class, AdEventListener2.class},
                                activity, adItem, container, null, autoShow, SplashAdView.this);
                        break;
                    }
                }
            }
        }
        // Creation is reported to AdReporter only when a view came back.
        if (splashView != null) {
            AdReporter.getInstance().report(activity, adItem.posId, "2", adItem.sessionId);
        }
        return splashView;
    }

    /**
     * Returns false when the container or activity is missing or the request limit is reached, and
     * show and hide stop there.
     */
    private boolean tryShow() {
        if (container == null || activity == null) return false;
        if (splashAdapter == null) {
            splashAdapter = new AdViewImpl(container.getContext(), 0, adItem);
        }
        // The limit error goes to callback as event 71 with code 5006, run on the UI thread; it
        // does not pass through onSplashFailed, so no retry follows.
        if (!listener.canRequest()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.handleEvent(new AdRequestBuilder3().setType(71)
                                .setError(new AdError3(5006, "触及最大请求上限")));
                    }
                }
            });
            return false;
        }
        // The adapter is shown in the container on every successful pass, including the one made
        // by hide.
        splashAdapter.show(container);
        return true;
    }

    /**
     * 检测到错误的开屏广告
     */
    private void onSplashFailed() {
        // A retry is possible only when retryable is 1 or subType is 1; otherwise the failure is
        // final straight away.
        if (this.adItem.retryable != 1 && this.adItem.subType != 1) {
            if (this.failure != null) {
                AdLogger.log("splash not retried--code-->" + this.failure.getCode() + "--msg-->" + this.failure.getMessage());
            }
            state = 8;
            if (listener != null) {
                listener.reportError(this.failure == null ? new AdError3() : this.failure, this.failCode);
            }
            if (callback != null) {
                callback.handleEvent(new AdRequestBuilder3().setType(71)
                        .setAdData(this.adInfo != null ? this.adInfo : this.adItem).setError(this.failure == null ? new AdError3() : this.failure));
            }
            if (handler != null) {
                handler.removeMessages(71);
            }
            return;
        }
        // A retry needs failure code 2001, Android below R and retryCount at least 0; it schedules
        // message 770 after defaultDelay, replacing any pending one.
        if (this.failure != null && this.failure.getCode() == 2001 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                retryCount >= 0) {
            AdLogger.log("splash retrying--code-->" + this.failure.getCode() + "--msg-->" + this.failure.getMessage());
            if (handler != null) {
                handler.removeMessages(770);
                handler.sendEmptyMessageDelayed(770, defaultDelay);
            }
        } else {
            if (this.failure != null) {
                AdLogger.log("splash retry end--code-->" + this.failure.getCode() + "--msg-->" + this.failure.getMessage());
            }
            // Final failure: state 8, error and failCode sent to the tracker, event 71 with the
            // failed data (or adItem) sent to callback, and queued 71 messages dropped.
            state = 8;
            if (listener != null) {
                listener.reportError(this.failure == null ? new AdError3() : this.failure, this.failCode);
            }
            if (callback != null) {
                callback.handleEvent(new AdRequestBuilder3().setType(71)
                        .setAdData(this.adInfo != null ? this.adInfo : this.adItem).setError(this.failure == null ? new AdError3() : this.failure));
            }
            if (handler != null) {
                handler.removeMessages(71);
            }
        }
    }

    /**
     * Adds a 50×18 dp logo 11 dp from the bottom-right corner when logoUrl is set; errors are
     * swallowed.
     */
    private void addLogo() {
        try {
            if (activity == null) return;
            if (TextUtils.isEmpty(adItem.logoUrl)) return;
            final QcImageView iconView = new QcImageView(activity);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                    AppUtils.dpToPx(activity, 50), AppUtils.dpToPx(activity, 18));
            iconParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            iconParams.bottomMargin = iconParams.rightMargin = AppUtils.dpToPx(activity, 11);
            iconView.setLayoutParams(iconParams);
            if (container != null) {
                container.addView(iconView);
            }
            iconView.setImageUrl(adItem.logoUrl);
        } catch (Exception ignored) {
        }
    }

    /**
     * Valid only when a platform view exists and reports itself valid.
     */
    @Override
    public boolean isValid() {
        return splashView != null && splashView.isValid();
    }

    /**
     * state 1 blocks showing. Otherwise the base show runs, and splashView.show is called only
     * after tryShow succeeds.
     */
    @Override
    public void show() {
        if (state == 1) {
            return;
        }
        super.show();
        if (!tryShow()) {
            return;
        }
        if (splashView != null) {
            splashView.show();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onAction(AdAction action) {
        if (splashView != null) splashView.onAction(action);
    }

    /**
     * Ignores null events and unknown types; each handled type updates its own state and, where
     * callback is set, sends a new event of the same type.
     */
    @Override
    public void handleEvent(AdRequestBuilder3 args) {
        if (args == null) return;
        switch (args.type) {
            case 74: {
                // Decorations are posted 300 ms later; removeSmallImages measures on-screen rects,
                // which need children that are already laid out.
                this.state = 0;
                if (container != null) {
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeSmallImages(container);
                            addLogo();
                            addBottomHotArea();
                            addShakeArea();
                        }
                    }, 300);
                }
                if (listener != null) listener.setStatus(1);
                if (splashAdapter != null) {
                    splashAdapter.setFlags(args.flags);
                    splashAdapter.start();
                }
                if (callback != null) {
                    callback.handleEvent(new AdRequestBuilder3().setType(74).setAdData(args.adData));
                }
                break;
            }
            case 78: {
                if (callback != null) {
                    callback.handleEvent(new AdRequestBuilder3().setType(78)
                            .setTimeout(args.timeout).setAdData(args.adData));
                }
                break;
            }
            // 加载失败
            case 71: {
                // Failure details are stored, then handled through handler; removing first merges
                // repeated failures into one pending message.
                this.adInfo = args.adData;
                this.failure = args.error;
                this.failCode = args.count;
                if (handler != null) {
                    handler.removeMessages(71);
                    handler.sendEmptyMessage(71);
                }
                break;
            }
            case 69: {
                // Resets the tracker only; nothing is passed on to callback.
                if (listener != null) listener.reset();
                break;
            }
            case 70: {
                // state 9 is set before callback hears of the event.
                this.state = 9;
                if (callback != null) {
                    callback.handleEvent(new AdRequestBuilder3().setType(70).setAdData(args.adData));
                }
                break;
            }
            case 80: {
                // Clears AdManager and releases the adapter before passing the event on; the
                // platform view is kept until destroy.
                AdManager.getInstance().clear();
                if (splashAdapter != null) splashAdapter.release();

                if (callback != null) {
                    callback.handleEvent(new AdRequestBuilder3().setType(80).setAdData(args.adData));
                }
                break;
            }
            case 75: {
                // Without an adapter the event is dropped; it reaches callback only when the
                // extracted URL (or, for type 76, click id) fails the adapter's check.
                if (splashAdapter == null) return;
                String url = splashAdapter.extractUrl(args.ad);
                if (callback != null && !splashAdapter.isValidUrl(url)) {
                    callback.handleEvent(new AdRequestBuilder3().setType(75).setAdData(args.adData));
                }
                break;
            }
            case 76: {
                if (splashAdapter == null) return;
                String clickId = splashAdapter.extractClickId(args.ad);
                if (callback != null && !splashAdapter.isValidClickId(clickId)) {
                    callback.handleEvent(new AdRequestBuilder3().setType(76).setAdData(args.adData));
                }
                break;
            }
        }
    }

    @Override
    public void setCallback(AdEventListener2 callback) {
    }

    /**
     * Goes through the same tryShow gate as show, so the adapter is shown in the container before
     * splashView.hide.
     */
    @Override
    public void hide() {
        if (state == 1) {
            return;
        }
        super.hide();
        if (!tryShow()) {
            return;
        }
        if (splashView != null) {
            splashView.hide();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void bindCallback(AdEventListener2 eventListener) {
        if (splashView != null) {
            splashView.bindCallback(eventListener);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void pause() {
        super.pause();
        if (splashView != null) {
            splashView.pause();
        }
    }

    /**
     * After the timeout the container is emptied and both container and callback are nulled, so
     * tryShow, the decorations and all relays do nothing; the tracker gets error 3002.
     */
    @Override
    public void onTimeout() {
        super.onTimeout();
        container.removeAllViews();
        container = null;
        callback = null;
        if (listener != null) {
            listener.reportError(new AdError3(3002, "请求超时!"), 0);
        }
    }

    /**
     * Pending handler messages are removed before the platform view is destroyed, so no queued
     * failure or retry runs afterwards.
     */
    @Override
    public void destroy() {
        super.destroy();
        AdManager.getInstance().clear();
        if (this.splashAdapter != null) this.splashAdapter.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (splashView != null) {
            splashView.destroy();
            splashView = null;
        }
        ActivityObserver.getInstance().unregister(this);
        ActivityObserver.getInstance().clear();
    }

    /**
     * Holds the view weakly, so queued messages do not keep it alive; messages arriving after it
     * has been collected are dropped.
     */
    static class SplashHandler extends Handler {

        WeakReference<SplashAdView> adViewRef;

        public SplashHandler(SplashAdView adView) {
            super(Looper.getMainLooper());
            adViewRef = new WeakReference<SplashAdView>(adView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adViewRef == null) return;
            SplashAdView adView = adViewRef.get();
            if (adView == null) {
                return;
            }
            switch (msg.what) {
                // 加载失败
                case 71: {
                    adView.onSplashFailed();
                    break;
                }
                // 重试
                case 770: {
                    // Spends one retry, then repeats show or hide depending on autoShow; a new
                    // failure comes back through event 71.
                    adView.retryCount--;
                    if (adView.handler != null) {
                        adView.handler.removeMessages(770);
                    }
                    if (adView.autoShow) adView.show();
                    else adView.hide();
                    break;
                }
            }
        }
    }
}
