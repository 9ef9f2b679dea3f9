/*
 * Tests the plug-in engine path through VLifePlugInManager and TiantianPlugInManager, each used as
 * a PlugInDownloader. confirmDownload initialises the manager and waits for the serial executor to
 * reach a marker task. It then calls isInstalled on a bare activity, which raises a QKAlertDialog
 * that it confirms. During the download test, this test object sits on the default EventBus and
 * collects the BusEvent that hands the apk path on for install. The last test calls
 * PlugPkgReceiver.onReceive directly with package-added intents and reads the names each manager
 * keeps.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.external.plugin.PlugPkgReceiver;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlugInDownloaderTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    /**
     * Written by onEvent and read by the polling test thread, so a copy-on-write list lets both
     * use it without locking.
     */
    public final List<BusEvent> events = new CopyOnWriteArrayList<>();

    /**
     * greenrobot EventBus 2 finds subscriber methods by the name onEvent.
     */
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    /**
     * The engine check of a detail screen: the server names the plug-in (asked once a process),
     * the user agrees to get it.
     */
    private void confirmDownload(PlugInDownloader manager) throws Exception {
        manager.initialize(null);
        CountDownLatch asked = new CountDownLatch(1);
        // The latch falls only when the executor reaches this task, after the work initialize
        // queued on it. The wait is capped at 10 seconds.
        ExecutorUtil.serialExecutor.execute(asked::countDown);
        asked.await(10, TimeUnit.SECONDS);
        // Delivers the results posted back to the main thread before the install check.
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The engine is absent, so the check shows the download confirmation, which then becomes
        // the latest dialog.
        assertFalse(manager.isInstalled(activity));
        QKAlertDialog confirm = (QKAlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void downloadsTheEngineAndHandsItOnForInstall() throws Exception {
        TestHost.online();
        // Registers before the download starts, so the hand-off event is not missed.
        EventBus.getDefault().register(this);
        try {
            confirmDownload(VLifePlugInManager.getInstance());
            TestHost.await(() -> !events.isEmpty(), 10000);
        } finally {
            // Unregisters in finally so the test object is not left on the process-wide bus.
            EventBus.getDefault().unregister(this);
        }
        File apk = new File(PathUtil.getDownloadDir(10), "vlife.apk");
        // The download dialog ends at the whole file.
        ShadowLooper.idleMainLooper();
        // Of all dialogs shown, keeps the last one that has a downloaded_progress view.
        TextView percent = ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.downloaded_progress))
                .filter(view -> view != null).reduce((first, last) -> last).get();
        assertEquals("100%", percent.getText().toString());
        // Action 12545 carries the downloaded file's path as its message.
        assertEquals(12545, events.get(0).getActionId());
        assertEquals(apk.getPath(), events.get(0).getMessage());
        assertTrue(apk.exists());
        // The VLife manager asks /scene/plugin with engineCodeType 1.
        assertTrue(TestHost.server().requests().stream().anyMatch(r -> r.path.equals("/scene/plugin")
                && "1".equals(r.query.get("engineCodeType"))));
    }

    @Test
    public void dropsAnEngineWhoseMd5DoesNotMatch() throws Exception {
        Application app = TestHost.online();
        // Serves a body whose MD5 cannot match, so verification fails.
        TestHost.server().setReply("/files/plugin/2.apk", "not the plug-in");
        try {
            confirmDownload(TiantianPlugInManager.getInstance());
            String failed = app.getString(R.string.verify_plugin_failed);
            TestHost.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
        } finally {
            // A null reply puts back the default file.
            TestHost.server().setReply("/files/plugin/2.apk", null);
        }
        // After a failed check, no apk is kept in the download dir.
        assertFalse(new File(PathUtil.getDownloadDir(10), "tpadsz.apk").exists());
    }

    @Test
    public void takesTheNameOfAnAddedEnginePackage() {
        Application app = TestHost.device();
        // as the system hands it to the receiver that AppState registers
        PlugPkgReceiver receiver = new PlugPkgReceiver();
        // "package:com.x.vlife" gives the VLife manager its package name, which is also written to
        // the file "vlife" under the package dir.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.x.vlife")));
        assertEquals("com.x.vlife", VLifePlugInManager.getInstance().getPluginPackageName());
        assertEquals("com.x.vlife", FileUtils2.readString(PathUtil.getPackageDir(), "vlife").trim());

        // A package named "a" leaves the VLife name as it was.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:a")));
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.y.manufacturer")));
        assertEquals("com.x.vlife", VLifePlugInManager.getInstance().getPluginPackageName());
        // com.y.manufacturer is taken by the Tiantian manager instead.
        assertEquals("com.y.manufacturer", TiantianPlugInManager.getInstance().getPluginPackageName());
    }
}
