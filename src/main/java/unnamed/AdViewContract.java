/*
 * Every member is a default method, so an implementation overrides only what it has: AdResponse,
 * for one, supplies the title, icon, listeners and an icon view, and keeps the other defaults. The
 * defaults give empty strings for texts, zero for numbers, null for views and the image list, and
 * do nothing for listeners and lifecycle calls.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * One loaded ad of the ad SDK: its texts and images, the views it binds to, its listeners and
 * its life. Each kind of ad overrides what it has; the rest answers empty.
 */
public interface AdViewContract {

    default int getAdStyle() {
        return 0;
    }

    default void setAdStyle(int style) {
    }

    /**
     * AdResponse returns an icon image whose tap sends event 75 to the listener from
     * setEventListener; the default null means callers must check before adding the view.
     */
    default View createAdView(Context context, boolean inList) {
        return null;
    }

    default View createAdViewWithClickViews(ViewGroup parent, List<View> clickViews) {
        return null;
    }

    default View createCustomAdView(ViewGroup parent, List<View> clickViews, View customView,
                                    FrameLayout.LayoutParams layoutParams, AdRenderOptions options) {
        return null;
    }

    default View createLayoutAdView(ViewGroup parent, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        return null;
    }

    default View createLogoView(Context context) {
        return null;
    }

    default void setDownloadListener(DownloadListener listener) {
    }

    default void setEventListener(AdEventListener2 listener) {
    }

    /**
     * ApiAdRenderer passes its callback here and its event listener through setEventListener.
     */
    default void setSubEventListener(AdEventListener2 listener) {
    }

    default String getTitle() {
        return "";
    }

    default String getDescription() {
        return "";
    }

    default String getIconUrl() {
        return "";
    }

    default String getImageUrl() {
        return "";
    }

    /**
     * Null, not an empty list, unlike the text getters, so a caller must check it before
     * iterating.
     */
    default List<String> getImageUrls() {
        return null;
    }

    default String getButtonText() {
        return "";
    }

    default int getWidth() {
        return 0;
    }

    default int getHeight() {
        return 0;
    }

    default int getSlot() {
        return 0;
    }

    default int getDisplayMode() {
        return 0;
    }

    default int getOrientation() {
        return 0;
    }

    default int getRefreshInterval() {
        return 0;
    }

    default void onExposure() {
    }

    default void onClick() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void release() {
    }

    default void reset() {
    }

    default AppInfoSource getTemplate() {
        return null;
    }

    /**
     * False unless a type overrides it.
     */
    default boolean isReady() {
        return false;
    }
}
