/*
 * Robolectric test of WeatherProvider on the device host. Initialize must start a service in the
 * weather app that asks for a result list including tmp. The test then feeds WEATHER_RESULT
 * broadcasts: one whose appID is not YOUR_APP_ID must leave the values empty. A matching one must
 * become city_name, temperatures with ℃ and a weather_type, and the listener must get a map equal
 * to getValues().
 */
package unnamed;

import android.app.Application;
import android.content.Intent;

import com.dalrira.android.thememall.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherProviderTest {

    /** Not the app's instance: another test's lock screen may have started that one already. */
    private final WeatherProvider weather = new WeatherProvider();

    @After
    public void tearDown() throws Exception {
        weather.release();
        TestHost.endProcess();
    }

    private static void sendResult(Application app, String appId, String json) throws Exception {
        app.sendBroadcast(new Intent("com.icoolme.android.weather.WEATHER_RESULT")
                .putExtra("appID", appId).putExtra("WeatherResult", json));
        // Waits 700 ms on a condition that never holds, giving the broadcast time to be handled
        // before the caller checks the values.
        TestHost.await(() -> false, 700);
    }

    @Test
    public void asksTheWeatherAppAndKeepsItsAnswerForTheLockScreen() throws Exception {
        Application app = TestHost.device();
        HashMap<?, ?>[] changed = new HashMap<?, ?>[1];
        weather.addListener(values -> changed[0] = values);
        weather.initialize(app);

        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.icoolme.android.weather", request.getComponent().getPackageName());
        assertTrue(request.getStringArrayListExtra("result").contains("tmp"));

        sendResult(app, "another", "{\"city\":\"Elsewhere\",\"low\":\"1\",\"high\":\"2\",\"tmp\":\"1\",\"wp\":\"\",\"wea\":\"0\"}");
        assertTrue(weather.getValues().isEmpty());

        sendResult(app, "YOUR_APP_ID", "{\"city\":\"Harbour\",\"low\":\"12\",\"high\":\"23\",\"tmp\":\"21\",\"wp\":\"3\",\"wea\":\"3\"}");
        HashMap<String, String> values = weather.getValues();
        assertEquals("Harbour", values.get("city_name"));
        assertEquals("21℃", values.get("temperature"));
        assertEquals("12℃~23℃", values.get("temperature_range"));
        // weather_type is not the raw wea value: wea 3 comes back as 8.
        assertEquals("8", values.get("weather_type"));
        assertEquals(values, changed[0]);
    }
}
