/*
 * Message handler that adds several behaviours to BaseMessageHandler. It answers version-request
 * broadcasts with a fixed version string, and it registers the feedback settings, the weather
 * provider and the device-info model. Intents whose target is "camera" are routed to
 * CameraLauncher. start registers the broadcast receiver on appContext after the base start, and
 * unregisterVersionReceiver removes it. scheduleInit defers weather initialisation and onStart by
 * 500 ms on the calling thread's looper.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class VersionRequestHandler extends BaseMessageHandler {
    private BroadcastReceiver versionReceiver;
    private static final String TAG = "QikuMsgHandler";
    private static final String VERSION_REQUEST_ACTION = "com.quadetia.version.request";
    private static final String VERSION_RESPONSE_ACTION = "com.quadetia.version.response";

    public VersionRequestHandler() {
        versionReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
			    try {
			        // Only the request action is answered. The reply carries the extra "version"
			        // with the value "149" and goes to any receiver of the response action.
			        if (VERSION_REQUEST_ACTION.equalsIgnoreCase(intent.getAction())) {
			            //此处为发送响应
			    		Intent response = new Intent ();
			    		response.setAction (VERSION_RESPONSE_ACTION);
			    		response.putExtra("version", "149");
			    		//发送广播到任意匹配的上面的标签组件中
			    		context.sendBroadcast(response);
			        }
			    } catch (Exception e) {
			    }
			}
		};
    }

	@Override
	public boolean start(Context context, Handler client) {
        QikuLogger.debug(TAG, "QikuMsgHandler");
		boolean result = super.start(context, client);
		
		// The receiver is registered even when the base start returned false; that result is
		// reported only afterwards.
		IntentFilter versionFilter  = new IntentFilter(VERSION_REQUEST_ACTION);
		appContext.registerReceiver(versionReceiver, versionFilter);
		
		if (!result)
			return false;
		
		return true;
	}
	
    @Override
    protected void initSettings() {
        registry.addSettings(FeedbackSettings.create());
    }

	@Override
	protected void onRelease() {
	}

	// 延迟一段时间再初始化
	@Override
	protected boolean scheduleInit() {
        // The Handler is bound to the looper of the thread that calls scheduleInit, so that thread
        // must have one. Returning true reports the initialisation as scheduled, not as done.
        new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                WeatherManager.getInstance().init();
                VersionRequestHandler.this.onStart();
            }
        }.sendEmptyMessageDelayed(0, 500);
        return true;
    }

    @Override
    protected void registerWeatherProvider() {
        registry.registerProvider("content://weather/weather", WeatherProvider.getInstance());
        WeatherProvider.getInstance().initialize(appContext);
    }

    @Override
    public boolean isBlocked(Intent intent) {
        // A camera intent is not blocked while fingerprint unlock mode 2 is set; in every other
        // case the base rule decides.
        if ("camera".equals(IntentUtils.getTarget(intent))) {
            if (CameraLauncher.getInstance(appContext).isFingerprintUnlock()) {
                return false;
            }
        }
        return super.isBlocked(intent);
    }

    @Override
    public void handleIntent(Intent intent) {
        if ("camera".equals(IntentUtils.getTarget(intent))) {
            CameraLauncher.getInstance(appContext).launchCamera();
        } else {
            super.handleIntent(intent);
        }
    }
    
    @Override
	protected void registerDeviceInfo() {
        // Passes hostContext rather than appContext. The model keeps the application context of
        // whatever it receives, and only the first call creates it.
        ConfigManager.getInstance().setDeviceInfoModel(DefaultDeviceInfoModel.getInstance(hostContext));
	}
    
    @Override
    protected boolean unregisterVersionReceiver() {
        // Throwable is swallowed, so a receiver that was never registered or was already removed
        // does not stop the base cleanup.
        try{
            appContext.unregisterReceiver(versionReceiver);
        }catch(Throwable e) {
        }
        return super.unregisterVersionReceiver();
    }
}
