/*
 * Tests PkgInstaller against a real PkgInstallService instance bound through Robolectric. A small
 * file is written as the APK, and its package info is registered with the shadow package manager,
 * or left out to make a file that does not parse. Installing then either opens a PackageInstaller
 * session for that package or reports failure. Results come back through the callback's
 * onInstallStatus into a list the tests wait on.
 */
package com.dalrira.lib.xutils.pkg;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.dalrira.android.thememall.TestHost;

import unnamed.PkgInstallCallback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PkgInstallerTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    /**
     * A copy-on-write list because status callbacks may add to it from another thread while the
     * test polls it.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    private final PkgInstallCallback callback = new PkgInstallCallback() {
        @Override
        public void onInstalled(String pkg, int returnCode) {
        }

        @Override
        public void onInstallStatus(String pkg, int returnCode) {
            results.add(returnCode);
        }

        @Override
        public void onDeleted(String pkg, int returnCode) {
        }
    };

    /** The installer service as the system binds it. */
    private PkgInstaller installer(Application app) {
        // Binding to the service's component now returns this binder, so PkgInstaller reaches a
        // live service without a running system.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PkgInstallService.class),
                Robolectric.setupService(PkgInstallService.class).onBind(null));
        PkgInstaller installer = new PkgInstaller(app);
        installer.setCallback(callback);
        return installer;
    }

    private File apk(Application app, String name, String packageName) throws Exception {
        File apk = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The bytes only make a non-empty file; whether it counts as a package is decided by
            // the archive info registered below.
            out.write(new byte[]{'P', 'K', 3, 4, 1, 2, 3});
        }
        // With a null name no archive info is registered, so the package manager cannot read the
        // file; the refusal test builds its bad package this way.
        if (packageName != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        }
        return apk;
    }

    @Test
    public void installsAnApkThroughASessionAndReportsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installer(app).install(apk(app, "p.apk", "com.x.plugin"));
        PackageInstaller packages = app.getPackageManager().getPackageInstaller();
        // the installer's answer to the commit comes back through InstallEventReceiver
        // (Robolectric answers at once, with no status extra)
        TestHost.await(() -> !results.isEmpty(), 5000);
        // One install gives exactly one status, and exactly one session exists, opened for the
        // package named in the archive info.
        assertEquals(1, results.size());
        assertEquals(1, packages.getAllSessions().size());
        assertEquals("com.x.plugin", packages.getAllSessions().get(0).getAppPackageName());
    }

    @Test
    public void refusesWhatIsNoPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PkgInstaller installer = installer(app);
        installer.install(apk(app, "bad.apk", null));
        TestHost.await(() -> !results.isEmpty(), 5000);
        // A file that does not parse is reported through the callback as STATUS_FAILURE.
        assertArrayEquals(new Object[]{PackageInstaller.STATUS_FAILURE}, results.toArray());
        try {
            // A path that does not exist throws FileNotExistsException instead, and the catch
            // block checks that no session was opened.
            installer.installPackage(new File(app.getFilesDir(), "none.apk").getPath());
            fail();
        } catch (PkgInstaller.FileNotExistsException expected) {
            assertEquals(0, app.getPackageManager().getPackageInstaller().getAllSessions().size());
        }
    }
}
