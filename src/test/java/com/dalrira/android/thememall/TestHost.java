package com.dalrira.android.thememall;

import android.Manifest;
import android.app.Application;

import com.bumptech.glide.request.target.ViewTarget;
import com.dalrira.android.thememall.app.QikuShowProvider;
import com.dalrira.devicestub.MediaStoreProvider;
import com.dalrira.devicestub.SettingsApp;
import com.dalrira.devicestub.UitechnoService;
import com.dalrira.storestub.StoreServer;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import unnamed.DomainUrls;
import unnamed.FeatureSwitch;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host the tests run the app in: the device parts a phone would have (theme service, media
 * store, settings app), the store server stand-in on a loopback port, and the app pointed at it.
 */
public final class TestHost {
    private static StoreServer server;
    public static UitechnoService themeService;

    private TestHost() {
    }

    /** One server per test JVM: the app keeps the resolved domain in static fields. */
    public static synchronized StoreServer server() {
        if (server == null) {
            server = new StoreServer();
            try {
                server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** The device as the app finds it after a launch: device services in place, no app state. */
    public static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        themeService = UitechnoService.install(new File(app.getFilesDir(), "device"));
        MediaStoreProvider.install();
        SettingsApp.install(app);
        Robolectric.setupContentProvider(QikuShowProvider.class, "com.dalrira.android.provider.show");
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        StoreServer.pointAppAt(app, server().getPort());
        return app;
    }

    /** The device after the user accepted the terms once, as the terms dialog leaves it. */
    public static Application online() {
        Application app = device();
        FeatureSwitch.markFirstLaunchDone();
        // Off the main thread the lookup waits for the router's answer, as the app's request
        // threads do; from the test thread it would only start it, and a request made at once
        // would go to the fallback host.
        Thread resolve = new Thread(DomainUrls::ensureDomainReady);
        resolve.start();
        try {
            resolve.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return app;
    }

    /**
     * Ends the test as a process would end: Glide's static "tag in use" flag would make the next
     * test's Application.onCreate (ViewTarget.setTagId) throw. Call it from @After.
     */
    public static void endProcess() throws Exception {
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the last value. */
    public static <T> T await(Callable<T> value, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        T result = value.call();
        while (!truthy(result) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            result = value.call();
        }
        return result;
    }

    private static boolean truthy(Object o) {
        return o != null && !Boolean.FALSE.equals(o);
    }
}
