/*
 * Shows a splash ad in a container using two stacked full-size layers, a content layer holding a
 * SplashAdView and a mask layer above it. Lifecycle calls go to the SplashAdView, and handleEvent
 * forwards each known event type to the listener; on type 76 it also starts a SplashCore, whose
 * results arrive through a SplashAdListener wrapping this container. refreshAd then shows the
 * SplashCore output in the mask layer and cross-fades it in over one second while the content
 * fades out. destroy releases the view and loader, while release empties the container.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qc.sdk.yy.AdItem;
import com.qc.sdk.internal.SplashAdListener;

public class SplashAdContainer implements AdEventListener2, AdLifecycle {
	ViewGroup container;
	Activity activity;
	AdItem adInfo;
	SplashAdView adView;
	boolean fullScreen;

	public boolean closed = false;
	public AdEventListener2 listener;
	SplashCore splashLoader;

	/**
	 * Does nothing until startLoader has created the loader.
	 */
	public static void refreshAd(SplashAdContainer adContainer) {
		adContainer.switchLayers();
	}

	ViewGroup maskLayer;
	ViewGroup contentLayer;

	public SplashAdContainer(final Activity activity, AdItem adInfo, ViewGroup container, View skipContainer, boolean fullScreen, AdEventListener2 listener) {
		this.activity = activity;
		this.container = container;
		this.adInfo = adInfo;
		this.fullScreen = fullScreen;
		this.listener = listener;
		AdLogger.debug("init load ep===> " + adInfo.epId);
		contentLayer = new FrameLayout(this.activity);
		// The content layer is added first, so the mask layer draws above it.
		this.container.addView(contentLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		maskLayer = new FrameLayout(this.activity);
		this.container.addView(maskLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Zero-duration animations make the content fully visible and the mask transparent at
		// once.
		contentLayer.setAlpha(0.0f);
		contentLayer.setVisibility(View.VISIBLE);
		contentLayer.animate().alpha(1.0f).setDuration(0).setListener(null);

		maskLayer.animate().alpha(0.0f).setDuration(0).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {

			}
		});

		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		// This container is passed as the view's last argument, an AdEventListener2.
		adView = new SplashAdView(this.activity, this.adInfo, contentLayer, null, this.fullScreen, this);
	}

	private void startLoader() {
		if (maskLayer != null && contentLayer != null) {
			// The mask is reset to transparent and visible before loading, so the later fade-in
			// starts from 0.
			maskLayer.setAlpha(0.0f);
			maskLayer.setVisibility(View.VISIBLE);
			// Any earlier loader is destroyed, so at most one exists.
			if (splashLoader != null) {
				splashLoader.destroy();
				splashLoader = null;
			}
			splashLoader = new SplashCore(activity, adInfo.epId, new SplashEventDispatcher(new SplashAdListener(this)));
			splashLoader.load();
		}
	}

	private void switchLayers() {
		// This requires startLoader to have run first; otherwise nothing happens.
		if (splashLoader != null && maskLayer != null && contentLayer != null) {
			splashLoader.showIn(maskLayer);
			// Both fades take 1000 ms and run at the same time.
			maskLayer.animate().alpha(1.0f).setDuration(1000).setListener(null);
			contentLayer.animate().alpha(0.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
				}
			});
		}
	}


	@Override
	public boolean isValid() {
		return adView != null ? adView.isValid() : false;
	}

	@Override
	public void show() {
		if (adView != null) {
			adView.show();
		}
	}

	@Override
	public void hide() {
		if (adView != null) {
			adView.hide();
		}
	}

	@Override
	public void bindCallback(AdEventListener2 listener) {
		if (adView != null) {
			adView.bindCallback(listener);
		}
	}

	@Override
	public void onEvent(SplashEvent event) {
		if (adView != null) {
			adView.onEvent(event);
		}
	}

	@Override
	public void handleEvent(AdRequestBuilder3 ad) {
		if (ad == null) {
			return;
		}
		// Each case sends a fresh AdRequestBuilder3 with the same type, copying the error for 71
		// and the timeout for 78; other types are dropped.
		switch (ad.type) {
			case 70:
				if (listener != null) {
					listener.handleEvent(new AdRequestBuilder3().setType(70));
				}
				break;
			case 71:
				if (listener != null) {
					listener.handleEvent(new AdRequestBuilder3().setType(71).setError(ad.error));
				}
				break;
			case 74:
				if (listener != null) {
					listener.handleEvent(new AdRequestBuilder3().setType(74));
				}
				break;
			case 75:
				if (listener != null) {
					listener.handleEvent(new AdRequestBuilder3().setType(75));
				}
				break;
			case 76: {
				if (listener != null) {
					listener.handleEvent(new AdRequestBuilder3().setType(76));
				}
				// The loader starts even when no listener is set.
				startLoader();
				break;
			}
			case 78: {
				if (listener != null) {
					listener.handleEvent(new AdRequestBuilder3().setType(78).setTimeout(ad.timeout));
				}
				break;
			}
			case 80: {
				// When closed is true or no listener is set, type 80 is ignored and the loader is
				// kept.
				if (listener != null && !closed) {
					listener.handleEvent(new AdRequestBuilder3().setType(80));
					if (splashLoader != null) {
						splashLoader.destroy();
						splashLoader = null;
					}
				}
				break;
			}
		}
	}

	@Override
	public void pause() {
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	public void release() {
		// container must still be set, so a second call throws NullPointerException; this does not
		// destroy the view or the loader.
		container.removeAllViews();
		container = null;
		listener = null;
	}

	@Override
	public void destroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		if (splashLoader != null) {
			splashLoader.destroy();
			splashLoader = null;
		}
	}

	@Override
	public void setCallback(AdEventListener2 callback) {

	}
}
