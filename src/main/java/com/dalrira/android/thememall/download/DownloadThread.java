/*
 * Downloads one item on a background thread and records its progress and final status. run calls
 * performDownload, which builds the request URL and opens an HttpURLConnection by POST or GET into
 * the shared connection field. processConnectionHeaders then decides between resuming and
 * restarting, and transferData copies the body into the destination file in 4096-byte reads.
 * Progress and status are written to the item's content URI row and sent to the service handler as
 * MSG_PROGRESS and MSG_PAUSED messages. Each run keeps its byte counts and open streams in a
 * DownloadState, and markDead lets another thread ask the copy loop to stop. executeDownload does
 * the same steps with an Apache HttpClient request and adds redirect handling.
 */
package com.dalrira.android.thememall.download;

import android.content.ContentValues;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Slog;

import com.dalrira.android.thememall.common.http.PublicParams;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppInitializer;
import unnamed.BusinessUtil;
import unnamed.DeviceUtil;
import unnamed.DownloadInfo2;
import unnamed.HttpUtil;
import unnamed.QikuLogger;
import unnamed.StringFormatUtil;

/**
 * One instance serves one DownloadInfo2. performDownload creates a fresh DownloadState for each
 * run. The connection field is overwritten by each doPostOnHttps or doGetOnHttps call and then
 * read by processConnectionHeaders.
 */
public class DownloadThread extends Thread {
    public static final String TAG = "DownloadThread";
    /**
     * Size of each read in transferData. reportSpeed uses the same figure as a literal threshold
     * for new bytes.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Milliseconds that must pass since the last speed report before reportSpeed computes a new
     * speed.
     */
    private static final int MIN_UPDATE_INTERVAL = 50;
    /**
     * Used as both the connect and the read timeout, in milliseconds, for the HttpURLConnection
     * requests.
     */
    private static final int CONNECT_TIMEOUT = 6000;
    private static final int LONG_TIMEOUT = 12000;
    /**
     * Form field name for the public parameters JSON. buildPostParams always adds this field
     * first, and buildStatisParams also puts it into the map that performDownload passes in, so a
     * POST from performDownload can carry two fields with this name.
     */
    public static final String STATIS_KEY = "statis";
    private static SSLContext sslContext;

    /**
     * The item being downloaded. checkControlState synchronizes on this object while it reads the
     * control and download status.
     */
    private final DownloadInfo2 downloadInfo;
    /**
     * Receives MSG_PROGRESS at the start of the request and MSG_PAUSED from writeStatus, each with
     * downloadInfo as obj.
     */
    private DownloadService.ServiceHandler handler;

    /**
     * Set by markDead from another thread. transferData checks it after each read, and
     * performDownload's finally block uses it to skip the status write.
     */
    private AtomicBoolean isDead = new AtomicBoolean(false);

    public DownloadThread(DownloadInfo2 info, DownloadService.ServiceHandler handler) {
        downloadInfo = info;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Background priority keeps the copy loop and its per-chunk database writes from competing
        // with foreground threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            performDownload(downloadInfo);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
    }

    private void performDownload(DownloadInfo2 info) throws Exception {
        // Seeds the byte counts from the stored sizes, so currentBytes starts at the recorded
        // downloaded size until setupDestinationFile2 or readResponseHeaders replaces it.
        final DownloadState state = new DownloadState(info);
        // Starting value only: the normal path and the Throwable catch both assign finalStatus
        // before the finally block reads it.
        int finalStatus = info.getDownloadStatus();
        InputStream stream = null;
        try {
            String requestUrl = state.requestUri;
            // The SDK version is appended first, so signUrl receives the URL that already contains
            // it.
            requestUrl = BusinessUtil.appendSdkVersion(requestUrl);
            // types 6 and 7 are only signed when the device flag is set
            if (((downloadInfo.getDownloadItem().getType() != DownloadItem.TYPE_RINGTONES) && (downloadInfo.getDownloadItem().getType() != DownloadItem.TYPE_NOTIFICATIONS))
                    || DeviceUtil.isCustomFlagEnabled()) {
                QikuLogger.error(TAG, "url = " + requestUrl);
                requestUrl = BusinessUtil.signUrl(requestUrl);
                QikuLogger.error(TAG, "SignForUrl   url = " + requestUrl);
            }

            // Items carrying this info key go back to the raw item URL and drop both the appended
            // SDK version and any signature added above.
            if (downloadInfo.getDownloadItem().hasInfo("NOT_MODIFY_URL")) {
                requestUrl = state.requestUri;
            }

            QikuLogger.error(TAG, "requestUrl = " + requestUrl);

            // Only HTTP_POST and HTTP_GET are handled. Any other value leaves stream null, and the
            // outcome then rests on the stored sizes alone: success only if they are already equal
            // and nonzero, otherwise 492.
            final int httpMethod = downloadInfo.getDownloadItem().getHttpRequestMethod();
            int retry = 0;
            int stopStatus = 0;
            // The finally block sets retry to 1, so the body runs once, whether it completes or a
            // StopRequestException is caught.
            do {
                try {
                    // Sent before connecting, so it goes out even when the request then fails.
                    Message msg = handler.obtainMessage(DownloadService.MSG_PROGRESS);
                    msg.obj = downloadInfo;
                    handler.sendMessage(msg);
                    switch (httpMethod) {
                        case DownloadItem.HTTP_POST:
                            // Only the POST path calls setupDestinationFile2 and
                            // addRequestHeaders. On the GET path continuingDownload stays false,
                            // so a GET always rewrites the file from offset 0.
                            stream = doPostOnHttps(requestUrl, buildStatisParams(), state);
                            break;
                        case DownloadItem.HTTP_GET:
                            stream = doGetOnHttps(requestUrl);
                            break;
                    }
                    // A null stream means the connection failed or, for GET, answered something
                    // other than 200. The transfer is then skipped, and the byte counts alone
                    // decide the status.
                    if (stream != null) {
                        state.inputStream = stream;
                        QikuLogger.debug(TAG, "stream != null");
                        // Reads the connection that the POST or GET call just stored. It must run
                        // before transferData because it sets totalBytes and opens or keeps
                        // state.outputStream.
                        processConnectionHeaders(state, connection);
                        transferData(state, stream);
                    }
                } catch (StopRequestException error) {
                    QikuLogger.debug(TAG, "RetryDownload error! exc=" + error.getMessage() + "error.mFinalStatu=" + error.mFinalStatus);
                    // A stop status of STATUS_SUCCESS is not used directly; it falls through to
                    // the byte-count check below like a normal finish.
                    stopStatus = error.mFinalStatus;
                } finally {
                    retry = 1;
                }
            } while (retry == 0);

            // A stopped request keeps its status (490 cancel, 411 no length, ...). Otherwise success
            // needs the counts to match and be nonzero, so a zero total is reported as 492.
            // Example: total 5000 and current 4096 gives 492.
            if (stopStatus != 0 && stopStatus != DownloadInfo2.STATUS_SUCCESS) {
                finalStatus = stopStatus;
            } else if (state.currentBytes == state.totalBytes && state.totalBytes != 0) {
                finalStatus = DownloadInfo2.STATUS_SUCCESS;
                QikuLogger.debug(TAG, "download successful");
            } else {
                finalStatus = 492;
                QikuLogger.debug(TAG, "download error state.mCurrentBytes=" + state.currentBytes + ";state.mTotalBytes=" + state.totalBytes);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            String exMessage = ex.getMessage();
            if (exMessage != null) {
                QikuLogger.debug(TAG, exMessage);
            }
            finalStatus = 491;
        } finally {
            // After markDead the stored status is left unchanged and nothing is written to the
            // database; only the streams are closed.
            if (!isDead.get()) {
                // Success is kept only when currentBytes equals totalBytes; a mismatch is
                // downgraded to 492.
                if ((finalStatus == DownloadInfo2.STATUS_SUCCESS) && (state.currentBytes != state.totalBytes)) {
                    finalStatus = 492;
                }

                info.setDownloadStatus(finalStatus);
                // The item's downloaded size is updated only when it already has a positive total
                // size.
                if (info.getTotalSize() > 0)
                    info.setDownloadedSize(state.currentBytes, true);

                // The output file is closed before writeStatus records the final row, and the
                // input stream is closed last.
                finishStreams(state, finalStatus);
                writeStatus(state, finalStatus);
                closeInputStream(state, finalStatus);

            } else {
                QikuLogger.debug(TAG, "finally isDead.get()=" + isDead.get());

                // Neither finishStreams nor closeInputStream reads its status argument, so passing
                // the stored status changes nothing.
                finishStreams(state, info.getDownloadStatus());

                closeInputStream(state, info.getDownloadStatus());
            }
        }
    }

    /**
     * Returns a one-entry map with the public parameters as JSON under STATIS_KEY. If building
     * them throws, the error is only printed and an empty map is returned.
     */
    private static HashMap<String, String> buildStatisParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            PublicParams publicParams = HttpUtil.getPublicParams();

            params.put(STATIS_KEY, publicParams.toJson());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return params;
    }

    /**
     * Writes the current status to the DB and notifies the handler.
     */
    private void writeStatus(DownloadState state, int status) {
        ContentValues values = new ContentValues();

        values.put("downloaded_size", state.currentBytes);

        values.put("status", status);

        // No selection or arguments are passed, so the row is chosen by the item's content URI
        // alone.
        AppInitializer.getAppContext().getContentResolver().update(
                downloadInfo.getContentUri(), values, null, null);

        // MSG_PAUSED is sent for every final status, success and failure included; the status
        // itself travels in the row and in downloadInfo.
        Message msg = this.handler.obtainMessage(DownloadService.MSG_PAUSED);
        msg.obj = downloadInfo;
        this.handler.sendMessage(msg);
    }

    /**
     * Fully execute a single download request - setup and send the request,
     * handle the response, and transfer the data to the destination file.
     */
    private void executeDownload(DownloadState state, HttpClient client, HttpUriRequest request)
            throws StopRequestException, RetryDownload {
        QikuLogger.debug(TAG, "executeDownload begin: "
                    + System.currentTimeMillis());

        // Must run first. It may open the file in append mode and set continuingDownload, which
        // addRangeHeader reads next.
        setupDestinationFile2(state);
        addRangeHeader(state, request);
        HttpResponse response = executeRequest(state, client, request);
        // Redirects leave this method through RetryDownload. Any other status that is not the
        // expected 200 or 206 stops the download with that HTTP code as the final status.
        handleExceptionalStatus2(state, response);

        processResponseHeaders2(state, response);
        // Kept in state so closeInputStream can close it later.
        state.inputStream = getResponseStream(state, response);
        transferData(state, state.inputStream);
    }

    private InputStream getResponseStream(DownloadState state, HttpResponse response)
            throws StopRequestException {
        try {
            // Any failure here, including an NPE from a response without an entity, becomes
            // STATUS_HTTP_EXCEPTION.
            return response.getEntity().getContent();
        } catch (Exception ex) {
            throw new StopRequestException(DownloadInfo2.STATUS_HTTP_EXCEPTION,
                    "while getting entity: " + ex.toString(), ex);
        }
    }

    private HttpResponse executeRequest(DownloadState state, HttpClient client,
                                        HttpUriRequest request) throws StopRequestException {
        try {
            // IllegalArgumentException and every other exception end with the same status; only
            // the general case is also logged and printed.
            return client.execute(request);
        } catch (IllegalArgumentException ex) {
            throw new StopRequestException(DownloadInfo2.STATUS_HTTP_EXCEPTION,
                    "while trying to execute request: " + ex.toString(), ex);
        } catch (Exception ex) {
            QikuLogger.error(TAG, "execute HttpRequest Exception -> " + ex);
            ex.printStackTrace();
            throw new StopRequestException(DownloadInfo2.STATUS_HTTP_EXCEPTION,
                    "while trying to execute request: " + ex.toString(), ex);
        }
    }

    private void handleExceptionalStatus2(DownloadState state, HttpResponse response)
            throws StopRequestException, RetryDownload {
        int statusCode = response.getStatusLine().getStatusCode();
        QikuLogger.error(TAG, "handleExceptionalStatus[statusCode=" + statusCode + "]");
        // handleRedirect returns only when the Location header is missing. In that case the 30x
        // code fails the expected-status check below and becomes the final status.
        if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
            handleRedirect(state, response, statusCode);
        }

        // A resumed download sent a Range header, so it accepts only 206, while a fresh one needs
        // 200. Example: a resume answered with 200 stops with final status 200.
        final int expectedStatus = state.continuingDownload ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK;
        if (statusCode != expectedStatus) {
            throw new StopRequestException(statusCode, "method handleExceptionalStatus(), http error " + statusCode +
                    ", mContinuingDownload: " + state.continuingDownload);
        }
    }

    private void handleRedirect(DownloadState state, HttpResponse response, int statusCode)
            throws StopRequestException, RetryDownload {
        // Counts 0 through 5 pass, so six redirects are followed. The seventh redirect arrives
        // with a count of 6 and stops with 497.
        if (state.redirectCount > 5) {
            throw new StopRequestException(497,
                    "too many redirects");
        }
        Header header = response.getFirstHeader("Location");
        if (header == null) {
            return;
        }

        QikuLogger.debug(TAG, "Location :" + header.getValue());
        String newUri;
        try {
            // Relative Location values resolve against the current URI. For example, a current
            // path /a/b with Location c gives /a/c.
            newUri = new URI(state.requestUri).resolve(new URI(header.getValue())).toString();
        } catch (URISyntaxException ex) {
            throw new StopRequestException(DownloadInfo2.STATUS_HTTP_EXCEPTION,
                    "Couldn't resolve redirect URI");
        }

        state.redirectCount++;
        // requestUri changes for the next attempt of this download. newUri records only 301 and
        // 303 targets.
        state.requestUri = newUri;
        if (statusCode == 301 || statusCode == 303) {
            // use the new URI for all future requests
            state.newUri = newUri;
        }
        // RetryDownload is a Throwable and not an Exception, so catch (Exception) blocks such as
        // the one in run do not intercept it.
        throw new RetryDownload();
    }

    private void addRangeHeader(DownloadState state, HttpUriRequest request) {
        if (state.continuingDownload) {
            // Open-ended range starting at the bytes already on disk. For example, 4096 bytes
            // written gives bytes=4096-.
            request.addHeader("Range", "bytes=" + state.currentBytes + "-");
            QikuLogger.debug(TAG, "Adding Range header: bytes=" + state.currentBytes + "-");
        }
    }

    private void processResponseHeaders2(DownloadState state, HttpResponse response)
            throws StopRequestException {
        QikuLogger.debug( TAG,"processResponseHeaders: " + System.currentTimeMillis());
        // A resumed file keeps its append stream and known size. Only a fresh download reads the
        // length and truncates the file.
        if (state.continuingDownload) {
            return;
        }
        readContentLength(state, response);
        try {
            // Opened without append, so any existing content of the file is discarded.
            state.outputStream = new FileOutputStream(state.filename);
        } catch (FileNotFoundException exc) {
            throw new StopRequestException(492,
                    "method processResponseHeaders(), while opening destination file: "
                            + exc.toString(), exc);
        }

        // Stores the total just read by readContentLength as file_size in the item's row.
        updateFileSizeInDb(state);
    }

    private void updateFileSizeInDb(DownloadState state) {
        ContentValues values = new ContentValues();
        values.put("file_size", state.totalBytes);

        AppInitializer.getAppContext().getContentResolver().update(downloadInfo.getContentUri(), values, null, null);
    }

    /**
     * Update the downloadedSize value of this downloadId in DB.
     *
     * @throws StopRequestException
     */
    public void updateDownloadedSizeInDb(DownloadState state) throws StopRequestException {
        ContentValues values = new ContentValues();
        values.put("downloaded_size", state.currentBytes);

        AppInitializer.getAppContext().getContentResolver().update(downloadInfo.getContentUri(), values, null, null);
    }

    /**
     * Read the header from the response that contains the Content-Length.
     */
    private void readContentLength(DownloadState state, HttpResponse response)
            throws StopRequestException {

        if (response == null) {
            throw new StopRequestException(DownloadInfo2.STATUS_LENGTH_REQUIRED,
                    "response is null !!!!!can't know size of download, giving up");
        }

        // Only a plain 200 is accepted, so a 206 is rejected here too. processResponseHeaders2
        // calls this only for downloads that are not resuming.
        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
            throw new StopRequestException(DownloadInfo2.STATUS_LENGTH_REQUIRED,
                    "statusCode != 200!!!!!can't know size of download, giving up");
        }

        Header header = response.getFirstHeader("Content-Length");
        if (header == null) {
            throw new StopRequestException(DownloadInfo2.STATUS_LENGTH_REQUIRED,
                    "Content-Length!!!!!can't know size of download, giving up");
        }
        final String totalBytesString = header.getValue();

        if (TextUtils.isEmpty(totalBytesString)) {
            throw new StopRequestException(DownloadInfo2.STATUS_LENGTH_REQUIRED,
                    "totalBytesString := " + totalBytesString
                            + ", form which can't know size of download, giving up");
        }

        // isDigitsOnly rejects signs, spaces and separators, so values such as -1 or 5,000 stop
        // with STATUS_LENGTH_REQUIRED.
        if (!TextUtils.isDigitsOnly(totalBytesString)) {
            throw new StopRequestException(DownloadInfo2.STATUS_LENGTH_REQUIRED,
                    "totalBytesString := " + totalBytesString
                            + ", form which can't know size of download, giving up");
        }

        final long totalBytes = StringFormatUtil.parseLongSafe(header.getValue());
        QikuLogger.debug(TAG, "totalBytes := " + totalBytes);
        state.totalBytes = totalBytes;

        downloadInfo.setTotalSize(totalBytes,true);
        // The downloaded size goes back to 0 because a fresh body is about to be written from the
        // start of the file.
        downloadInfo.setDownloadedSize(0,false);
    }

    private void setupDestinationFile2(DownloadState state) throws StopRequestException {
        QikuLogger.error(TAG, "###setupDestinationFile state.mFilename=" + state.filename);
        // With an empty filename nothing is prepared, continuingDownload stays false, and the
        // download starts fresh.
        if (!TextUtils.isEmpty(state.filename)) {
            File f = new File(state.filename);
            if (f.exists()) {
                QikuLogger.error(TAG, "###setupDestinationFile f.exists()");
                long fileLength = f.length();

                if (fileLength == 0) {
                    // The download hadn't actually started, we can restart from
                    // scratch
                    f.delete();
                    QikuLogger.error(TAG, "###setupDestinationFile fileLength<0");
                } else {
                    QikuLogger.error(TAG, "###setupDestinationFile fileLength>0");
                    try {
                        // Append mode keeps the existing bytes, so the body of a 206 response
                        // continues after them.
                        state.outputStream = new FileOutputStream(state.filename, true);
                    } catch (FileNotFoundException exc) {
                        throw new StopRequestException(492,
                                "method setupDestinationFile()#0, while opening destination for resuming: "
                                        + exc.toString(), exc);
                    }
                    // The file length, not the stored size, becomes the resume offset. The int
                    // cast keeps it exact only for lengths below 2^31 bytes.
                    state.currentBytes = (int) fileLength;

                    // A file already as long as the known total stops with STATUS_SUCCESS instead
                    // of asking for a range past its end. Example: total 5000 and file length
                    // 5000.
                    if (downloadInfo.getTotalSize() != 0 && state.currentBytes == downloadInfo.getTotalSize()) {
                        throw new StopRequestException(DownloadInfo2.STATUS_SUCCESS,
                                "method setupDestinationFile()#1, encounter the '100%' error");
                    }

                    Slog.e(TAG, "###setupDestinationFile state.mContinuingDownload = true");
                    // From here addRangeHeader or addRequestHeaders sends a Range header, and the
                    // response handlers expect 206.
                    state.continuingDownload = true;
                }
            }
        }
    }

    /**
     * Transfer as much data as possible from the HTTP response to the
     * destination file.
     *
     * @param entityStream stream for reading the HTTP response entity
     */
    private void transferData(DownloadState state, InputStream entityStream) throws StopRequestException {
        byte[] data = new byte[BUFFER_SIZE];
        while (true) {
            // Pause and cancel are checked before every read, so a stop request takes effect
            // within one 4096-byte chunk.
            checkControlState(state);

            int bytesRead = readChunk(state, data, entityStream);

            if (bytesRead == -1) { // success, end of stream already reached
                QikuLogger.debug(TAG, "transferData, state.mCurrentBytes = " + state.currentBytes + ", isDead = " + isDead);
                return;
            }

            // if the thread was marked dead, throw Exception
            if (isDead.get()) {
                QikuLogger.debug(TAG, "thread is died");
                // The chunk just read is discarded, not written, and the stop status is
                // STATUS_PAUSED_BY_APP.
                throw new StopRequestException(DownloadInfo2.STATUS_PAUSED_BY_APP,
                        "thread is marked dead");
            }

            writeChunk(state, data, bytesRead);

            // Counted only after writeChunk returns, so currentBytes tracks what was handed to the
            // output stream.
            state.currentBytes += bytesRead;

            reportSpeed(state);

            // Runs after every chunk, so each read of up to 4096 bytes triggers a database update.
            saveProgress();
        }
    }

    private void saveProgress() {
        if (downloadInfo == null) {
            return;
        }

        ContentValues values = new ContentValues();
        // Uses downloadInfo's downloaded size, which reportSpeed refreshes only once more than
        // 4096 bytes and 50 ms have passed, so the row can lag behind currentBytes.
        values.put("downloaded_size", downloadInfo.getDownloadedSize());
        // Every in-progress write sets STATUS_PAUSED_BY_APP. The final status replaces it in
        // writeStatus unless the thread was marked dead.
        values.put("status", DownloadInfo2.STATUS_PAUSED_BY_APP);

        AppInitializer.getAppContext().getContentResolver().update(downloadInfo.getContentUri(), values, null, null);
    }

    /**
     * Report download speed
     */
    private void reportSpeed(DownloadState state) {
        long now = System.currentTimeMillis();
        long bytesDelta = state.currentBytes - state.bytesNotified;
        long timeDelta = now - state.timeLastNotification;

        // Both thresholds must be exceeded: more than 4096 new bytes and more than 50 ms since the
        // last report.
        if ((bytesDelta > 4096) && (timeDelta > MIN_UPDATE_INTERVAL)) {
            // Bytes per second. For example, 8192 bytes over 200 ms gives 8192*1000/200 = 40960.
            // timeDelta is above 50 here, so it is never zero. On the first report
            // timeLastNotification is 0, so timeDelta is the whole epoch time and the speed comes
            // out near 0.
            int speed = (int) (bytesDelta * 1000 / timeDelta);
            downloadInfo.setSpeed(speed);
            downloadInfo.setDownloadedSize(state.currentBytes, true);

            state.bytesNotified = state.currentBytes;
            state.timeLastNotification = now;
        }
    }

    /**
     * Read some data from the HTTP response stream, handling I/O errors.
     *
     * @param data         buffer to use to read data
     * @param entityStream stream for reading the HTTP response entity
     * @return the number of bytes actually read or -1 if the end of the stream
     * has been reached
     */
    private int readChunk(DownloadState state, byte[] data, InputStream entityStream) throws StopRequestException {
        try {
            // Returns up to data.length bytes, and -1 once the stream is exhausted; a blocked read
            // is bounded by the connection's read timeout.
            return entityStream.read(data);
        } catch (IOException ex) {
            throw new StopRequestException(DownloadInfo2.STATUS_HTTP_EXCEPTION,
                    "while reading response: " + ex.toString(), ex);
        }
    }

    /**
     * Write a data chunk to the destination file, handling I/O errors.
     *
     * @param data      buffer containing the data to write
     * @param bytesRead how many bytes to write from the buffer
     */
    private void writeChunk(DownloadState state, byte[] data, int bytesRead)
            throws StopRequestException {
        // Opens the file in append mode if no stream exists, then writes. A write error on an open
        // stream stops with 492, while an IOException that leaves outputStream null sends the loop
        // round to try opening again.
        while (true) {
            try {
                if (state.outputStream == null) {
                    // Append mode, so a stream opened here continues the file instead of
                    // truncating it.
                    state.outputStream = new FileOutputStream(state.filename, true);
                }
                state.outputStream.write(data, 0, bytesRead);
                return;
            } catch (IOException ex) {
                if (state.outputStream != null) {
                    throw new StopRequestException(492,
                            "Error Write Destination File.");
                }
            }
        }
    }

    /**
     * Called just before the thread finishes, regardless of status, to take any
     * necessary action on the downloaded file.
     */
    private void finishStreams(DownloadState state, int downloadStatus) {
        // Only closes the output file; downloadStatus is not used.
        closeOutputFile(state);
    }

    /**
     * Close the input stream, if it exists.
     */
    private void closeInputStream(DownloadState state, int downloadStatus) {
        try {
            if (state.inputStream != null) {
                state.inputStream.close();
                // Set to null so a later call skips the close.
                state.inputStream = null;
            }
        } catch (IOException ex) {
            // Don't worry about failures to close the stream
        }
    }

    /**
     * Close the output file, if it exists.
     */
    private void closeOutputFile(DownloadState state) {
        try {
            if (state.outputStream != null) {
                state.outputStream.close();
                // Set to null so a second close attempt is skipped and writeChunk would reopen in
                // append mode.
                state.outputStream = null;
            }
        } catch (IOException exc) {
            QikuLogger.errorWithException(TAG, exc);
        }
    }

    /**
     * Check if the download has been paused or canceled, stopping the request
     * appropriately if it has been.
     */
    private void checkControlState(DownloadState state) throws StopRequestException {
        // Holding the downloadInfo lock makes the control-status and download-status reads one
        // check.
        synchronized (downloadInfo) {
            // Pause is tested before cancel, so an item that is both paused and canceled stops as
            // paused.
            if (downloadInfo.getControlStatus() == DownloadInfo2.CONTROL_PAUSED) {
                QikuLogger.debug(TAG, "pause by app");
                throw new StopRequestException(DownloadInfo2.STATUS_PAUSED_BY_APP, "download paused by owner");
            }
            if (downloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_CANCELED) {
                QikuLogger.debug(TAG, "cancel by app");
                throw new StopRequestException(DownloadInfo2.STATUS_CANCELED, "download canceled");
            }
        }
    }

    /**
     * Marks this thread dead so the transfer stops as soon as possible.
     */
    synchronized public void markDead() {
        // Only sets the flag. The transfer notices it after its next read returns, so a blocked
        // read delays the stop until data arrives or the read times out.
        isDead.set(true);
    }

    // http/https
    HttpURLConnection connection;

    public InputStream doPostOnHttps(String url, Map<String, String> map, DownloadState state) {

        // Built before connecting: the public parameters come first, then each map entry whose key
        // and value are both non-null, trimmed.
        ArrayList<NameValuePair> nameValuePairs = buildPostParams(map);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(CONNECT_TIMEOUT);

            // URL-encoded form body of the form name=value pairs joined by '&'.
            String data = URLEncodedUtils.format(nameValuePairs, "UTF-8");

            // Must come before addRequestHeaders, which sends Range only if this call set
            // continuingDownload. A StopRequestException thrown here is caught below and turns
            // into a null return.
            setupDestinationFile2(state);
            addRequestHeaders(state,connection);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // writeBytes keeps only the low byte of each char, which is enough because the
            // URL-encoded body is ASCII.
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            if(data != null) {
                dos.writeBytes(data);
            }
            // getInputStream sends the request, and it throws for error status codes; the catch
            // below turns that into a null return.
            InputStream inputStream = connection.getInputStream();
            return inputStream;
        }catch (Exception e){
            Slog.e(TAG, "doPostOnHttps catch exception :" + e);
        }
        // null tells performDownload to skip processConnectionHeaders and transferData.
        return null;
    }

    public InputStream doGetOnHttps(String url){
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(CONNECT_TIMEOUT);
            connection.connect();
            // Only 200 returns a stream; any other code, 206 included, gives null.
            int responseCode = connection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                return inputStream;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Slog.e(TAG, "doGetOnHttps catch exception :" + e);
        }
        return null;
    }

    private ArrayList<NameValuePair> buildPostParams(Map<String, String> map) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair(STATIS_KEY, getPublicParams().toJson()));
        if (map != null && map.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                if (entry.getKey() != null && entry.getValue() != null) {
                    nameValuePairs.add(new BasicNameValuePair(
                            entry.getKey().trim(), entry.getValue().trim()));
                }
            }
        }

        return nameValuePairs;
    }

    public PublicParams getPublicParams(){
        return new PublicParams(AppInitializer.getAppContext());
    }

    public void parseContentLength(HttpURLConnection connection,DownloadState state){
        // Unlike readResponseHeaders, the header is taken unchecked. Whatever the parse helper
        // returns for a missing or malformed value becomes the total.
        String totalBytesString = connection.getHeaderField("Content-Length");
        QikuLogger.debug(TAG, "totalBytes := " + totalBytesString);
        state.totalBytes = StringFormatUtil.parseLongSafe(totalBytesString);
        downloadInfo.setTotalSize(StringFormatUtil.parseLongSafe(totalBytesString), true);
        downloadInfo.setDownloadedSize(0,false);
    }

    public void addRequestHeaders(DownloadState state,HttpURLConnection connection){
        QikuLogger.debug(TAG,"addRequestHeaders state.mContinuingDownload:= "+ state.continuingDownload);
        if (state.continuingDownload) {
            // Same open-ended range as addRangeHeader, set on the connection. It must be set
            // before the request is sent, because HttpURLConnection refuses new request properties
            // once it is connected.
            connection.setRequestProperty("Range", "bytes=" + state.currentBytes + "-");
            QikuLogger.debug(TAG, "Adding Range header: bytes=" + state.currentBytes + "-");
        }
    }

    public void readResponseHeaders(DownloadState state,HttpURLConnection connection) throws StopRequestException {

        if (connection == null) {
            throw new StopRequestException(DownloadInfo2.STATUS_LENGTH_REQUIRED,
                    "response is null !!!!!can't know size of download, giving up");
        }

        final String totalBytesString = connection.getHeaderField("Content-Length");
        QikuLogger.debug(TAG, "readResponseHeaders totalBytes := " + totalBytesString);
        if (TextUtils.isEmpty(totalBytesString)) {
            throw new StopRequestException(DownloadInfo2.STATUS_LENGTH_REQUIRED,
                    "totalBytesString := " + totalBytesString
                            + ", form which can't know size of download, giving up");
        }

        if (!TextUtils.isDigitsOnly(totalBytesString)) {
            throw new StopRequestException(DownloadInfo2.STATUS_LENGTH_REQUIRED,
                    "totalBytesString := " + totalBytesString
                            + ", form which can't know size of download, giving up");
        }

        final long totalBytes = StringFormatUtil.parseLongSafe(totalBytesString);
        QikuLogger.debug(TAG, "readResponseHeaders totalBytes := " + totalBytes);
        state.totalBytes = totalBytes;
        // Reset to 0 because the caller is about to truncate the file and write from offset 0.
        state.currentBytes = 0;

        downloadInfo.setTotalSize(totalBytes,true);
        downloadInfo.setDownloadedSize(0,false);
    }

    private void processConnectionHeaders(final DownloadState state,
                                    HttpURLConnection connection) throws StopRequestException {
        QikuLogger.debug( TAG,"processResponseHeaders: " + System.currentTimeMillis()+";state.mContinuingDownload="+ state.continuingDownload);
        if (state.continuingDownload) {
            int responseCode;
            try {
                // The response arrived when the stream was obtained, so this reads the code
                // already received.
                responseCode = connection.getResponseCode();
            } catch (IOException exc) {
                throw new StopRequestException(DownloadInfo2.STATUS_HTTP_EXCEPTION,
                        "while reading response code: " + exc.toString(), exc);
            }
            // A 206 answer to the Range request keeps the append stream and current counts, so
            // bytes continue after the existing file content.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                return;
            }
            // The server sent the whole body, so the download starts over from the beginning.
            closeOutputFile(state);
            state.continuingDownload = false;
        }
        // Fresh and restarted downloads need a numeric Content-Length. Without one the download
        // stops with STATUS_LENGTH_REQUIRED before the file is truncated.
        readResponseHeaders(state,connection);
        try {
            // Opened without append. For example, a resume answered with 200 discards the partial
            // file and writes the full body from offset 0.
            state.outputStream = new FileOutputStream(state.filename);
        } catch (FileNotFoundException exc) {
            throw new StopRequestException(492,
                    "method processResponseHeaders(), while opening destination file: "
                            + exc.toString(), exc);
        }

        updateFileSizeInDb(state);
    }

    /**
     * Raised from handleRedirect() after a redirect has been followed.
     */
    class RetryDownload extends Throwable {
        private static final long serialVersionUID = 1L;

        /**
         * Private, so only DownloadThread's own code creates it.
         */
        private RetryDownload() {
        }
    }

    /**
     * Per-download transfer state.
     */
    static class DownloadState {

        /**
         * Destination path from DownloadInfo2. An empty value makes setupDestinationFile2 skip
         * resuming.
         */
        public String filename;

        /**
         * Null until setupDestinationFile2, the header processing or writeChunk opens it;
         * closeOutputFile closes it and sets it back to null.
         */
        public FileOutputStream outputStream;

        public InputStream inputStream;

        public boolean retrying = false;

        public int retryAfter = 0;

        /**
         * Redirects followed so far; handleRedirect stops the download once the count is above
         * five.
         */
        public int redirectCount = 0;

        /**
         * Set only for 301 and 303 redirects.
         */
        public String newUri;

        /**
         * Starts as the item's URL; each followed redirect replaces it.
         */
        public String requestUri;

        /**
         * The initial -1 is replaced in the constructor by the stored total size.
         */
        public long totalBytes = -1;

        public long currentBytes = 0;

        /**
         * True once an existing non-empty file is opened for append. processConnectionHeaders
         * clears it when the server ignores the Range header.
         */
        public boolean continuingDownload = false;
        /**
         * Byte count and time of the last speed report; reportSpeed measures its deltas from these
         * two.
         */
        public long bytesNotified = 0;
        public long timeLastNotification = 0;

        public DownloadState(DownloadInfo2 downloadInfo) {
            requestUri = downloadInfo.getDownloadItem().getURL();
            filename = downloadInfo.getDestination();
            totalBytes = downloadInfo.getTotalSize();
            currentBytes = downloadInfo.getDownloadedSize();
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("mFilename = " + filename + "\n");
            // Labels differ from the field names; for example, retrying is printed as mCountRetry.
            buffer.append("mCountRetry = " + retrying + "\n");
            buffer.append("mRetryAfter = " + retryAfter + "\n");
            buffer.append("mRedirectCount = " + redirectCount + "\n");
            buffer.append("mNewUri = " + newUri + "\n");
            buffer.append("mRequestUri = " + requestUri + "\n");
            buffer.append("mTotalBytes = " + totalBytes + "\n");
            buffer.append("mCurrentBytes = " + currentBytes + "\n");
            buffer.append("mContinuingDownload = " + continuingDownload + "\n");
            buffer.append("mBytesNotified = " + bytesNotified + "\n");
            buffer.append("mTimeLastNotification = " + timeLastNotification + "\n");
            return buffer.toString();
        }
    }

    /**
     * Exceptions used internally to stop a download with a status code before
     * it's naturally finished. Note the mFinalStatus field, which holds the
     * status to be used.
     */
    class StopRequestException extends Exception {
        private static final long serialVersionUID = 1L;

        /**
         * performDownload stores this value when it catches the exception. It holds either a raw
         * HTTP code from handleExceptionalStatus2 or one of the DownloadInfo2 status values.
         */
        public int mFinalStatus;

        public StopRequestException(int finalStatus, String message) {
            super(message);
            mFinalStatus = finalStatus;
        }

        public StopRequestException(int finalStatus, String message, Throwable throwable) {
            super(message, throwable);
            mFinalStatus = finalStatus;
        }
    }

}
