/*
 * Tests the local font preview's apply and delete actions on files that storeFont places. open
 * reloads the font model, finds the index of the font with the given cpid, and starts the preview
 * with that local_index, the same extra the list passes. After a button press, confirm presses the
 * positive button of the latest dialog; reboots polls the PowerManager shadow, and updateFontType
 * reads update_font_type from the first font-update broadcast. TestHost.themeService.calls() lists
 * the service calls made, checked as strings.
 */
package com.dalrira.android.thememall.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import unnamed.FontUtil;
import unnamed.SingletonRegistry;

@RunWith(RobolectricTestRunner.class)
public class LocalFontPreviewTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestHost.online();
        SystemProperties.set("persist.sys.font.default_path", "");
    }

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** Opens the preview of the font with this store id the way the local list does, after its scan. */
    private LocalFontPreview open(int cpid) {
        SingletonRegistry.getFontModel().reloadLocalFonts();
        int index = 0;
        // Linear search by cpid over the freshly reloaded list; the default font is found with -1,
        // as restoresTheDefaultFont passes.
        while (SingletonRegistry.getFontModel().getLocalFonts().get(index).cpid != cpid) {
            index++;
        }
        return Robolectric.buildActivity(LocalFontPreview.class, new Intent().putExtra("local_index", index)).setup().get();
    }

    private QKAlertDialog confirm() {
        QKAlertDialog dialog = (QKAlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private int reboots() throws Exception {
        PowerManager power = app.getSystemService(PowerManager.class);
        // Waits up to 3000 ms for a reboot, then returns the count either way, so tests can assert
        // that exactly one happened.
        TestHost.await(() -> shadowOf(power).getTimesRebooted() > 0, 3000);
        return shadowOf(power).getTimesRebooted();
    }

    private int updateFontType() {
        // findFirst().get() throws if the preview never sent the font-update broadcast, which
        // fails the test.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.dalrira.qikushow.update.font".equals(i.getAction()))
                .findFirst().get().getIntExtra("update_font_type", -1);
    }

    @Test
    public void restoresTheDefaultFont() throws Exception {
        SystemProperties.set("persist.sys.font.default_path", "/data/system/fonts/202_Book Serif.ttf");
        // Applying -1 while Book Serif is current must reboot once, broadcast type 1 and ask the
        // service for deleteFiles with null.
        open(-1).findViewById(R.id.use_download).performClick();
        confirm();
        assertEquals(1, reboots());
        assertEquals(1, updateFontType());
        assertTrue(TestHost.themeService.calls().contains("deleteFiles null"));
    }

    @Test
    public void appliesAFontThatMatchesTheStoreMd5() throws Exception {
        LocalFontListActivityTest.storeFont(202, "202_Book Serif.ttf");
        // The file is exactly what the server serves, so it passes the md5 check; applying must
        // copy it to /data/system/fonts under its file name and broadcast type 0.
        open(202).findViewById(R.id.use_download).performClick();
        confirm();
        assertEquals(1, reboots());
        assertEquals(0, updateFontType());
        assertTrue(TestHost.themeService.calls().contains("copyFileOnOreo /data/system/fonts/202_Book Serif.ttf"));
    }

    @Test
    public void refusesFontsItCannotVerify() throws Exception {
        File changed = LocalFontListActivityTest.storeFont(202, "202_Book Serif.ttf");
        // One appended byte makes the file's md5 differ from the store's, so applying 202 must end
        // in verify_resource_failed.
        Files.write(changed.toPath(), new byte[]{0}, StandardOpenOption.APPEND);
        File unknown = new File(changed.getParent(), "77_Odd.ttf");
        Files.copy(changed.toPath(), unknown.toPath());
        // The copy under id 77 gets a property by hand; applying it must instead end with the
        // should_get_md5 toast, and neither case may reboot.
        FontUtil.putCachedProperty(77, "Odd.ttf", "http://127.0.0.1:" + TestHost.server().getPort() + "/img/77_0.png");

        open(202).findViewById(R.id.use_download).performClick();
        confirm();
        String verify = app.getString(R.string.verify_resource_failed);
        // The verify message shows in a dialog some time after confirming, so its message view is
        // polled for up to 3000 ms.
        boolean ok = TestHost.await(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(com.dalrira.android.common.R.id.message);
            return message != null && verify.contentEquals(message.getText());
        }, 3000);
        assertTrue(ok);

        open(77).findViewById(R.id.use_download).performClick();
        confirm();
        assertEquals(app.getString(R.string.should_get_md5), TestHost.await(ShadowToast::getTextOfLatestToast, 3000));
        assertEquals(0, shadowOf(app.getSystemService(PowerManager.class)).getTimesRebooted());
    }

    @Test
    public void deletesAFontButNotTheCurrentOne() throws Exception {
        File current = LocalFontListActivityTest.storeFont(201, "201_Clear Sans.ttf");
        File other = LocalFontListActivityTest.storeFont(202, "202_Book Serif.ttf");
        SystemProperties.set("persist.sys.font.default_path", "/data/system/fonts/201_Clear Sans.ttf");
        open(201).findViewById(R.id.show_delete).performClick();
        confirm();
        // Deleting the current font is refused with unallowed_delete even after the dialog is
        // confirmed.
        assertEquals(app.getString(R.string.unallowed_delete), ShadowToast.getTextOfLatestToast());

        open(202).findViewById(R.id.show_delete).performClick();
        confirm();
        // Deletion completes after the confirm; the wait ends once the file is gone and the list
        // is down to two fonts.
        TestHost.await(() -> !other.exists() && SingletonRegistry.getFontModel().getLocalFonts().size() == 2, 3000);
        assertFalse(other.exists());
        // The cached property file cache/202.prop next to the font must be removed as well.
        assertFalse(new File(other.getParent(), "cache/202.prop").exists());
        assertTrue(current.exists());
        // Index 1, right after the default font at 0, must now be Clear Sans.
        assertEquals(201, SingletonRegistry.getFontModel().getLocalFonts().get(1).cpid);
    }
}
