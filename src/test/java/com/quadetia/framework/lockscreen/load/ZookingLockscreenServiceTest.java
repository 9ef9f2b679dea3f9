/*
 * Checks ZookingLockscreenService as a host loads it. With the lock-screen engine package
 * installed and carrying its channel metadata, onInit succeeds and asks the weather app's request
 * service for data under the app id. Answers arrive as WEATHER_RESULT broadcasts with a JSON body,
 * and only those whose appID matches fill WeatherProvider, which turns tmp, low and high into
 * display strings. A version request broadcast gets a version response, and a release message sent
 * right after a weather answer is accepted.
 */
package com.quadetia.framework.lockscreen.load;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalrira.android.thememall.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.HashMap;

import unnamed.BaseMessageHandler;
import unnamed.WeatherProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZookingLockscreenServiceTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void hostStartsLockScreenServiceAndWeatherReachesIt() throws Exception {
        Application app = TestHost.device();
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.ibimuyu.lockscreen";
        engine.applicationInfo = new ApplicationInfo();
        engine.applicationInfo.packageName = engine.packageName;
        engine.applicationInfo.metaData = new Bundle();
        engine.applicationInfo.metaData.putString("IBIMUYUCHANNEL", "qiku");
        // The engine is installed with its channel metadata before onInit, which returns true with
        // it present.
        shadowOf(app.getPackageManager()).installPackage(engine);

        ZookingLockscreenService service = new ZookingLockscreenService();
        assertTrue(service.onInit(app, new Handler(Looper.getMainLooper()), 0));
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.icoolme.android.weather.service.WeatherInfoRequestService", request.getComponent().getClassName());
        assertEquals("YOUR_APP_ID", request.getStringExtra("appID"));

        // An answer meant for another app is ignored; the app's own answer fills the weather.
        weather(app, "other", "30");
        // This answer names another app id, so no temperature is stored.
        assertEquals(null, WeatherProvider.getInstance().getValues().get("temperature"));
        weather(app, "YOUR_APP_ID", "5");
        HashMap<String, String> values = WeatherProvider.getInstance().getValues();
        // tmp "5" becomes "5℃", and low "1" with high "9" become "1℃~9℃".
        assertEquals("5℃", values.get("temperature"));
        assertEquals("1℃~9℃", values.get("temperature_range"));
        assertEquals("11", values.get("weather_type"));
        assertEquals("A", values.get("city_name"));

        app.sendBroadcast(new Intent("com.quadetia.version.request"));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.quadetia.version.response"
                .equals(i.getAction()) && "149".equals(i.getStringExtra("version"))));

        // The host releases the lock screen just after a weather answer came in.
        app.sendBroadcast(new Intent("com.icoolme.android.weather.WEATHER_RESULT").putExtra("appID", "YOUR_APP_ID")
                .putExtra("WeatherResult", "{\"city\":\"A\",\"low\":\"1\",\"high\":\"9\",\"tmp\":\"6\",\"wp\":\"3\",\"wea\":\"7\"}"));
        ShadowLooper.idleMainLooper();
        // The release message comes right after a weather answer was handled; onWrapperMsg returns
        // true for it.
        assertTrue(service.onWrapperMsg(Message.obtain(null, BaseMessageHandler.MSG_RELEASE)));
        // Advances the main looper 600 ms so work posted with a delay up to then also runs inside
        // the test.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static void weather(Application app, String appId, String temperature) {
        app.sendBroadcast(new Intent("com.icoolme.android.weather.WEATHER_RESULT").putExtra("appID", appId)
                .putExtra("WeatherResult", "{\"city\":\"A\",\"low\":\"1\",\"high\":\"9\",\"tmp\":\""
                        + temperature + "\",\"wp\":\"3\",\"wea\":\"7\"}"));
        // Runs main-looper work due within 600 ms so the answer is fully handled before the caller
        // reads WeatherProvider.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }
}
