/*
 * Runs a view engine for a lock screen host. The host gives it a context, a renderer and optional
 * handlers, then loads a root view from an XML path through ViewLoader. The renderer calls back
 * here as EngineCallback for bitmaps, content queries, unlocks, activity starts and lifecycle
 * requests, and each is forwarded to whichever handler is set. onLoadFinished registers the loaded
 * icon, lock and screen-state elements, and destroy releases them. While the view is shown, a
 * registered accelerometer writes smoothed axis values and a shake count into the engine's
 * variables.
 */
package com.quadetia.engine.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import unnamed.QikuLogger;
import unnamed.CachedBitmap;
import unnamed.ContentQuery;
import unnamed.ContextUtils;
import unnamed.DefaultIconProvider;
import unnamed.DefaultLockListener;
import unnamed.EngineCallback;
import unnamed.EngineContentProvider;
import unnamed.FileUtil;
import unnamed.IconElement;
import unnamed.IconProvider;
import unnamed.IntentCallback;
import unnamed.LockElement;
import unnamed.LockHandler;
import unnamed.LockListener;
import unnamed.PrefixedModel;
import unnamed.Renderer;
import unnamed.ScreenStateElement;
import unnamed.ScreenStateHandler;
import unnamed.SettingsBase;
import unnamed.StatusHandler;
import unnamed.ViewLoader;
import unnamed.WeatherContentProvider;
import unnamed.WeatherManager;

public class EngineManager implements SensorEventListener, EngineCallback {
	public static final String TAG = "EngineManager";
	
	/**
	 * setMode stores these values and getMode returns them; nothing in this class branches on
	 * them.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_FORCE = 1;
	public static final int MODE_FORCE_ALT = 2;

	public Context context;

	protected ViewLoader viewLoader;
	protected Renderer renderer;

	private Sensor accelerometer;
	private SensorManager sensorManager;
	/**
	 * These are the variable names for axes 0 to 2, set on a background thread by registerSensor;
	 * a null entry leaves that axis unpublished.
	 */
	private String[] sensorTargets;
	/**
	 * Running smoothed value per axis, reset to zeros by each registerSensor call.
	 */
	private float[] sensorValues;

	protected IntentCallback unlockHandler;
	protected StatusHandler statusHandler;
	public IconProvider iconProvider;
	protected LockHandler lockHandler;
	protected ScreenStateHandler screenStateHandler;
	protected LockListener lockListener;
	
	/**
	 * This is static, so one setEnabled call changes isEnabled for every instance.
	 */
	protected static boolean enabled;

	private boolean sensorRegistered;
	public boolean visible;

	/**
	 * lastShakeTime and shakeCooldown together make a burst of strong readings count as one shake
	 * in onSensorChanged.
	 */
	private long lastShakeTime;
	private boolean shakeCooldown;

	protected IconElement iconElement;
	protected LockElement lockElement;
	protected ScreenStateElement screenStateElement;
	protected String channelId;
	protected String currentPath;
	protected int mode = MODE_NONE;
	public View rootView = null;
	/**
	 * Keys are matched exactly against the uri passed to queryContent; putContentProvider replaces
	 * any provider already under the same key.
	 */
	protected HashMap<String, EngineContentProvider> contentProviders = new HashMap<String, EngineContentProvider>();

	/**
	 * Defaults come from shared singletons and can be swapped with the setters, but setContext
	 * must still run before any load, because viewLoader is only created there.
	 */
	public EngineManager() {
		QikuLogger.debug(TAG, "EngineManager-");
		iconProvider = DefaultIconProvider.getInstance();
		lockHandler = SettingsBase.getInstance();
		lockListener = DefaultLockListener.getInstance();
		initContentProviders();
		QikuLogger.debug(TAG, "EngineManager+");
	}

	/**
	 * Set by finish and cleared by initialize; isFinished reports it.
	 */
	private boolean finished = false;

	/**
	 * Called by the host before it loads a view; subclasses add their own checks.
	 */
	public void initialize() {
		finished = false;
	}

	/**
	 * Writes a theme for the given folder when the host has none; the base engine has no theme
	 * format of its own.
	 */
	public void createDefaultTheme(String themePath) {
	}

	public boolean isFinished() {
		return finished;
	}
	/**
	 * The wrapped context goes to the ViewLoader and later to providers and handlers, while the
	 * lock handler gets the context exactly as passed in.
	 */
	public void setContext(Context context) {
		QikuLogger.debug(TAG, "setContext-");
		this.context = new AppContextWrapper(context);
		viewLoader = new ViewLoader(this.context, this);
		lockHandler.setContext(context);
		QikuLogger.debug(TAG, "setContext+");
	}

	public Context getContext() {
		return this.context;
	}
	private void initContentProviders() {
		QikuLogger.debug(TAG, "initDefaultContentProvider-");
		// The weather provider is registered by default; putContentProvider can add more URIs.
		contentProviders.put("content://weather/weather", WeatherContentProvider.getInstance());
		QikuLogger.debug(TAG, "initDefaultContentProvider+");
	}

	public ViewLoader getViewLoader() {
		return viewLoader;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	/**
	 * renderer must be non-null, since setCallback is called on it at once; this routes the
	 * renderer's events back to this object.
	 */
	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
		this.renderer.setCallback(this);
	}

	public void setUnlockHandler(IntentCallback unlockHandler) {
		this.unlockHandler = unlockHandler;
	}

	public void setStatusHandler(StatusHandler statusHandler) {
		this.statusHandler = statusHandler;
	}

	public void setIconProvider(IconProvider iconProvider) {
		this.iconProvider = iconProvider;
	}

	public IconProvider getIconProvider() {
		return this.iconProvider;
	}

	public void putContentProvider(String uri, EngineContentProvider contentProvider) {
		contentProviders.put(uri, contentProvider);
	}

	public void setLockHandler(LockHandler lockHandler) {
		this.lockHandler = lockHandler;
	}

	public LockHandler getLockHandler() {
		return lockHandler;
	}

	public void setScreenStateHandler(ScreenStateHandler screenStateHandler) {
		this.screenStateHandler = screenStateHandler;
	}

	public void setLockListener(LockListener lockListener) {
		this.lockListener = lockListener;
	}

	public LockListener getLockListener() {
		return lockListener;
	}

	public static void setEnabled(boolean enabled) {
		EngineManager.enabled = enabled;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	/**
	 * Both shortcuts pass a lower bound of 0; the flag only chooses which upper bound reaches the
	 * renderer.
	 */
	public View loadViewForced(final String xmlPath){
		return loadView(xmlPath, 0, 4);
	}
	public View loadViewWithFlag(final String xmlPath,final boolean needAsyn){
		return  loadView(xmlPath,0,(needAsyn)?4:2);
	}
	
	/**
	 * Loads only when there is no rootView yet and a renderer is set; otherwise the existing view,
	 * or null, comes back with no reload. currentPath is still updated. clearRootView must run
	 * before a second load can take effect.
	 */
	public View loadView(final String xmlPath, int minForceLoad,
			int maxForceLoad) {
		QikuLogger.debug(TAG, "loadView-");
		QikuLogger.debug(TAG, "xmlPath == "+xmlPath + " minForceLoad == "+minForceLoad +" maxForLoad == "+maxForceLoad);
		currentPath = xmlPath;
		if (rootView == null && renderer != null)
		{
			renderer.setMinForceLoad(minForceLoad);
			renderer.setMaxForceLoad(maxForceLoad);
			rootView = viewLoader.loadView(xmlPath);
			renderer.onViewLoaded();
			// The marker path is the XML path with "loaded" appended and no separator added, so
			// "themes/a/" gives "themes/a/loaded"; an IOException is ignored and the view is
			// returned anyway.
			final File file = new File(xmlPath + "loaded");
			try {
				FileUtil.ensureFile(file);
			} catch (IOException e) {
			}
		}
		QikuLogger.debug(TAG, "loadView+");
		// Runs on every call, including calls that load nothing.
		PrefixedModel.setPrefix(ContextUtils.getPrefix(context));
		return rootView;
	}
	
	public View loadViewAsyncForced(final String xmlPath){
		return  loadViewAsync(xmlPath,0,4);
	}
	public synchronized View loadViewAsyncWithFlag(final String xmlPath,final boolean needAsyn){
		return  loadViewAsync(xmlPath,0,(needAsyn)?4:2);
	}
	/**
	 * Same guard as loadView, but it does not call renderer.onViewLoaded or set the prefix. Being
	 * synchronized, concurrent async loads on one instance take turns.
	 */
	public synchronized View loadViewAsync(final String xmlPath, int minForceLoad,
			int maxForceLoad) {
		QikuLogger.debug(TAG, "loadViewAsync-,xmlPath == "+xmlPath + " minForceLoad == "+minForceLoad +" maxForLoad == "+maxForceLoad);
		currentPath = xmlPath;
		if (rootView == null && renderer != null)
		{
			renderer.setMinForceLoad(minForceLoad);
			renderer.setMaxForceLoad(maxForceLoad);
			rootView = viewLoader.loadViewAsync(xmlPath);
			final File file = new File(xmlPath + "loaded");
			try {
				FileUtil.ensureFile(file);
			} catch (IOException e) {
			}
		}

		QikuLogger.debug(TAG, "loadViewAsync+");

		return rootView;
	}
	public View getRootView() {
		return rootView;
	}

	public void clearRootView() {
		rootView = null;
	}

	/**
	 * The sensor is unregistered first, so no event arrives while the view loader is torn down.
	 */
	public void destroy() {
		if (sensorRegistered) {
			sensorRegistered = false;
			sensorManager.unregisterListener(this);
		}

		if (renderer != null) {
			renderer.destroy();
			renderer = null;
		}

		// Providers are released while viewLoader is still alive, because each release call
		// receives it.
		for (final EngineContentProvider contentProvider : contentProviders.values()) {
			contentProvider.release(viewLoader);
		}

		if (viewLoader != null) {
			viewLoader.destroy();
			viewLoader = null;
		}
		
		if(lockHandler != null){
			lockHandler.destroy();
			lockHandler = null;
		}

		// iconProvider and lockListener stay set after unregistering, unlike lockHandler and
		// screenStateHandler, which are cleared.
		if (iconProvider != null) {
			iconProvider.unregister(iconElement);
		}

		if (lockListener != null) {
			lockListener.unregister(lockElement);
		}

		if (screenStateHandler != null) {
			screenStateHandler.unregister(screenStateElement);
			screenStateHandler = null;
		}
		rootView = null;
	}

	/**
	 * With no unlockHandler set, nothing happens.
	 */
	@Override
	public void unlock() {
		QikuLogger.debug(TAG, "unlock() -");
		if (unlockHandler != null) {
			unlockHandler.onFinish();
		}
	}
	/**
	 * Does nothing once viewLoader is gone, for example after destroy. The unlock handler takes
	 * the intent if set; otherwise the activity starts directly, and any throwable is printed and
	 * swallowed.
	 */
	@Override
	public void unlockWithStartActivity(Intent intent) {
		QikuLogger.debug(TAG, "unlockWithStartActivity handle xml intent == " + intent);
		try {
			if (viewLoader != null) {
				if (this.unlockHandler != null)
					unlockHandler.onNewIntent(intent);
				else
					context.startActivity(intent);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void vibrate(long millis) {
		if (lockHandler != null) {
			lockHandler.vibrate(millis);
		}
	}

	/**
	 * Returns null while no renderer is set.
	 */
	@Override
	public CachedBitmap loadBitmap(String url, float scale, int type) {
		if (renderer != null) {
			return renderer.loadBitmap(url, scale, type);
		}
		return null;
	}

	/**
	 * Uses type 3, the same type setWidget passes.
	 */
	@Override
	public CachedBitmap loadBitmap(String url, float scale) {
		return loadBitmap(url, scale, 3);
	}

	/**
	 * finished becomes true even when no lock handler is set.
	 */
	@Override
	public void finish(String uri) {
		if (lockHandler != null) {
			lockHandler.finish(uri);
		}
		finished = true;
	}

	@Override
	public void handleAction(String name, float min, boolean vertical, boolean primary) {
		if (lockHandler != null) {
			lockHandler.handleAction(name, min, vertical, primary);
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void requestStart() {
		if (screenStateHandler != null) {
			screenStateHandler.start();
		}
	}

	@Override
	public void requestStop() {
		if (screenStateHandler != null) {
			screenStateHandler.stop();
		}
	}

	@Override
	public void requestResume() {
		if (screenStateHandler != null) {
			screenStateHandler.resume();
		}
	}

	@Override
	public void requestPause() {
		if (screenStateHandler != null) {
			screenStateHandler.pause();
		}
	}

	/**
	 * Unknown URIs are ignored. The provider gets the current wrapped context on every query, and
	 * results go back through viewLoader.
	 */
	@Override
	public void queryContent(String uri, String[] args, String defaultValue,
			String[] refreshInfo, String error, String refreshIcon,
			String[] tip, String[] condition) {
		EngineContentProvider contentProvider = contentProviders.get(uri);
		if (contentProvider != null) {
			contentProvider.setContext(context);
			contentProvider.query(viewLoader,
					new ContentQuery(uri, args, defaultValue, refreshInfo,
							error, refreshIcon, tip, condition));
		}
	}

	@Override
	public CachedBitmap getBitmap(String name) {
		return null;
	}

	/**
	 * Sensor lookup runs on a new thread, so accelerometer and sensorTargets are filled in some
	 * time after this returns, while sensorValues is reset at once. Any name other than
	 * "accelerometer" asks for sensor type 0.
	 */
	@Override
	public void registerSensor(final String sensorName, final String[] names) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				int type = sensorName.equals("accelerometer") ? Sensor.TYPE_ACCELEROMETER
						: 0;
				accelerometer = sensorManager.getDefaultSensor(type);
				sensorTargets = names;
			}
		}.start();
		sensorValues = new float[3];
	}

	/**
	 * renderer must be non-null; the redraw is requested 300 ms later.
	 */
	@Override
	public void invalidate() {
		renderer.invalidateDelayed(300L);
	}

	/**
	 * Without a renderer nothing is registered. The elements stored here are the ones destroy
	 * later unregisters. The screen-state element is only registered when a handler is set.
	 */
	@Override
	public void onLoadFinished() {
		if (renderer == null) {
			return;
		}else{
			renderer.onLoadFinished();
		}
		iconElement = viewLoader.getIconElement();
		if (iconElement != null) {
			iconProvider.setContext(context);
			iconProvider.register(iconElement);
		}

		lockElement = viewLoader.getLockElement();
		if (lockElement != null) {
			lockListener.setContext(context);
			lockListener.register(lockElement);
		}

		screenStateElement = viewLoader.getScreenStateElement();
		if (screenStateElement != null && screenStateHandler != null) {
			screenStateHandler.setContext(context);
			screenStateHandler.register(screenStateElement);
		}
	}

	@Override
	public void resetStatus(String appName) {
		if (statusHandler != null) {
			statusHandler.setStatus(0);
		}
	}

	public String widgetPath;
	protected CachedBitmap widget;
	protected float widgetScale;

	/**
	 * Path and scale are stored even without a renderer, but the bitmap is only loaded when one is
	 * set.
	 */
	@Override
	public void setWidget(String widgetPath, float scale) {
		this.widgetPath = widgetPath;
		this.widgetScale = scale;
		if (renderer != null) {
			widget = renderer.loadBitmap(this.widgetPath, this.widgetScale, 3);
		}
	}

	public CachedBitmap getWidget() {
		return widget;
	}

	@Override
	public void startActivity(Intent intent) {
		QikuLogger.debug(TAG, "startActivity handle xml intent == " + intent);
		if (viewLoader != null) {
			try {
				if (unlockHandler != null) {
					unlockHandler.onReceive(intent);
				} else {
					context.startActivity(intent);
				}
				// Reached only if the handoff above did not throw; the intent's URI form is then
				// reported to WeatherManager.
				String url = intent.toUri(0);

				WeatherManager.getInstance().onActivityStarted(url);

			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	@Override
	public void handleCommand(String command) {

	}

	@Override
	public CachedBitmap createBitmap(int width, int height, Bitmap.Config config) {
		if (renderer != null) {
			return renderer.createBitmap(width, height, config);
		}
		return null;
	}

	/**
	 * viewLoader must exist. sensorRegistered keeps the listener from being registered twice, and
	 * nothing is registered until registerSensor's thread has set accelerometer.
	 */
	@Override
	public void onShow() {
		visible = true;
		viewLoader.onShow();
		if (accelerometer != null && !sensorRegistered) {
			sensorRegistered = true;
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Unregisters only what onShow registered, so repeated hides are harmless.
	 */
	@Override
	public void onHide() {
		visible = false;
		viewLoader.onHide();
		if (accelerometer != null && sensorRegistered) {
			sensorRegistered = false;
			sensorManager.unregisterListener(this);
		}
	}

	public void resumeView() {
		viewLoader.resume();
	}

	public void pauseView() {
		viewLoader.pause();
	}

	/**
	 * Never returns null: a missing id becomes "" and is stored.
	 */
	@Override
	public String getChannelId() {
		if (channelId == null) {
			channelId = "";
		}
		return channelId;
	}

	/**
	 * Assumes sensorTargets has at least three entries. Any exception, such as a missing target
	 * array or a non-numeric shake value, is swallowed and that event is dropped.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (viewLoader == null) {
			return;
		}
		try {
			// Smooth each axis and publish it to its mapped variable
			for (int i = 0; i < 3; i++) {
				if (sensorTargets[i] != null) {
					// Exponential smoothing with weight 0.15 on the new reading: from 0, two
					// readings of 10 give 1.5, then 0.85*1.5+1.5=2.775.
					sensorValues[i] = 0.85f * sensorValues[i] + 0.15f
							* event.values[i];
					viewLoader.engine.variables.set(sensorTargets[i], sensorValues[i] + "");
				}
			}
			// A strong reading on any axis counts as one shake until the device settles for a second
			if (Math.abs(event.values[0]) > 17f
					|| Math.abs(event.values[1]) > 17f
					|| Math.abs(event.values[2]) > 17f) {
				if (!shakeCooldown) {
					String shakeValue = viewLoader.engine.variables.get("shake");
					// A missing or empty value counts as 0, so "" becomes "1" and "2" becomes "3".
					int shakeCount = (shakeValue == null || shakeValue.isEmpty()) ? 0
							: Integer.parseInt(shakeValue);
					viewLoader.engine.variables.set("shake", (++shakeCount) + "");
					shakeCooldown = true;
					lastShakeTime = SystemClock.uptimeMillis();
				}
			} else {
				// The cooldown clears only on a below-threshold reading more than 1000 ms after
				// the last counted shake: after a shake at 5000, a calm reading at 5800 keeps it
				// and one at 6001 clears it.
				if (Math.abs(SystemClock.uptimeMillis() - lastShakeTime) > 1000) {
					shakeCooldown = false;
				}
			}

		} catch (Throwable t) {
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	
	public int getMode() {
		return mode;
	}
	
	/**
	 * Reports this class's own class loader instead of the base context's.
	 */
	static class ClassLoaderContext extends ContextWrapper {

		public ClassLoaderContext(Context base) {
			super(base);
		}

		@Override
		public ClassLoader getClassLoader() {
			return EngineManager.class.getClassLoader();
		}
	}
	
	/**
	 * Both getClassLoader and getApplicationContext resolve classes through this class's loader,
	 * so code that reaches for the application context still loads engine classes. It falls back
	 * to base when base has no application context.
	 */
	public static class AppContextWrapper extends ContextWrapper {
		ClassLoaderContext loaderContext;

		public AppContextWrapper(Context base) {
			super(base);
			Context appContext = base.getApplicationContext();
			loaderContext =  new ClassLoaderContext(appContext != null ? appContext : base);
		}
		
		@Override
		public ClassLoader getClassLoader() {
			return EngineManager.class.getClassLoader();
		}

		@Override
		public Context getApplicationContext() {
			return loaderContext;
		}
	}

}
