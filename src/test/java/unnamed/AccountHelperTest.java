/*
 * Tests the account receivers through AccountHelper. Each test waits for app start to register
 * CloudReceiver and then signs a user in on the test host. A login broadcast makes the helper
 * logged in, and a cloud sign-out with a logout broadcast makes it logged out. Calling the
 * connectivity callbacks' onAvailable while signed in leads to an internal login broadcast.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.user.AboutQikuShowActivity;
import com.dalrira.uac.android.api.internal.QikuAccount2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account receivers the app registers at start: the cloud account's sign-in/out and the network's return. */
@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    private static Application started() throws Exception {
        Application app = TestHost.online();
        // AppState registers them from its start thread once a process; TestHost.device on a later
        // test's Application of the same sandbox.
        assertTrue(TestHost.await(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof AccountHelper.CloudReceiver), 3000));
        // Signs the test user in only after the receiver exists, so the broadcasts sent next reach
        // it with a user present.
        TestHost.signIn("u1", "13812345678");
        return app;
    }

    @Test
    public void cloudSignInAndOutReachTheApp() throws Exception {
        Application app = started();

        app.sendBroadcast(new Intent(AccountIntents.ACTION_LOGIN));
        assertTrue(TestHost.await(() -> AccountHelper.getInstance().isLoggedIn(), 5000));

        // The cloud account is signed out before the logout broadcast is handled on the main
        // looper.
        QikuAccount2.signOut();
        app.sendBroadcast(new Intent(AccountIntents.ACTION_LOGOUT));
        ShadowLooper.idleMainLooper();
        assertFalse(AccountHelper.getInstance().isLoggedIn());
    }

    @Test
    public void returningNetworkRefreshesTheSignedInAccount() throws Exception {
        Application app = started();
        Activity open = Robolectric.buildActivity(AboutQikuShowActivity.class).setup().get();
        // Waits for AppState init to finish, then clears earlier broadcasts so only those caused
        // by the network callbacks count.
        TestHost.await(() -> AppState.getInstance().isInited(), 5000);
        shadowOf(app).clearBroadcastIntents();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calls every registered network callback as if the network had come back.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }

        // Copies the broadcast list before streaming because broadcasts may still be added from
        // another thread while it is read.
        assertTrue(TestHost.await(() -> new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
                .anyMatch(i -> AccountIntents.ACTION_LOGIN_INTERNAL.equals(i.getAction())), 5000));
        open.finish();
    }
}
