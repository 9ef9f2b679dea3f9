/*
 * Runs the launch flow with native graphics on a fixed 360 by 640 xhdpi screen, starting with
 * three permissions denied. Robolectric records activity starts instead of performing them, so
 * each step builds the next activity from the intent the previous one started. Results, such as
 * the terms screen's result code, are fed back by hand. show and collectTexts cover only shown
 * views, and visibleList searches depth first for the first shown RecyclerView. A second launch,
 * made once the first-launch state is cleared, checks that it goes straight home.
 */
package com.dalrira.android.thememall.main;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.show.commonsdk.BaseApplication;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;
import com.dalrira.storestub.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import unnamed.AppInitializer;
import unnamed.FeatureSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start job, and the README's start command: the launcher from the manifest goes through the
 * terms, the permissions and the splash to the home screen, whose wallpaper tab shows what the
 * store stand-in serves. Prints what each screen shows and saves it under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    /**
     * Denied before the launch and granted only when the home screen asks for them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void launcherReachesHomeWithServedContent() throws Exception {
        Application app = TestHost.device();
        shadowOf(app).denyPermissions(PERMISSIONS);
        StoreServer server = TestHost.server();
        // The manifest's application must be the app's BaseApplication, and AppInitializer must
        // already hold a context.
        assertTrue(app instanceof BaseApplication);
        assertNotNull(AppInitializer.getAppContext());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        QikuShowActivity splash = Robolectric.buildActivity(QikuShowActivity.class, launch).setup().get();
        // The splash starts the terms screen for a result, so the test builds that screen from the
        // recorded intent and later returns its result code through receiveResult.
        ShadowActivity.IntentForResult terms = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(AnnounceActivity.class.getName(), terms.intent.getComponent().getClassName());

        AnnounceActivity announce = Robolectric.buildActivity(AnnounceActivity.class, terms.intent).setup().get();
        show("1-terms", announce.getWindow().getDecorView());
        announce.findViewById(R.id.button_ok).performClick();
        shadowOf(splash).receiveResult(terms.intent, shadowOf(announce).getResultCode(), null);
        show("2-splash", splash.getWindow().getDecorView());
        // Advancing the main looper two seconds runs what the splash posted; after that it must
        // have started the home screen and be finishing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(ThememallHomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ThememallHomeActivity home = Robolectric.buildActivity(ThememallHomeActivity.class, homeIntent).setup().get();
        // On first start the home screen shows a dialog. Confirming it must clear the first-launch
        // switch and lead to a permission request.
        Dialog runMode = ShadowDialog.getLatestDialog();
        show("3-home-terms", runMode.getWindow().getDecorView());
        ((QKAlertDialog) runMode).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(FeatureSwitch.isFirstLaunch());
        assertNotNull(shadowOf(home).getLastRequestedPermission());
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Granting in the shadow application does not notify the activity, so its result callback
        // is called with the same request code and three grants.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        show("4-home", home.getWindow().getDecorView());

        ViewPager pager = home.findViewById(R.id.base_pager);
        // The await returns the first shown list on page 1 once its adapter has items, or null
        // after ten seconds, which the message below reports.
        pager.setCurrentItem(1);
        RecyclerView feed = TestHost.await(() -> {
            RecyclerView list = visibleList(pager.getChildAt(pager.getCurrentItem()));
            return list != null && list.getAdapter().getItemCount() > 0 ? list : null;
        }, 10000);
        assertNotNull("the wallpaper tab shows served sections", feed);
        // A 1.5 second pause lets the tab settle before the screenshot.
        TestHost.await(() -> false, 1500);
        show("5-home-wallpapers", home.getWindow().getDecorView());
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/list")));
        // The home request must carry module 40 in its query and a statis field in its form.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/home")
                && "40".equals(r.query.get("module")) && r.form.containsKey("statis")));

        // The next launch skips the terms, asks the ad stand-in for a splash (no fill) and goes home.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget what the home screen started
        }
        // The loop above drains earlier starts, so the next recorded start belongs to this second
        // launch.
        QikuShowActivity second = Robolectric.buildActivity(QikuShowActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Prints the first recorded start and the one queued after it, for diagnosis when the
        // assertion fails.
        System.out.println("second launch started " + next + " then " + shadowOf(app).peekNextStartedActivity());
        assertEquals(ThememallHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Returns the view itself if it is a shown RecyclerView, otherwise the first match among its
     * children in order, otherwise null.
     */
    private static RecyclerView visibleList(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = visibleList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the texts a user sees on the screen and saves a picture of it. */
    private static void show(String name, View root) throws IOException {
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("screen " + name + ": " + texts);
        // The bitmap takes the root's laid-out size; a root of zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // Pictures go to target/start under the working directory, and a later call with the same
        // name overwrites the file.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view is skipped with its whole subtree, and empty texts are left out. The
        // printout therefore lists only texts on screen, in tree order, each in brackets.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
