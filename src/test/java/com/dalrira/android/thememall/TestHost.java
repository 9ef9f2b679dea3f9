package com.dalrira.android.thememall;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.bumptech.glide.request.target.ViewTarget;
import com.dalrira.android.thememall.app.QikuShowProvider;
import com.dalrira.devicestub.LauncherBadgeProvider;
import com.dalrira.devicestub.MediaStoreProvider;
import com.dalrira.devicestub.SettingsApp;
import com.dalrira.devicestub.UitechnoService;
import com.dalrira.pushnotification.provider.DBPushProvider;
import com.dalrira.storestub.StoreServer;
import com.dalrira.uac.android.api.internal.QikuAccount2;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import unnamed.AccountHelper;
import unnamed.AppInitializer;
import unnamed.ClickUtils;
import unnamed.DomainUrls;
import unnamed.ExecutorUtil;
import unnamed.FeatureSwitch;
import unnamed.MainThreadPoster;
import unnamed.PushManager;
import unnamed.SingletonRegistry;
import unnamed.WallpaperItemBinder;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host the tests run the app in: the device parts a phone would have (theme service, media
 * store, settings app), the store server stand-in on a loopback port, and the app pointed at it.
 */
public final class TestHost {
    private static StoreServer server;
    /** The JVM-wide holder of port 80 (each Robolectric sandbox has its own static fields). */
    private static final String POINTS_PORT = "thememall.test.points.listener";
    private static Runnable pointsListener;
    public static UitechnoService themeService;

    private TestHost() {
    }

    /**
     * One server per test sandbox: the app keeps the resolved domain in static fields. It also
     * answers on port 80 for the points service's fixed host (src/test/resources/hosts), taking
     * the port over from another sandbox's server; while another JVM holds the port, the next call
     * tries again.
     */
    public static synchronized StoreServer server() {
        if (server == null) {
            server = new StoreServer();
            try {
                server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Object holder = System.getProperties().get(POINTS_PORT);
        if (holder == null || holder != pointsListener) {
            if (holder instanceof Runnable) {
                ((Runnable) holder).run();
            }
            try {
                HttpServer listener = server.listenAlso(80);
                pointsListener = () -> listener.stop(0);
                System.getProperties().put(POINTS_PORT, pointsListener);
            } catch (IOException e) {
                System.err.println("points service port 80: " + e);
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
        LauncherBadgeProvider.install();
        Robolectric.setupContentProvider(QikuShowProvider.class, "com.dalrira.android.provider.show");
        Robolectric.setupContentProvider(DBPushProvider.class, app.getPackageName() + ".push.provider");
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Room on the storage (2 GiB free), as a phone has; the app caches nothing without it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        StoreServer.pointAppAt(app, server().getPort());
        // AppState registers the account receivers at the process start, once a sandbox: a later
        // test's Application gets them here, as its own process would.
        try {
            Field started = AccountHelper.class.getDeclaredField("appContext");
            started.setAccessible(true);
            if (started.get(AccountHelper.getInstance()) != AppInitializer.getAppContext()) {
                AccountHelper.getInstance().registerReceivers(AppInitializer.getAppContext());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return app;
    }

    /** The device after the user accepted the terms once, as the terms dialog leaves it. */
    public static Application online() {
        Application app = device();
        FeatureSwitch.markFirstLaunchDone();
        // Off the main thread the lookup waits for the router's answer, as the app's request
        // threads do; from the test thread it would only start it, and a request made at once
        // would go to the fallback host.
        String[] home = new String[1];
        Thread resolve = new Thread(() -> {
            long end = System.currentTimeMillis() + 15000;
            do {
                DomainUrls.ensureDomainReady();
                home[0] = DomainUrls.getHomeUrl();
            } while (!home[0].contains("127.0.0.1") && System.currentTimeMillis() < end);
        });
        resolve.start();
        try {
            resolve.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (!home[0].contains("127.0.0.1")) {
            throw new IllegalStateException("the domain did not resolve to the stand-in: " + home[0]);
        }
        return app;
    }

    /**
     * Ends the test as a process would end: Glide's static "tag in use" flag would make the next
     * test's Application.onCreate (ViewTarget.setTagId) throw; the test's background tasks
     * finish while its environment is still there (one failing later would reach the app's
     * CrashHandler, which ends the JVM); the test's files on the external storage go; and so does
     * the push SDK's receiver, registered once per process with that process's app. Call it from
     * @After.
     */
    public static void endProcess() throws Exception {
        signOut(); // the next test is another device, with no account signed in
        // The app's delayed main-thread work ends with its process; among it may be the app's own
        // exit (BusinessUtil.exitApp), which would end the test JVM.
        Field poster = MainThreadPoster.class.getDeclaredField("handler");
        poster.setAccessible(true);
        ((Handler) poster.get(null)).removeCallbacksAndMessages(null);
        settle();
        // Its own threads end with it too: the launcher's config requests would otherwise write
        // their answer and the time of the request into the next test's preferences.
        await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey().getName().startsWith("Thread-")
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("unnamed."))), 5000);
        ((Handler) poster.get(null)).removeCallbacksAndMessages(null);
        // Robolectric hands the same external storage folder to the sandbox's next tests.
        File external = Environment.getExternalStorageDirectory();
        if (external.exists()) {
            try (Stream<Path> files = Files.walk(external.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
        Field pushReceiver = PushManager.class.getDeclaredField("receiver");
        pushReceiver.setAccessible(true);
        pushReceiver.set(null, null);
        // So does the app's font list, which the next test's list would otherwise show until its reload.
        Field fonts = SingletonRegistry.class.getDeclaredField("fontModel");
        fonts.setAccessible(true);
        fonts.set(null, null);
        // The feed's and the user centre's click windows start anew with a process.
        WallpaperItemBinder.setLastClickTime(0);
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /**
     * Signs the user in at the account service (the sign-in stand-in), with a ticket, a qid and pay
     * tokens of its own.
     */
    public static void signIn(String uid, String username) {
        Bundle account = new Bundle();
        account.putString("uid", uid);
        account.putString("tkt", "t-" + uid);
        account.putString("username", username);
        for (String key : new String[]{"qid", "tuid", "openId", "accessToken", "taccesstoken"}) {
            account.putString(key, key + "-" + uid);
        }
        QikuAccount2.signIn(account);
    }

    /** Signs the user out at the account service; the app finds out when it next checks the account. */
    public static void signOut() {
        QikuAccount2.signOut();
        AccountHelper.getInstance().login2(null);
        AccountHelper.getInstance().initTkt2();
    }

    /** Runs the main looper until the app's background tasks are done (5 s at the most). */
    public static void settle() throws Exception {
        for (Executor pool : new Executor[]{AsyncTask.THREAD_POOL_EXECUTOR, ExecutorUtil.jsonExecutor, ExecutorUtil.imageExecutor}) {
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) pool;
            await(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty(), 5000);
        }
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
