/*
 * Follows the home interstitial: with ReaperAdSDK.sFill on, ThememallHomeActivity starts
 * FloatingContainer, which shows the ad as a dialog and finishes once that dialog is dismissed.
 * sFill is a static switch, so the teardown turns it off before ending the process and later tests
 * get no fill.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.FloatingContainer;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.norrinix.loader.ReaperAdSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InteractionAdManagerTest {

    @After
    public void endProcess() throws Exception {
        ReaperAdSDK.sFill = false;
        TestHost.endProcess();
    }

    /** Once the home interstitial (pos 2052) has rendered, home opens FloatingContainer to show it. */
    @Test
    public void renderedInterstitialOpensOverHomeAndClosesWithTheAd() throws Exception {
        TestHost.online();
        // The ad SDK is initialised before fill is switched on and before home is built.
        SplashAdManager.initAdSdk();
        ReaperAdSDK.sFill = true;
        ThememallHomeActivity home = Robolectric.buildActivity(ThememallHomeActivity.class).setup().get();
        // Runs the work posted to the main looper, after which home has started its next activity.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FloatingContainer.class.getName(), next.getComponent().getClassName());
        // Builds FloatingContainer with the exact intent home started, so it gets the same extras.
        FloatingContainer floating = Robolectric.buildActivity(FloatingContainer.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        // The dismiss callback runs through the main looper; only after idling does the container
        // finish.
        ShadowLooper.idleMainLooper();
        assertTrue(floating.isFinishing());
    }
}
