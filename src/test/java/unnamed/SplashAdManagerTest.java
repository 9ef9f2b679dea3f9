/*
 * Robolectric tests of the splash screen, QikuShowActivity, driven by the ad SDK's static fill
 * flag and by the main looper's clock. With fill, an ad view lands in the ad container and novice
 * protection is turned off. The next screen opens only after the looper has idled a further 7
 * seconds, while a click on the ad followed by pause and resume opens home at once. Without fill
 * the screen redirects after about 3 seconds to the theme detail named by the rid extra, keeps
 * novice protection and logs a request failure. The teardown resets the fill flag and ends the
 * process.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.QikuShowActivity;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.os.show.R;
import com.norrinix.loader.ReaperAdSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest {

    @After
    public void endProcess() throws Exception {
        ReaperAdSDK.sFill = false;
        TestHost.endProcess();
    }

    /**
     * Returns the whole events log as text, or an empty string when nothing has been logged yet,
     * so the contains() checks fail rather than throw.
     */
    private static String events(Application app) throws Exception {
        File log = new File(app.getFilesDir(), "qhstat/events.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    /**
     * Robolectric's shadow removes each started intent as it hands it out, so a second call only
     * sees activities started after the first.
     */
    private static String next(QikuShowActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A filled splash shows in the ad container, ends novice protection, then opens home once dismissed. */
    @Test
    public void filledSplashShowsThenOpensHome() throws Exception {
        Application app = TestHost.online();
        AdSdkGate.setNoviceProtection(true);
        ReaperAdSDK.sFill = true;
        QikuShowActivity splash = Robolectric.buildActivity(QikuShowActivity.class).setup().get();
        // One second of looper time lets the ad load and show, while the null check below proves
        // the redirect has not happened yet.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.ad_container)).getChildCount());
        assertFalse(AdSdkGate.isNoviceProtection());
        assertNull(next(splash));

        // Seven more seconds (eight in all) take the splash past its display time, so home has
        // started and the splash is finishing.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(ThememallHomeActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        String events = events(app);
        // The request event must carry ADID 1199 in its labels.
        assertTrue(events.contains("\"Client_AdRequest\",\"labels\":{\"ADID\":\"1199\""));
        assertTrue(events.contains("\"SDK_AdRequest_Success\""));
        assertTrue(events.contains("\"AdShow\""));
    }

    /** After a click on the splash ad, coming back opens the target at once. */
    @Test
    public void returningFromAClickedSplashOpensTheTargetAtOnce() throws Exception {
        TestHost.online();
        ReaperAdSDK.sFill = true;
        ActivityController<QikuShowActivity> c = Robolectric.buildActivity(QikuShowActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) c.get().findViewById(R.id.ad_container)).getChildAt(0).performClick();
        // The pause and resume model leaving for the ad's target and coming back; no looper idling
        // follows, so home must be started right away.
        c.pause().resume();
        assertEquals(ThememallHomeActivity.class.getName(), next(c.get()));
    }

    /** No fill redirects too (here to the theme the extras name), keeping novice protection. */
    @Test
    public void noFillRedirectsToTheNamedThemeKeepingNoviceProtection() throws Exception {
        Application app = TestHost.online();
        AdSdkGate.setNoviceProtection(true);
        Intent intent = new Intent(app, QikuShowActivity.class).putExtra("rid", 5L).putExtra("rname", "x");
        QikuShowActivity splash = Robolectric.buildActivity(QikuShowActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(next(splash));
        // Two more seconds (three in all) are enough for the no-fill redirect to the theme detail.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(OnlineThemeDetailActivity.class.getName(), next(splash));
        assertTrue(AdSdkGate.isNoviceProtection());
        assertTrue(events(app).contains("\"SDK_AdRequest_Fail\""));
    }
}
