/*
 * Appends timestamped lines to log files, but only while the static enabled flag is set. Each of
 * the three writers ignores null info and creates the file if it is missing. Each one recreates
 * the file empty once it exceeds 10 * 1024 bytes, appends one entry ending in CRLF, and closes the
 * writer in finally. writeLogFile and writeNamedLogFile write under Utils.getAppDir(), while
 * writeLogToStorage writes under the external storage root. log and logMessage go to writeLogFile
 * with no module.
 */
package app.common;

import android.os.Environment;

import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileLogger {
    /**
     * Public and mutable, and false by default. Every writer returns at once while it is false.
     */
    public static boolean enabled = false;

    public static void writeLogFile(String module, String info) {
        if (!enabled)
            return;
        if (info == null)
            return;
        // A null module skips the logToConsole call but still writes the file.
        if (module != null) {
            logToConsole(module, info);
        }
        FileWriter fwriter = null;
        try {
            File logFile = new File(Utils.getAppDir()
                    + "/ShowSelf.log");
            // The size is checked before appending, so a file can pass 10240 bytes by one entry.
            // The next call then deletes it, and all earlier entries are lost.
            if (!logFile.exists()) {
                logFile.createNewFile();
            } else {
                // 如果日志文件太大，就删掉
                if (logFile.length() > 10 * 1024) {
                    logFile.delete();
                    logFile.createNewFile();
                }
            }
            // The second argument opens the file in append mode, and FileWriter uses the platform
            // default charset.
            fwriter = new FileWriter(logFile, true);
            fwriter.write(LogTime.currentTime() + " : " + info + "\r\n");
        } catch (Exception e) {
            // Failures are not rethrown, so the caller never learns that a write was lost.
            logToConsole("", "书写日志发生错误：" + e.toString());
        } finally {
            if (fwriter != null) {
                try {
                    fwriter.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    public static void writeLogToStorage(String fileName, String info) {
        if (!enabled)
            return;
        if (info == null)
            return;
        logInfo("oflog", info);
        FileWriter fwriter = null;
        try {
            // No directories are created, so a fileName that contains a missing folder makes
            // createNewFile throw. That exception is silently dropped.
            File logFile = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            } else {
                // 如果日志文件太大，就删掉
                if (logFile.length() > 10 * 1024) {
                    logFile.delete();
                    logFile.createNewFile();
                }
            }
            fwriter = new FileWriter(logFile, true);
            fwriter.write(LogTime.currentTime() + " : " + info + "\r\n");
        } catch (Exception e) {
            // ignored
        } finally {
            if (fwriter != null) {
                try {
                    fwriter.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Works the same as writeLogFile, except that the caller picks the file name inside the app
     * directory.
     */
    public static void writeNamedLogFile(String module, String info, String fileName) {
        if (!enabled)
            return;
        if (info == null)
            return;
        if (module != null) {
            logToConsole(module, info);
        }
        FileWriter fwriter = null;
        try {
            File logFile = new File(Utils.getAppDir()
                    + "/" +
                    fileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            } else {
                // 如果日志文件太大，就删掉
                if (logFile.length() > 10 * 1024) {
                    logFile.delete();
                    logFile.createNewFile();
                }
            }
            fwriter = new FileWriter(logFile, true);
            fwriter.write(LogTime.currentTime() + " : " + info + "\r\n");
        } catch (Exception e) {
            logToConsole("",
                    "书写日志发生错误：" + e.toString());
        } finally {
            if (fwriter != null) {
                try {
                    fwriter.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    public static void logToConsole(String module, String info) {
    }

    public static void logMessage(String info) {
        // A null module means the entry goes only to the file.
        writeLogFile(null, info);
    }

    public static void logTrace(String s) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logWarn(String tag, String msg) {
    }

    public static void logError(String tag, String msg, Throwable ex) {
    }

    public static void log(String info) {
        logMessage(info);
    }
}
