/*
 * Writes plain-text logs under PathUtil.getLogDir(), posts short error reports to the report
 * endpoint, and keeps a single pending log file under PathUtil.getBaseDir(). appendLog and
 * appendLogToDir build a path from an optional subfolder and a name plus ".txt", then pass the
 * text to FileUtils2.writeText. uploadLog sends a type and a message as request parameters and
 * reads a boolean "result" from the JSON reply. uploadLogAsync queues the same call on
 * ExecutorUtil.serialExecutor.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 这个类主要用于操作日志，包括写入和删除
 *
 */
public class LogFileHelper
{

    public final static String SIGN_FAILED_KEY = "sign_failed";
    public final static String PAY_RECORD_KEY = "pay_record";

    public static final String PENDING_LOG_NAME = "pending.log";

    public final static int MAX_MESSAGE_LENGTH = 4 * 1024; // 最大的上报长度4k

    public static final int ERROR_CODE_1000 = 1000;
    public static final int ERROR_CODE_1001 = 1001;
    public static final int ERROR_CODE_1002 = 1002;
    public static final int ERROR_CODE_1003 = 1003;
    public static final int ERROR_CODE_1004 = 1004;
    public static final int ERROR_CODE_1005 = 1005;
    public static final int ERROR_CODE_1006 = 1006;
    public static final int ERROR_CODE_1007 = 1007;
    public static final int ERROR_CODE_1008 = 1008;
    public static final int ERROR_CODE_1009 = 1009;
    public static final int ERROR_CODE_1010 = 1010;
    public static final int ERROR_CODE_1011 = 1011;
    public static final int ERROR_CODE_1013 = 1013;
    public static final int ERROR_CODE_1012 = 1012;
    public static final int ERROR_CODE_1013_ALT = 1013;
    public static final int ERROR_CODE_1014 = 1014;
    public static final int ERROR_CODE_1015 = 1015;

    public static final int ERROR_CODE_2000 = 2000;

    private static final String LOG_TAG = "SLogFile";

    /**
     * 将日志写入日志目录下的文件中
     */
    public static void appendLog(String fileName, String log)
    {
        // Passing null as the subfolder writes straight into the log directory.
        appendLogToDir(fileName, null, log);
    }

    /**
     * ".txt" is appended to fileName. Empty fileName or log writes nothing.
     */
    public static void appendLogToDir(String fileName, String subFolder, String log)
    {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(log))
        {
            return;
        }

        // The subfolder, including any missing parents, is created before the file path inside it
        // is built.
        if (!TextUtils.isEmpty(subFolder))
        {
            File file = new File(PathUtil.getLogDir(), subFolder);
            if (!file.exists())
            {
                file.mkdirs();
            }
        }

        // Example: subFolder "net" and fileName "err" give <logDir>/net/err.txt; with no subfolder
        // the path is <logDir>/err.txt.
        File logFile = new File(PathUtil.getLogDir() + File.separator +  (TextUtils.isEmpty(subFolder) ? "" : (subFolder + File.separator)) + fileName + ".txt");
        // The file is written only when PackageUtil.isCurrentVersionNameLong() returns false;
        // otherwise the call does nothing.
        if (!PackageUtil.isCurrentVersionNameLong())
        {
            QikuLogger.info(LOG_TAG, "message: " + log + " absPath: " + logFile.getAbsolutePath());
            FileUtils2.writeText(log, logFile);
        }
    }

    public static synchronized boolean uploadLog(int type, String message)
    {
        // Messages that are empty, longer than 4096 characters, or sent while
        // DeviceUtil.isCustomFlagEnabled() is true are not sent, yet the method still returns
        // true. Because the method is synchronized, at most one upload from this class runs at a
        // time.
        if (TextUtils.isEmpty(message) || message.length() > MAX_MESSAGE_LENGTH || DeviceUtil.isCustomFlagEnabled())
        {
            return true;
        }
        QikuLogger.debug(LOG_TAG, "uploadLog, type = " + type + ", message : " + message);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("message", message);
        String result = HttpUtil.request(DomainUrls.getReportUrl(), params, true, false);
        QikuLogger.info(LOG_TAG, "uploadLog, result : " + result);
        try
        {
            // A null or non-JSON reply, or one without a boolean "result", throws here, and the
            // method returns false.
            JSONObject obj = new JSONObject(result);
            return obj.getBoolean("result");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static void uploadLogAsync(final int type, final String message)
    {
        // The boolean result of uploadLog is discarded; the task only runs in queue order with
        // other serialExecutor work.
        ExecutorUtil.serialExecutor.execute(new Runnable()
        {

            @Override
            public void run()
            {
                uploadLog(type, message);
            }
        });
    }

    /**
     * Example: ("Foo", 7, 9, "bar", "u") yields "error message : class = Foo, id = 7, rid = 9,
     * name =bar, resUrl = u"; extras "a" and "b" add ", args = [a, b]".
     */
    public static String buildErrorMessage(String errorClass, long id, long rid, String name, String url, String... extras)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("error message : ");
        sb.append("class = ").append(errorClass).append(", ");
        sb.append("id = ").append(id).append(", ");
        sb.append("rid = ").append(rid).append(", ");
        sb.append("name =").append(name).append(", ");
        sb.append("resUrl = ").append(url);
        if (extras != null && extras.length > 0)
        {
            sb.append(", args = ").append(Arrays.toString(extras));
        }
        return sb.toString();
    }

    public static void writePendingLog(String content)
    {
        FileUtils2.writeText(content, new File(PathUtil.getBaseDir(), PENDING_LOG_NAME));
    }

    public static String readPendingLog()
	{
        String pending = null;
        File pendingFile = new File(PathUtil.getBaseDir(), PENDING_LOG_NAME);
        // Returns null when the pending file does not exist.
        if(pendingFile.exists())
        {
            pending = FileUtils2.readText(pendingFile);
        }
        return pending;
    }

    public static void deletePendingLog()
	{
		// The boolean from File.delete is logged at error level, whether or not the file existed.
		QikuLogger.error(LOG_TAG, "deletePendingLog, result = " + new File(PathUtil.getBaseDir(), PENDING_LOG_NAME).delete());
    }
}
