/*
 * Tests applying and deleting locally stored themes from the detail screen. Each test seeds a
 * theme file from the store stub with LocalThemeListActivityTest.seed and opens the detail with
 * the extras the list sends. It then clicks the use button and reads the toast that follows.
 * Results are checked in SystemProperties, in the calls TestHost.themeService records, in the
 * application's recorded broadcasts and in the theme facade. Cases cover a whole theme, the icon
 * part only, a delete, a paid theme carrying another device's code, and a system default theme
 * built by rewriting a seeded file's description.
 */
package com.dalrira.android.thememall.theme.ui;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import unnamed.PathUtil;
import unnamed.SingletonRegistry;
import unnamed.ThemeConstants;
import unnamed.ThemeUtil;

import static com.dalrira.android.thememall.theme.ui.LocalThemeListActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalThemeDetailActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    /** Opens the detail as the local list does: the themes of the type and the index of one. */
    private static LocalThemeDetailActivity open(long cpid, int type) throws Exception {
        // A copy of the facade's themes of this type; the same list goes into the intent, with the
        // index of the wanted theme.
        ArrayList<ThemeInfo> themes = new ArrayList<>(SingletonRegistry.getThemeFacade().getLocalThemesOfType(type));
        int index = 0;
        // Throws IndexOutOfBoundsException if cpid is not in the list, so the theme must be seeded
        // first.
        while (themes.get(index).cpid != cpid) {
            index++;
        }
        LocalThemeDetailActivity activity = Robolectric.buildActivity(LocalThemeDetailActivity.class, new Intent()
                .putExtra("detail_theme_type", type).putExtra("local_index", index)
                .putParcelableArrayListExtra("local_entry_list_index", themes)).setup().get();
        // A condition that never holds: the call only gives the screen 300 ms to finish loading.
        TestHost.await(() -> false, 300);
        return activity;
    }

    private static String apply(LocalThemeDetailActivity activity) throws Exception {
        // Reset first so the toast read is the one this click causes; await returns the first
        // non-null text within 5000 ms.
        ShadowToast.reset();
        activity.findViewById(R.id.use_download).performClick();
        return TestHost.await(ShadowToast::getTextOfLatestToast, 5000);
    }

    private static boolean broadcast(Application app, String action) {
        // True if any broadcast sent so far in this test had the action.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void appliesAWholeThemeAndKeepsItFromDeletion() throws Exception {
        Application app = TestHost.online();
        File file = seed(101);
        // Type 0 is a whole theme here; type 17, below, applies the icon part.
        LocalThemeDetailActivity activity = open(101, 0);
        assertEquals(activity.getString(R.string.theme_set) + "Ocean" + activity.getString(R.string.theme_set_success),
                apply(activity));
        assertEquals(file.getPath(), SystemProperties.get("persist.sys.ui.theme.spath"));
        // The service is asked to unpack a fixed temp file into the theme folder; its calls are
        // recorded as plain strings.
        assertTrue(TestHost.themeService.calls().contains("unZipThemeFiles /data/system/theme/temp.theme /data/system/theme"));
        assertTrue(broadcast(app, "com.dalrira.android.show.setThemeSuccess"));
        // The launcher hears of the change half a second later.
        TestHost.await(() -> broadcast(app, "qiku.intent.action.THEME_CHANGED"), 2000);
        // await does not assert by itself, so the broadcast is checked again once the wait ends.
        assertTrue(broadcast(app, "qiku.intent.action.THEME_CHANGED"));
        // The theme's wallpaper side: the default wallpaper is restored and recorded as in use.
        assertEquals("0", Settings.Global.getString(app.getContentResolver(), "persist.key.wallpaper.default"));
        assertTrue(TestHost.themeService.calls().contains("setProperty persist.key.wallpaper.default=0"));

        ShadowToast.reset();
        // Deleting the theme in use is refused with a toast, and the file stays.
        activity.findViewById(R.id.show_delete).performClick();
        assertEquals(activity.getString(R.string.delete_using_theme), ShadowToast.getTextOfLatestToast());
        assertTrue(file.exists());
    }

    @Test
    public void appliesTheIconPartOnly() throws Exception {
        TestHost.online();
        File file = seed(105);
        // Read before the icon apply, to show that applying the icon part leaves the whole-theme
        // path as it was.
        String whole = SystemProperties.get("persist.sys.ui.theme.spath");
        apply(open(105, 17));
        assertEquals(file.getPath(), SystemProperties.get("persist.sys.ui.ico.theme.spath"));
        assertTrue(ThemeUtil.isWallpaperPath(file.getPath()));
        assertEquals(whole, SystemProperties.get("persist.sys.ui.theme.spath"));
    }

    @Test
    public void deletesADownloadedTheme() throws Exception {
        Application app = TestHost.online();
        File file = seed(102);
        open(102, 0).findViewById(R.id.show_delete).performClick();
        ((QKAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The broadcast comes last, once the file and its row are gone.
        assertTrue(TestHost.await(() -> broadcast(app, "com.dalrira.android.show.deleteThemeSuccess"), 5000));
        // The file and its record are both gone: getThemeById returns null.
        assertFalse(file.exists());
        assertNull(SingletonRegistry.getThemeFacade().getThemeById(102));
    }

    @Test
    public void paidThemeCodedForAnotherDeviceIsNotApplied() throws Exception {
        TestHost.online();
        File file = seed(103);
        // A bought theme carries the code of the device it was bought on at its end.
        Files.write(file.toPath(), "0123456789abcdef0123456789abcdefx".getBytes(), StandardOpenOption.APPEND);
        LocalThemeDetailActivity activity = open(103, 0);
        // Counted before applying, so an equal count afterwards proves the theme service was not
        // called.
        int calls = TestHost.themeService.calls().size();
        assertEquals(activity.getString(R.string.theme_check_failed), apply(activity));
        assertEquals(calls, TestHost.themeService.calls().size());
        assertFalse(file.getPath().equals(SystemProperties.get("persist.sys.ui.theme.spath")));
    }

    @Test
    public void systemThemeRestoresTheDefault() throws Exception {
        Application app = TestHost.online();
        seed(101);
        apply(open(101, 0));
        // The system's own theme says isdefault in its description.
        File system = new File(PathUtil.getDownloadDir(1), "1.theme");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(PathUtil.getDownloadDir(1), "101.theme")));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(system))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Reads the current entry to its end.
                byte[] bytes = in.readAllBytes();
                if (entry.getName().equals("description.xml")) {
                    bytes = new String(bytes).replace("</theme>", "<item key=\"isdefault\" value=\"true\"/></theme>").getBytes();
                }
                // A fresh entry with only the name, so the source entry's sizes are not carried
                // into the new archive.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
            }
        }
        // Records the new file under id 1, as seed does for a download.
        SingletonRegistry.getThemeFacade().getThemeByPathAndId(system.getPath(), 1);
        assertEquals(app.getString(R.string.set_to_default_theme) + app.getString(R.string.theme_set_success),
                apply(open(1, 0)));
        // The default root takes the place of a file path, and the theme folder is cleared rather
        // than unpacked.
        assertEquals(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT, SystemProperties.get("persist.sys.ui.theme.spath"));
        assertTrue(ThemeUtil.isCurrentThemePath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT));
        assertTrue(TestHost.themeService.calls().contains("clearFiles /data/system/theme"));
        assertTrue(broadcast(app, "com.dalrira.android.show.setThemeSuccess"));
    }
}
