/*
 * Records trial test logs to a file in the base directory, enabled only when that file exists at
 * class load. On load, a log that does not begin with TRIAL_MARKER is wiped, so logs start from
 * the marker. appendLog adds text and clearLog truncates the file, both through one writer helper.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Debug 模式专用, 负责记录 trial 测试日志至 boost.o
 * <p><b>注意: </b> 本身没有线程安全特性, 需要引用方自行保证!</p>
 */
public class TrialDebug {

    // 严禁修改
    public static final String TRIAL_MARKER = ">>>>>>> Trial <<<<<<<";
    private static final String DEBUG_TAG = "DEBUG";
    private static final File debugFile = new File(PathUtil.getBaseDir(), "boost.o");
    /**
     * Fixed at class initialization. Creating or deleting the file later changes nothing until the
     * process restarts.
     */
    public static final boolean debugEnabled = debugFile.exists();
    static {
        if (debugEnabled) {
            QikuLogger.error(DEBUG_TAG, "Run with debug mode, DEBUG_FILE = " + debugFile);
            
            final String content = TrialDebug.readLog();
            if (content == null || (!content.startsWith(TRIAL_MARKER))) {
                QikuLogger.error(DEBUG_TAG, "clear legacy chaos");
                TrialDebug.clearLog();
            }
        }
    }

    private TrialDebug() {}

    public static void appendLog (String s) {
        writeFile(s, true);
    }

    private static void writeFile(String s, boolean append) {
        FileWriter fileWriter;
        try {
            fileWriter = new FileWriter(debugFile, append);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Closes the writer opened above. If opening fails, the method returns early after
        // printing the trace, so logging never throws IOException.
        try (fileWriter) {
            fileWriter.write(s);
            fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readLog() {
        return FileUtils2.readText(debugFile);
    }

    public static void clearLog () {
        writeFile("", false);
    }

    public static void backupLog () {
        FileUtils2.copyFile(debugFile, new File(debugFile.getAbsolutePath() + ".bak"));
    }

}
