/*
 * Downloads one item over HTTP into a local file on its own background thread, and resumes from
 * whatever bytes an earlier attempt left on disk. run hands off to performDownload, which builds
 * the URL and request and then loops over executeDownload. That method prepares the file, sends
 * the request with an optional Range header, checks the status, reads the headers and copies the
 * body in 4096-byte chunks. A DownloadState carries the URI, file streams and byte counts between
 * these steps, and StopRequestException carries the final status back to performDownload. Results
 * go to the item's content URI and to the service handler as messages, while cancel from another
 * thread sets a flag that the copy loop polls.
 */
package com.dalrira.android.thememall.download;

import android.content.ContentValues;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import unnamed.AppInitializer;
import unnamed.HttpUtil;
import unnamed.QikuLogger;
import unnamed.BusinessUtil;
import unnamed.DeviceUtil;
import unnamed.StringFormatUtil;
import unnamed.DownloadInfo2;

/**
 * Each instance serves the single DownloadInfo2 and handler given at construction; run drives one
 * whole download, from building the request to recording the final status.
 */
public class DownloadThreadCompatible extends Thread {
    public static final String TAG = "DownloadThread";
    /**
     * Size of the read buffer, and also the byte count that notifySpeed must exceed before it
     * reports.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * notifySpeed also needs more than this many milliseconds since its last report, so reports do
     * not fire on every chunk.
     */
    private static final int MIN_NOTIFY_INTERVAL_MS = 50;
    /**
     * Timeouts passed to HttpConnectionParams: 6 s to connect, and 12 s without data on the socket
     * before a read fails.
     */
    private static final int CONNECT_TIMEOUT_MS = 6000;
    private static final int SO_TIMEOUT_MS = 12000;

    private final DownloadInfo2 mDownloadInfo;
    private DownloadService.ServiceHandler mHandler;
    /**
     * Set by cancel from another thread, and read by the copy loop and by performDownload's
     * finally block; AtomicBoolean makes the write visible across threads without further locking.
     */
    private AtomicBoolean canceled = new AtomicBoolean(false);

    public DownloadThreadCompatible(DownloadInfo2 info, DownloadService.ServiceHandler handler) {
        mDownloadInfo = info;
        mHandler = handler;
    }

    @Override
    public void run() {
        // Background priority makes the copy loop compete less with foreground threads.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        try {
            // Anything that escapes performDownload is logged here and goes no further, and the
            // thread then ends.
            performDownload(mDownloadInfo);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
    }

    private void performDownload(DownloadInfo2 downloadInfo) throws Exception {
        boolean finished = false;
        int finalStatus = downloadInfo.getDownloadStatus();

        // The state is built before the try, so the finally block can still close its streams
        // whatever fails.
        DownloadState state = new DownloadState(downloadInfo);

        HttpUriRequest request = null;
        HttpClient client = null;

        try {
            String url = state.requestUri;
            url = BusinessUtil.appendSdkVersion(url);
            // Signing is applied after the SDK version is appended; ringtone and notification
            // items skip it unless DeviceUtil.isCustomFlagEnabled returns true.
            if ((downloadInfo.getDownloadItem().getType() == DownloadItem.TYPE_RINGTONES
                    || downloadInfo.getDownloadItem().getType() == DownloadItem.TYPE_NOTIFICATIONS)
                    && !DeviceUtil.isCustomFlagEnabled()) {
                // Wallpaper and lock screen images keep the unsigned URL unless the custom flag is set
            } else {
                url = BusinessUtil.signUrl(url);
            }

            // Items carrying the NOT_MODIFY_URL info drop both changes above and use the item's
            // URL exactly as stored.
            if (downloadInfo.getDownloadItem().hasInfo("NOT_MODIFY_URL")) {
                url = state.requestUri;
            }
            QikuLogger.error(TAG, "requestUrl = " + url);

            // java.net.URI rejects a literal space, so the URL goes through
            // StringFormatUtil.encodeSpaces first; a URL that still fails to parse throws
            // URISyntaxException, which the Throwable handler below turns into status 491.
            URI uri = new URI(StringFormatUtil.encodeSpaces(url));
            client = new DefaultHttpClient();
            final HttpParams params = client.getParams();
            // This sets the hostname verifier on the Apache client's shared default SSL socket
            // factory, not just on this client.
            SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT_MS);
            HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
            int method = downloadInfo.getDownloadItem().getHttpRequestMethod();
            request = buildRequest(method, uri);

            // The loop repeats only while handleRedirect throws RetryDownload; a normal return
            // ends it, and a StopRequestException leaves it straight for the catch below.
            while (!finished) {
                try {
                    // Every attempt, including each redirect, first posts MSG_PROGRESS with the
                    // info to the service handler.
                    Message msg = mHandler.obtainMessage(DownloadService.MSG_PROGRESS);
                    msg.obj = downloadInfo;
                    mHandler.sendMessage(msg);

                    // After a redirect, the request is rebuilt from state.requestUri, which
                    // handleRedirect set to the resolved Location; that URL is used as given, with
                    // no SDK version or signing added.
                    if (request == null) {
                        request = buildRequest(method, new URI(state.requestUri));
                    }
                    executeDownload(state, client, request);

                    finished = true;
                } catch (RetryDownload exc) {
                    finished = false;
                    QikuLogger.debug(TAG, "RetryDownload error!");
                } finally {
                    // Aborting releases the connection whether the attempt ended normally or by
                    // exception, and clearing request forces the rebuild above on the next pass.
                    request.abort();
                    request = null;
                }
            }

            // Completion is judged by byte count alone: with Content-Length 1000 and a stream that
            // ends after 900 bytes, the status becomes 492.
            if (state.currentBytes != state.totalBytes) {
                finalStatus = 492;
                QikuLogger.debug(TAG, "download error");
            } else {
                finalStatus = DownloadInfo2.STATUS_SUCCESS;
                QikuLogger.debug(TAG, "download successful");
            }
        } catch (StopRequestException error) {
            // Pause, cancel, HTTP and file errors arrive here with their own status; the '100%'
            // case from setupDestinationFile3 arrives as STATUS_SUCCESS.
            finalStatus = error.mFinalStatus;
            QikuLogger.debug(TAG, "StopRequestException, Aborting request for download = " + error.getMessage());
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (ex.getMessage() != null) {
                QikuLogger.debug(TAG, ex.getMessage());
            }
            // Anything else, including an unparseable URL, is recorded as status 491.
            finalStatus = 491;
        } finally {
            // After cancel, only the streams are closed, using the status already stored on the
            // info; the status, size, content URI and handler are left untouched.
            if (canceled.get()) {
                finishDownload(state, downloadInfo.getDownloadStatus());
                closeInputStream(state, downloadInfo.getDownloadStatus());
                return;
            }

            // A success that arrives through StopRequestException is checked against the byte
            // counts too, so a resumed file whose length equals the stored total stays a success.
            if (finalStatus == DownloadInfo2.STATUS_SUCCESS
                    && state.currentBytes != state.totalBytes) {
                finalStatus = 492;
            }

            downloadInfo.setDownloadStatus(finalStatus);

            // The downloaded size is copied back to the info only when the info's total size is
            // positive.
            if (downloadInfo.getTotalSize() > 0) {
                downloadInfo.setDownloadedSize(state.currentBytes, true);
            }

            // The output stream is closed before updateStatus reports the final status, so the
            // file is closed by the time MSG_PAUSED reaches the handler.
            finishDownload(state, finalStatus);
            updateStatus(state, finalStatus);
            closeInputStream(state, finalStatus);
        }
    }

    /**
     * Method 0 posts the public parameters as the form field "statis". Method 1 is a plain GET.
     * Any other value gives null.
     */
    private HttpUriRequest buildRequest(int method, URI uri) throws IOException {
        if (method == DownloadItem.HTTP_POST) {
            List<NameValuePair> payloads = new ArrayList<NameValuePair>();
            payloads.add(new BasicNameValuePair("statis", HttpUtil.getPublicParams().toJson()));
            HttpPost post = new HttpPost(uri);
            post.setEntity(new UrlEncodedFormEntity(payloads, "UTF-8"));
            return post;
        }
        return method == DownloadItem.HTTP_GET ? new HttpGet(uri) : null;
    }

    /**
     * Writes the final byte count and status to the item's content URI and then sends MSG_PAUSED
     * with the info, whatever the status is, success included.
     */
    private void updateStatus(DownloadState state, int status) {
        // 更新状态.
        ContentValues values = new ContentValues();
        values.put("downloaded_size", state.currentBytes);
        values.put("status", status);
        AppInitializer.getAppContext().getContentResolver().update(mDownloadInfo.getContentUri(), values, null, null);
        Message msg = mHandler.obtainMessage(DownloadService.MSG_PAUSED);
        msg.obj = mDownloadInfo;
        mHandler.sendMessage(msg);
    }

    /**
     * Runs one attempt; a RetryDownload from a redirect ends it before any body is read.
     */
    private void executeDownload(DownloadState state, HttpClient client, HttpUriRequest request) throws StopRequestException, RetryDownload {
        QikuLogger.debug(TAG, "executeDownload begin: " + System.currentTimeMillis());

        // The file must be inspected first because addRangeHeader reads continuingDownload, and
        // the status must be checked before processResponseHeaders3 opens or truncates the file.
        setupDestinationFile3(state);
        addRangeHeader(state, request);
        HttpResponse response = sendRequest(state, client, request);
        handleExceptionalStatus3(state, response);
        processResponseHeaders3(state, response);
        state.inputStream = openResponseStream(state, response);
        transferData(state, state.inputStream);
    }

    private InputStream openResponseStream(DownloadState state, HttpResponse response) throws StopRequestException {
        try {
            // A missing entity raises a NullPointerException into the same catch, so a null entity
            // and an I/O failure both end as STATUS_HTTP_EXCEPTION.
            return response.getEntity().getContent();
        } catch (Exception e) {
            throw new StopRequestException(
                    DownloadInfo2.STATUS_HTTP_EXCEPTION, "while getting entity: " + e.toString(), e);
        }
    }

    private HttpResponse sendRequest(DownloadState state, HttpClient client, HttpUriRequest request) throws StopRequestException {
        try {
            return client.execute(request);
        } catch (IllegalArgumentException e) {
            throw new StopRequestException(
                    DownloadInfo2.STATUS_HTTP_EXCEPTION, "while trying to execute request: " + e.toString(), e);
        } catch (Exception e) {
            QikuLogger.error(TAG, "execute HttpRequest Exception -> " + e);
            e.printStackTrace();
            throw new StopRequestException(
                    DownloadInfo2.STATUS_HTTP_EXCEPTION, "while trying to execute request: " + e.toString(), e);
        }
    }

    private void handleExceptionalStatus3(DownloadState state, HttpResponse response) throws StopRequestException, RetryDownload {
        int statusCode = response.getStatusLine().getStatusCode();
        Log.e("jdoe", "handleExceptionalStatus[statusCode="+statusCode+"]");
        // handleRedirect normally ends the attempt by throwing RetryDownload; if it returns
        // because Location is absent, the 30x code fails the check below and becomes the final
        // status.
        if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
            handleRedirect(state, response, statusCode);
        }
        // A resumed download must get 206 and a fresh one 200; for example, a server that ignores
        // Range and answers 200 to a resumed request stops the download with status 200.
        int expectedStatus = state.continuingDownload ? HttpStatus.SC_PARTIAL_CONTENT : HttpStatus.SC_OK;
        if (statusCode != expectedStatus) {
            throw new StopRequestException(statusCode, "method handleExceptionalStatus(), http error "
                    + statusCode + ", mContinuingDownload: " + state.continuingDownload);
        }
    }

    private void handleRedirect(DownloadState state, HttpResponse response, int statusCode) throws StopRequestException,
            RetryDownload {
        // The check runs before the increment, so redirects seen with redirectCount 0 through 5
        // are followed, and the seventh, seen with redirectCount 6, stops with status 497.
        if (state.redirectCount > 5) {
            throw new StopRequestException(497, "too many redirects");
        }
        Header header = response.getFirstHeader("Location");
        if (header == null) {
            return;
        }
        QikuLogger.debug(TAG, "Location :" + header.getValue());

        String newUri;
        try {
            // A relative Location, such as a bare path, is resolved against the scheme and host of
            // the current request URI.
            newUri = new URI(state.requestUri).resolve(new URI(header.getValue())).toString();
        } catch (URISyntaxException ex) {
            throw new StopRequestException(DownloadInfo2.STATUS_HTTP_EXCEPTION,
                    "Couldn't resolve redirect URI");
        }

        ++state.redirectCount;
        state.requestUri = newUri;
        // Only 301 and 303 record the target in newUri; 302 and 307 change only the URI used for
        // the next attempt.
        if (statusCode == 301 || statusCode == 303) {
            state.newUri = newUri;
        }
        // RetryDownload goes up to the loop in performDownload, which rebuilds the request from
        // requestUri.
        throw new RetryDownload();
    }

    private void addRangeHeader(DownloadState state, HttpUriRequest request) {
        if (state.continuingDownload) {
            // currentBytes is the existing file length set by setupDestinationFile3; a 5000-byte
            // partial file sends "bytes=5000-", which asks for everything from offset 5000 on.
            request.addHeader("Range", "bytes=" + state.currentBytes + "-");
            QikuLogger.debug(TAG, "Adding Range header: " + "bytes=" + state.currentBytes + "-");
        }
    }

    private void processResponseHeaders3(DownloadState state, HttpResponse response) throws StopRequestException {
        QikuLogger.debug(TAG, "processResponseHeaders: " + System.currentTimeMillis());
        // A resumed download keeps the append stream and byte count from setupDestinationFile3, so
        // no length or file work is done.
        if (state.continuingDownload) {
            return;
        }

        // A fresh download must know its length before the file is created; parseContentLength
        // throws first, so nothing is truncated when the length is missing.
        parseContentLength(state, response);

        try {
            // Opening without append truncates any existing file, and currentBytes restarts at 0
            // to match.
            state.outputStream = new FileOutputStream(state.filename);
        } catch (FileNotFoundException exc) {
            throw new StopRequestException(492,
                    "method processResponseHeaders(), while opening destination file: "
                    + exc.toString(), exc);
        }
        state.currentBytes = 0;
        updateFileSize(state);
    }

    private void updateFileSize(DownloadState state) {
        ContentValues values = new ContentValues();
        values.put("file_size", state.totalBytes);
        AppInitializer.getAppContext().getContentResolver().update(mDownloadInfo.getContentUri(), values, null, null);
    }

    /**
     * Writes currentBytes under downloaded_size on the item's content URI, and leaves the status
     * alone.
     */
    public void updateDownloadedSize(DownloadState state) throws StopRequestException {
        ContentValues values = new ContentValues();
        values.put("downloaded_size", state.currentBytes);
        AppInitializer.getAppContext().getContentResolver().update(mDownloadInfo.getContentUri(), values, null, null);
    }

    /**
     * Each of the four checks throws STATUS_LENGTH_REQUIRED, so a fresh download cannot start
     * without a 200 response and a plain decimal Content-Length.
     */
    private void parseContentLength(DownloadState state, HttpResponse response) throws StopRequestException {
    	String totalBytesString = null;
    	Header header = null;
    	long totalBytes = -1;
    	
		if (null == response) {
        	throw new StopRequestException(DownloadInfo2.STATUS_LENGTH_REQUIRED,
					"response is null !!!!!can't know size of download, giving up");
		}
		
		if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		{
        	throw new StopRequestException(DownloadInfo2.STATUS_LENGTH_REQUIRED,
					"statusCode != 200!!!!!can't know size of download, giving up");
		}

		header = response.getFirstHeader("Content-Length");
		if (null == header) {
            throw new StopRequestException(DownloadInfo2.STATUS_LENGTH_REQUIRED,
					"Content-Length!!!!!can't know size of download, giving up");
		}
		totalBytesString = header.getValue();
		// isDigitsOnly rejects signs, spaces and decimal points: "1048576" passes and becomes
		// totalBytes 1048576, while "-1" or " 1048576" stop the download.
		if (TextUtils.isEmpty(totalBytesString) || !TextUtils.isDigitsOnly(totalBytesString)) {
            throw new StopRequestException(DownloadInfo2.STATUS_LENGTH_REQUIRED,
					"totalBytesString := " + totalBytesString + ", form which can't know size of download, giving up");
		}
		
        totalBytes = StringFormatUtil.parseLongSafe(header.getValue());
        QikuLogger.debug(TAG, "totalBytes := " + totalBytes);
        
        state.totalBytes = totalBytes;
        // The info gets the new total and a downloaded size reset to 0 before any byte is written.
        mDownloadInfo.setTotalSize(totalBytes, true);
        mDownloadInfo.setDownloadedSize(0, false);
    }

    /**
     * Chooses between a fresh and a resumed download from the destination file alone; an empty
     * filename or a missing file leaves continuingDownload false.
     */
    private void setupDestinationFile3(DownloadState state) throws StopRequestException {
        if (!TextUtils.isEmpty(state.filename)) {
            File file = new File(state.filename);
            if (file.exists()) {
                long fileLength = file.length();
                // A zero-length file is deleted and treated as absent, so the request goes out
                // without Range.
                if (fileLength == 0) {
                    file.delete();
                } else {
                    // Closes any stream left from an earlier attempt, such as the append stream
                    // opened before a redirect, before reopening in append mode.
                    closeOutputStream(state);
                    try {
                        state.outputStream = new FileOutputStream(state.filename, true);
                    } catch (FileNotFoundException exc) {
                        throw new StopRequestException(492,
                                "method setupDestinationFile()#0, while opening destination for resuming: "
                                + exc.toString(), exc);
                    }
                    state.currentBytes = (int) fileLength;
					//this is the error when server return the '100%' of the
					// package, just think it is a finish of
					// downloading
					if (mDownloadInfo.getTotalSize() != 0
							&& state.currentBytes == mDownloadInfo.getTotalSize()) {
			            	// For example, a stored total of 2048 and a 2048-byte file end the
			            	// attempt as a success without any request being sent.
			            	throw new StopRequestException(
									DownloadInfo2.STATUS_SUCCESS,
									"method setupDestinationFile()#1, encounter the '100%' error");
						}
                    // Only after the 100% check is the download marked as resumed, which sends
                    // addRangeHeader and processResponseHeaders3 down the resume path.
                    state.continuingDownload = true;
                }
            }
        }
    }

    /**
     * Each pass checks pause and cancel before reading, then checks the cancel flag again after
     * reading, so a chunk read after cancel is dropped and not written.
     */
    private void transferData(DownloadState state, InputStream in) throws StopRequestException {
        byte[] data = new byte[BUFFER_SIZE];
        for (;;) {
            checkPauseOrCancel(state);
            int bytesRead = readResponse(state, data, in);
            // -1 is the only normal exit; whether the length is complete is judged later in
            // performDownload.
            if (bytesRead == -1) { // success, end of stream already reached
                QikuLogger.debug(TAG, "transferData, state.mCurrentBytes = "
                		+ state.currentBytes + ", isDead = " + canceled);
                return;
            }
            // Cancel ends the attempt as STATUS_PAUSED_BY_APP, but performDownload's finally block
            // sees the flag and records no status.
            if (canceled.get()) {
            	QikuLogger.debug(TAG, "thread is died");
            	throw new StopRequestException(
            			DownloadInfo2.STATUS_PAUSED_BY_APP,
            			"thread is marked dead");
            }
            writeToFile(state, data, bytesRead);
            // currentBytes grows only after writeToFile returns, so it counts only bytes actually
            // written.
            state.currentBytes += bytesRead;
            notifySpeed(state);
            // Runs on every chunk and writes the info's downloaded size, which notifySpeed
            // refreshes only when its thresholds are met.
            updateDownloadProgress();
        }
    }

    private void updateDownloadProgress() {
    	if (mDownloadInfo == null) {
    		return;
    	}
        // Writes the info's size, not state.currentBytes, together with STATUS_PAUSED_BY_APP.
        ContentValues values = new ContentValues();
        values.put("downloaded_size", mDownloadInfo.getDownloadedSize());
        values.put("status", DownloadInfo2.STATUS_PAUSED_BY_APP);
        AppInitializer.getAppContext().getContentResolver().update(mDownloadInfo.getContentUri(), values, null, null);
    }

    private void notifySpeed(DownloadState state) {
        long now = System.currentTimeMillis();
        // Bytes written since the last notification.
        long bytesTemp = state.currentBytes - state.bytesNotified;
        // Time elapsed since the last notification.
        long gapFromLastNotification = now - state.timeLastNotification;
        // Both thresholds must be passed; for example, 8192 bytes over 100 ms gives 8192 * 1000 /
        // 100 = 81920 bytes per second.
        if (bytesTemp > BUFFER_SIZE
                && gapFromLastNotification > MIN_NOTIFY_INTERVAL_MS) {
            int speed = (int) (bytesTemp * 1000 / gapFromLastNotification);
            mDownloadInfo.setSpeed(speed);
            mDownloadInfo.setDownloadedSize(state.currentBytes, true);

            // Moving the baseline makes the next speed cover only the bytes and time since this
            // report.
            state.bytesNotified = state.currentBytes;
            state.timeLastNotification = now;
        }
    }

    private int readResponse(DownloadState state, byte[] data, InputStream entityStream) throws StopRequestException {
        try {
            // Returns the count read into data, at most 4096, or -1 at end of stream; a read
            // timeout or a broken connection becomes STATUS_HTTP_EXCEPTION.
            return entityStream.read(data);
        } catch (IOException ex) {
            throw new StopRequestException(DownloadInfo2.STATUS_HTTP_EXCEPTION,
                    "while reading response: " + ex.toString(), ex);
        }
    }

    private void writeToFile(DownloadState state, byte[] data, int bytesRead) throws StopRequestException {
        // Opens the file in append mode if no stream is open, then writes the chunk; a write
        // failure on an open stream ends the download with status 492.
        do {
            try {
                if (state.outputStream == null) {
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
        } while (true);
    }

    private void finishDownload(DownloadState state, int status) {
        closeOutputStream(state);
    }


    private void closeInputStream(DownloadState state, int status) {
        // Close errors are ignored, and the field is cleared only after a close that succeeds.
        try {
            if (state.inputStream != null) {
                state.inputStream.close();
                state.inputStream = null;
            }
        } catch (IOException e) {
        }
    }

    private void closeOutputStream(DownloadState state) {
        // Close failures are logged and not thrown, so the cleanup in performDownload's finally
        // block carries on.
        try {
            if (state.outputStream != null) {
                state.outputStream.close();
                state.outputStream = null;
            }
        } catch (IOException ex) {
            QikuLogger.errorWithException(TAG, ex);
        }
    }

    private void checkPauseOrCancel(DownloadState state) throws StopRequestException {
        // Holds the info's monitor while reading both values, so they are seen together with
        // respect to any code that synchronizes on the same object; pause is tested first, so an
        // item that is both paused and canceled stops as paused.
        synchronized (mDownloadInfo) {
            if (mDownloadInfo.getControlStatus() == DownloadInfo2.CONTROL_PAUSED) {
            	QikuLogger.debug(TAG, "pause by app");
                throw new StopRequestException(
                        DownloadInfo2.STATUS_PAUSED_BY_APP, "download paused by owner");
            }
            if (mDownloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_CANCELED) {
            	QikuLogger.debug(TAG, "cancel by app");
                throw new StopRequestException(
                        DownloadInfo2.STATUS_CANCELED, "download canceled");
            }
        }
    }
    
    /**
     * Carries the status that performDownload's catch stores as the final status, together with a
     * message for the log.
     */
    class StopRequestException extends Exception {

		private static final long serialVersionUID = 1L;
		
        public int mFinalStatus;

        public StopRequestException(int finalStatus, String message) {
            super(message);
            this.mFinalStatus = finalStatus;
        }

        public StopRequestException(int finalStatus, String message, Throwable cause) {
            super(message, cause);
            this.mFinalStatus = finalStatus;
        }
    }

    /**
     * Extends Throwable and not Exception, and its private constructor means only this class
     * creates it; the retry loop in performDownload is the one place that catches it.
     */
    class RetryDownload extends Throwable {
		private static final long serialVersionUID = 1L;

        private RetryDownload() {
        }
    }

    /**
     * Mutable record of one run, seeded from the info's URL, destination, stored total and
     * downloaded size, and updated in place by the steps of executeDownload.
     */
    static class DownloadState {
        public String filename;
        public String requestUri;
        public String newUri;
        public boolean countRetry = false;
        public int retryAfter = 0;
        public int redirectCount = 0;
        /**
         * Starts from the info's total; parseContentLength replaces it on a fresh download.
         */
        public long totalBytes = -1;
        public long currentBytes = 0;
        public InputStream inputStream;
        public FileOutputStream outputStream;
        public boolean continuingDownload = false;
        
        public long bytesNotified = 0;
        public long timeLastNotification = 0;

        public DownloadState(DownloadInfo2 info) {
            requestUri = info.getDownloadItem().getURL();
            filename = info.getDestination();
            totalBytes = info.getTotalSize();
            currentBytes = info.getDownloadedSize();
        }

        /**
         * Lists every field except the two streams, one per line, for logging.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("mFilename = " + filename + "\n");
            sb.append("mCountRetry = " + countRetry + "\n");
            sb.append("mRetryAfter = " + retryAfter + "\n");
            sb.append("mRedirectCount = " + redirectCount + "\n");
            sb.append("mNewUri = " + newUri + "\n");
            sb.append("mRequestUri = " + requestUri + "\n");
            sb.append("mTotalBytes = " + totalBytes + "\n");
            sb.append("mCurrentBytes = " + currentBytes + "\n");
            sb.append("mContinuingDownload = " + continuingDownload + "\n");
            sb.append("mBytesNotified = " + bytesNotified + "\n");
            sb.append("mTimeLastNotification = " + timeLastNotification + "\n");
            return sb.toString();
        }
    }

    /**
     * 取消下载
     */
    public synchronized void cancel()
    {
        // Only raises the flag: the copy loop stops at its next chunk, and even when no chunk is
        // being copied, performDownload still skips recording the status when it finishes.
        canceled.set(true);
    }

}
