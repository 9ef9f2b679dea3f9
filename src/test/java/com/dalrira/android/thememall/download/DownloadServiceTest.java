/*
 * Tests DownloadService together with the app's DownloadInfoManager and the rows it keeps under
 * ShowContract.DownloadsColumns. Each test asks the manager to request, pause, resume or cancel a
 * download. The manager starts the service by intent, and deliver() hands that intent to a single
 * service instance. Bytes come from TestHost's fake server or from a private loopback HttpServer
 * whose handler shapes the response: a stall, a truncated body, or no length. Results are read
 * back from provider rows, files on disk, posted notifications, toasts and the recorded Range
 * headers. tearDown destroys the service and stops the HttpServer before ending the process.
 */
package com.dalrira.android.thememall.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.user.download.DownloadActivity;
import com.dalrira.os.show.R;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import unnamed.AppState;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoManager;
import unnamed.ShowContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * A 16384-byte body served in two 8192-byte halves by serveStalling. The tests compare only
     * lengths.
     */
    private static final byte[] BODY = new byte[16384];
    private Application app;
    private DownloadInfoManager manager;
    private DownloadService service;
    private HttpServer http;
    /**
     * Range headers in arrival order, with the text "null" for a request that sent none. A
     * copy-on-write list is used because handler threads add entries while the test thread reads
     * them.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = TestHost.online();
        manager = AppState.getInstance().getDownloadManager();
        // as after a process start: the store holds this device's rows only
        manager.getStore().persist();
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) i;
        }
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            // The one service instance is destroyed before the process ends.
            service.onDestroy();
        }
        if (http != null) {
            http.stop(0);
        }
        TestHost.endProcess();
    }

    /** A file server of its own: the handler decides how the bytes come. */
    private String serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free loopback port. A backlog of 0 makes HttpServer use
        // its default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", handler);
        // A cached pool lets the resumed Range request be served while the first request is still
        // blocked on the latch.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        // The context "/" answers every path, so callers may rewrite b.apk in the returned URL, as
        // failedDownloadsStayUntilCancelled does with c.apk.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/b.apk?x=1";
    }

    /** Sends BODY from the Range start; a full answer stops after 8 KB until go counts down. */
    private String serveStalling(CountDownLatch go) throws IOException {
        return serve(ex -> {
            ex.getRequestBody().readAllBytes();
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Dropping every non-digit turns "bytes=8192-" into 8192. No Range header gives 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // Status 200 for a full answer and 206 for a ranged one. The declared length is what
            // remains: 16384 from 0, or 8192 from 8192.
            ex.sendResponseHeaders(range == null ? 200 : 206, BODY.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // A full answer writes bytes 0 to 8191 and stops. A ranged answer writes to the
                // end, so a start of 8192 sends the last 8192 bytes.
                out.write(BODY, from, (range == null ? 8192 : BODY.length) - from);
                out.flush();
                if (range == null) {
                    // The full answer stays open until the latch opens. If the client has already
                    // left by then, the second write fails and the catch below ends the handler
                    // quietly.
                    go.await();
                    out.write(BODY, 8192, 8192);
                }
            } catch (InterruptedException | IOException e) {
                // the client went away
            }
        });
    }

    /**
     * cpid becomes the row's file_id and the key for getInfoById. The name "a" plus cpid gives
     * files such as a7.apk.
     */
    private DownloadItem apk(long cpid, String url) {
        DownloadItem item = new DownloadItem(DownloadItem.TYPE_APK);
        item.setCpid(cpid);
        item.setName("a" + cpid);
        item.setURL(url);
        return item;
    }

    /** Hands the next intent the app started to the service, as the system would. */
    private void deliver() {
        // Takes the oldest intent the app started. The service is built once with the first
        // intent, and every later intent goes to that same instance with start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(DownloadService.class, intent).create().get();
        }
        service.onStartCommand(intent, 0, 1);
    }

    /**
     * Copies four columns as strings from the row whose file_id is cpid. When no row matches, it
     * returns empty values, so status() falls back to -1.
     */
    private ContentValues row(long cpid) {
        try (Cursor c = app.getContentResolver().query(ShowContract.DownloadsColumns.CONTENT_URI, null,
                "file_id=?", new String[]{String.valueOf(cpid)}, null)) {
            ContentValues values = new ContentValues();
            if (c != null && c.moveToFirst()) {
                for (String column : new String[]{"status", "file_size", "downloaded_size", "file_path"}) {
                    values.put(column, c.getString(c.getColumnIndexOrThrow(column)));
                }
            }
            return values;
        }
    }

    private int status(long cpid) {
        Integer status = row(cpid).getAsInteger("status");
        // -1 stands for "no row", which is what cancelById leaves behind.
        return status == null ? -1 : status;
    }

    /** Done as the store leaves it: status 200 and the file renamed to its final name. */
    private boolean done(long cpid) {
        ContentValues row = row(cpid);
        // A partial file carries a .tmp suffix, as in a9.apk.tmp below, so a path without it shows
        // the rename has happened.
        return "200".equals(row.getAsString("status")) && !row.getAsString("file_path").endsWith(".tmp");
    }

    private String notification(DownloadInfo2 info) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The notification id is the info id cast to int. null means nothing is posted under that
        // id.
        Notification n = shadowOf(nm).getNotification((int) info.getId());
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void downloadsToTheEnd() throws Exception {
        String url = "http://127.0.0.1:" + TestHost.server().getPort() + "/files/plugin/1.apk";
        // A fresh request answers 190. peekNextStartedService leaves the intent in place for
        // deliver().
        assertEquals(190, manager.requestDownload(apk(7, url)));
        Intent intent = shadowOf(app).peekNextStartedService();
        assertEquals("add_to_download", intent.getAction());
        deliver();
        TestHost.await(() -> done(7), 10000);

        ContentValues row = row(7);
        assertEquals("200", row.getAsString("status"));
        File file = new File(row.getAsString("file_path"));
        // The file lands in the type-2 download directory under its name plus .apk.
        assertEquals(new File(unnamed.PathUtil.getDownloadDir(2), "a7.apk"), file);
        // file_size, downloaded_size and the file on disk must all agree.
        assertEquals((long) row.getAsLong("file_size"), file.length());
        assertEquals(file.length(), (long) row.getAsLong("downloaded_size"));
        DownloadInfo2 info = manager.getStore().getInfoById(7);
        assertTrue(manager.getFinishedInfos().contains(info));
        String done = app.getString(R.string.download_prompt_content_5, "a7");
        TestHost.await(() -> done.equals(notification(info)), 2000);
        assertEquals(done, notification(info));
        // A tap on the notification opens the downloads screen.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification((int) info.getId());
        // The notification's content intent must target DownloadActivity.
        assertEquals(DownloadActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // The fake server must have seen a statis form field and a sign query parameter on the
        // file request.
        assertTrue(TestHost.server().requests().stream().anyMatch(r -> r.path.equals("/files/plugin/1.apk")
                && r.form.containsKey("statis") && r.query.containsKey("sign")));
    }

    @Test
    public void pausesAndResumesWhereItStopped() throws Exception {
        CountDownLatch go = new CountDownLatch(1);
        // This server stalls after 8192 bytes until go counts down.
        manager.requestDownload(apk(8, serveStalling(go)));
        deliver();
        DownloadInfo2 info = TestHost.await(() -> manager.getStore().getInfoById(8), 2000);
        File part = new File(info.getDestination());
        // The pause is made only once the part file holds the whole first half, 8192 bytes.
        TestHost.await(() -> part.length() == 8192, 5000);

        // The pause starts another service intent, which deliver() hands to the same instance.
        manager.pauseById(info.getId());
        deliver();
        String paused = app.getString(R.string.download_prompt_content_2, "a8");
        TestHost.await(() -> paused.equals(notification(info)), 5000);
        assertEquals(paused, notification(info));
        // After the pause, the in-memory info reports control status 1 and the row reads 193.
        assertEquals(1, info.getControlStatus());
        assertEquals(193, status(8));
        // Releasing the stalled handler lets its thread end, since its client has gone.
        go.countDown();

        manager.resumeById(info.getId());
        deliver();
        TestHost.await(() -> done(8), 10000);
        assertEquals(200, status(8));
        // Exactly two requests: the first with no Range, the second starting at 8192, the part
        // file's length.
        assertEquals("[null, bytes=8192-]", ranges.toString());
        // The finished file holds all 16384 bytes.
        assertEquals(BODY.length, new File(row(8).getAsString("file_path")).length());
    }

    @Test
    public void resumesAfterTheProcessWasStopped() throws Exception {
        String url = "http://127.0.0.1:" + TestHost.server().getPort() + "/files/plugin/2.apk";
        // The partial file uses the name the service expects: the final name plus .tmp, in the
        // type-2 directory.
        File part = new File(unnamed.PathUtil.getDownloadDir(2), "a9.apk.tmp");
        byte[] whole;
        // The whole file is fetched from the fake server first, so its length and first bytes are
        // known.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            whole = in.readAllBytes();
        }
        try (FileOutputStream out = new FileOutputStream(part)) {
            // 100 bytes are written, matching the row's downloaded_size of 100.
            out.write(whole, 0, 100);
        }
        ContentValues values = new ContentValues();
        values.put("file_id", 9);
        values.put("name", "a9");
        values.put("type", 2);
        values.put("file_path", part.getPath());
        values.put("from_url", url);
        values.put("file_size", whole.length);
        values.put("downloaded_size", 100);
        values.put("status", 193);
        // The new row's id is the last segment of the URI that insert returns, and resumeById
        // takes that id.
        long id = Long.parseLong(app.getContentResolver().insert(ShowContract.DownloadsColumns.CONTENT_URI, values)
                .getLastPathSegment());
        // persist runs after the insert, as in setUp, before the row is resumed.
        manager.getStore().persist();

        manager.resumeById(id);
        deliver();
        TestHost.await(() -> done(9), 10000);
        assertEquals(200, status(9));
        // The renamed file has the full length of the fetched file.
        assertEquals(whole.length, new File(part.getParent(), "a9.apk").length());
    }

    @Test
    public void startsOverWhenThePartialFileIsGone() throws Exception {
        String url = "http://127.0.0.1:" + TestHost.server().getPort() + "/files/plugin/2.apk";
        byte[] whole;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            whole = in.readAllBytes();
        }
        // Two stored rows count 100 bytes, but their partial files are gone.
        String dir = unnamed.PathUtil.getDownloadDir(2);
        // Rows 13 and 14 each claim 100 bytes, while their .tmp files are never created.
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            values.put("file_id", 13 + i);
            values.put("name", "a" + (13 + i));
            values.put("type", 2);
            values.put("file_path", new File(dir, "a" + (13 + i) + ".apk.tmp").getPath());
            values.put("from_url", url);
            values.put("file_size", whole.length);
            values.put("downloaded_size", 100);
            values.put("status", 193);
            ids[i] = Long.parseLong(app.getContentResolver().insert(ShowContract.DownloadsColumns.CONTENT_URI, values)
                    .getLastPathSegment());
        }
        manager.getStore().persist();

        // Android 10 and later download on DownloadThread, older releases on DownloadThreadCompatible.
        int[] sdks = {Build.VERSION.SDK_INT, Build.VERSION_CODES.P};
        for (int i = 0; i < 2; i++) {
            long cpid = 13 + i;
            // SDK_INT is overwritten through reflection, so each row runs under a different
            // release.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdks[i]);
            manager.resumeById(ids[i]);
            deliver();
            // A status of 400 or more also ends the wait, so a failure shows up in the assertion
            // rather than as a timeout.
            TestHost.await(() -> done(cpid) || status(cpid) >= 400, 10000);
            assertEquals("SDK " + sdks[i], 200, status(cpid));
            // Full length despite the row's claim of 100 bytes: appending after a missing 100
            // bytes would leave the file 100 bytes short, so the download began again from zero.
            assertEquals(whole.length, new File(dir, "a" + cpid + ".apk").length());
        }
    }

    @Test
    public void failedDownloadsStayUntilCancelled() throws Exception {
        // A path ending in c.apk answers with length 0, which HttpServer sends chunked with no
        // declared length. Any other path declares 16384 bytes but sends 8192 and closes.
        String url = serve(ex -> {
            ex.getRequestBody().readAllBytes();
            boolean chunked = ex.getRequestURI().getPath().endsWith("c.apk");
            ex.sendResponseHeaders(200, chunked ? 0 : BODY.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(BODY, 0, 8192);
            }
        });
        manager.requestDownload(apk(10, url.replace("b.apk", "c.apk")));
        deliver();
        manager.requestDownload(apk(11, url));
        deliver();
        // The chunked download ends with status 411 and the truncated one with 492.
        TestHost.await(() -> status(10) == 411 && status(11) == 492, 10000);
        assertEquals(411, status(10));
        assertEquals(492, status(11));
        DownloadInfo2 cut = manager.getStore().getInfoById(11);
        // The failure text is the item's name followed directly by the download_fail string.
        String failed = "a11" + app.getString(R.string.download_fail);
        TestHost.await(() -> failed.equals(notification(cut)), 2000);
        assertEquals(failed, notification(cut));
        // A failed download keeps its partial file until it is cancelled.
        assertTrue(new File(cut.getDestination()).exists());

        // Cancelling removes the row, the partial file, the store entry and the notification.
        manager.cancelById(cut.getId());
        deliver();
        TestHost.await(() -> status(11) == -1, 5000);
        assertEquals(-1, status(11));
        assertFalse(new File(cut.getDestination()).exists());
        assertNull(manager.getStore().getInfoById(11));
        TestHost.await(() -> notification(cut) == null, 2000);
        assertNull(notification(cut));
    }

    @Test
    public void askingAgainDoesNotStartTwice() throws Exception {
        CountDownLatch go = new CountDownLatch(1);
        DownloadItem font = apk(12, serveStalling(go));
        // A font item served by the stalling server, so it is still running when it is asked for
        // again.
        font.setType(DownloadItem.TYPE_FONT);
        font.setName("f.ttf");
        manager.requestDownload(font);
        deliver();
        TestHost.await(() -> manager.getStore().getInfoById(12), 2000);
        // Asking while the download runs answers 192, toasts file_downloading and starts no
        // service.
        assertEquals(192, manager.requestDownload(font));
        assertEquals(app.getString(R.string.file_downloading), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        // 12345 matches no download. Pausing and resuming it must not stop download 12 from
        // finishing once go counts down.
        manager.pauseById(12345);
        deliver();
        manager.resumeById(12345);
        deliver();
        go.countDown();
        TestHost.await(() -> manager.getFinishedInfos().contains(manager.getStore().getInfoById(12)), 10000);
        // Once the download is finished, a further request answers 200 with the file_downloaded
        // toast and still starts no service.
        assertEquals(200, manager.requestDownload(font));
        assertEquals(app.getString(R.string.file_downloaded), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
