/*
 * Tests the exit dialog on the home activity. Pressing back shows ExitDialog, which holds one ad
 * view when the ad SDK's static fill flag is set. Without fill it hides the ad container and the
 * divider. Continue closes the dialog and keeps home open, while exit finishes home; tearDown
 * clears the static flag for later tests.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.dalrira.android.show.ad.domestic.R;
import com.dalrira.android.thememall.TestHost;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExitManagerTest {

    @After
    public void endProcess() throws Exception {
        ReaperAdSDK.sFill = false;
        TestHost.endProcess();
    }

    private static ThememallHomeActivity home(boolean fill) {
        TestHost.online();
        // The ad SDK is set up and the fill flag set before home is built, so the dialog's ad
        // request sees that flag.
        SplashAdManager.initAdSdk();
        ReaperAdSDK.sFill = fill;
        return Robolectric.buildActivity(ThememallHomeActivity.class).setup().get();
    }

    /** Back on home opens the exit dialog; it gets the ad once rendered. */
    private static ExitDialog back(ThememallHomeActivity home) {
        home.onBackPressed();
        // Runs posted main-looper work so the dialog is showing before it is fetched.
        ShadowLooper.idleMainLooper();
        return (ExitDialog) ShadowDialog.getLatestDialog();
    }

    private static ViewGroup adContainer(ExitDialog dialog) {
        return dialog.findViewById(R.id.reaper_ad_container);
    }

    @Test
    public void exitDialogShowsTheAdAndLeavesOnlyOnExit() {
        ThememallHomeActivity home = home(true);
        ExitDialog dialog = back(home);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, adContainer(dialog).getVisibility());
        // One child: the rendered ad view.
        assertEquals(1, adContainer(dialog).getChildCount());
        dialog.findViewById(R.id.tv_continue).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // A second back opens a new dialog; its exit button finishes home.
        back(home).findViewById(R.id.tv_exit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutFillTheDialogShowsWithoutAdArea() {
        ExitDialog dialog = back(home(false));
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, adContainer(dialog).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ad_divider).getVisibility());
    }
}
