/*
 * Keeps one process-wide set of file loggers keyed by tag and manages their folders. init must run
 * first. It stores the Context, creates the logFile and logZipFile folders under the app's
 * external files directory, purges both folders when the stored creation time is more than three
 * days old, and registers the sjlog, error and network writers. The write methods then look up a
 * writer by tag and pass the message to it; an unknown tag writes nothing.
 */
package log;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.HashMap;

import app.log3.LogMessage;
import app.log3.LogMessageBuilder;
import app.log3.LogWriter;
import log.upload.DialogUtils;

public class LogManager {

    private Context context;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final LogManager INSTANCE = new LogManager();
    }

    private String logDir;
    private String zipDir;
    /**
     * Maps a tag to its writer; addLogger ignores a tag already present, so the first name
     * registered under a tag stays.
     */
    private HashMap<String, LogWriter> loggers = new HashMap<>();

    private LogManager() {
    }

    /**
     * 清除日志文件夹和压缩文件夹中的所有文件
     */
    private void deleteExpiredLogs() {
        // Needs logDir and zipDir set by init; it is called only from init, after both paths are
        // assigned.
        File file = new File(getLogDir());
        boolean isExistLogDir = file.exists();
        if (isExistLogDir && file.isDirectory()) {
            //如果是文件夹
            File[] files = file.listFiles();
            // Only direct children are removed; File.delete returns false for a non-empty
            // subfolder, which is then left in place.
            for (File f : files) {
                String name = f.getAbsolutePath();
                if (f.exists()) {
                    if (!f.delete()) {
                        StringBuffer errorInfo = new StringBuffer();
                        errorInfo.append("delete file fail,");
                        errorInfo.append("file name =  ");
                        errorInfo.append(f.getAbsolutePath());
                    }
                }
            }
        }
        File zipDir = new File(getZipDir());
        if (zipDir.exists() && zipDir.isDirectory()) {
            File[] files = zipDir.listFiles();
            for (File zipFile : files) {
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            }
        }
    }

    public LogManager addLogger(String tag, String name) {
        if (!loggers.containsKey(tag)) {
            // The writer is initialised with the stored Context, so setContext must already have
            // run; init does this before its addLogger calls.
            LogWriter logWriter = new LogWriter(name);
            //初始化每个文件日志打印持久化
            logWriter.init(getContext());
            loggers.put(tag, logWriter);
        }
        return this;
    }

    //初始化操作
    public void init(Context context) {

        setContext(context);
        //创建储存日志文件夹
        logDir = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "logFile";
        zipDir = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "logZipFile";

        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File zip = new File(zipDir);
        if (!zip.exists()) {
            zip.mkdirs();
        }
        long ssoLoginTime = System.currentTimeMillis();
        // A stored value of 0 means no creation time yet, so it is set to now; on that first run
        // the difference below is 0 and nothing is purged.
        if (DialogUtils.getLogCreateTime() == 0)
            DialogUtils.setLogCreateTime(ssoLoginTime);
        long loginTime = DialogUtils.getLogCreateTime();
        //判断日志文件是否存在超过3天
        long diff = (ssoLoginTime - loginTime) / 1000;
        // The size check limits the purge to a first init; a later init with loggers already
        // registered skips it, and the creation time is reset after a purge.
        if (loginTime != 0 && diff > 3 * 24 * 60 * 60 && loggers.size() == 0) {
            // The limit is 3*24*60*60 = 259200 seconds: a creation time stored 4 days ago gives
            // 345600 and purges, while 2 days ago gives 172800 and keeps the files.
            deleteExpiredLogs();
            DialogUtils.setLogCreateTime(ssoLoginTime);
        }
        // Registers three tags with their file names: sjlog as sjlog, error as errorLog and
        // network as networkLog.
        addLogger("sjlog", "sjlog").addLogger("error", "errorLog").addLogger("network", "networkLog");
        String networkFilePath = getConfigValue("networkLog");
        StringBuilder mess = new StringBuilder();
        mess.append("--path-->>").append(networkFilePath);
    }

    public void saveNetworkLog(String message, Activity activity) {
        // Network messages are written only after init has registered the network tag; otherwise
        // the message is not written and only DialogUtils.isConfigInitialized is called.
        if (loggers.containsKey("network")) {
            LogWriter logWriter = loggers.get("network");
            logWriter.log(message, activity);
        } else {
            DialogUtils.isConfigInitialized();
        }
    }

    public void logInfo(String message) {
        // Routes through writeSystemLog, so plain info messages land in the sjlog writer.
        writeSystemLog(LogMessageBuilder.create().with(0, "", message, "").build());
    }

    public void logWithTag(String logtag, String msg) {
        writeLog(logtag, LogMessageBuilder.create().with(0, "", msg, "").build());
    }

    public void writeLog(String logtag, LogMessage logMessage) {
        // A tag not registered by addLogger drops the entry; the error text built below is not
        // written anywhere.
        if (loggers.containsKey(logtag)) {
            LogWriter logWriter = loggers.get(logtag);
            logWriter.logEntry(logMessage);
        } else {
            StringBuilder mess = new StringBuilder();
            mess.append("saveToLog error,because not create file");
            mess.append(",msg=").append(logMessage.getMessage());
        }
    }

    public static LogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 获取Context
    public Context getContext() {
        return context;
    }

    // 得到配置项的值
    public String getConfigValue(String key) {
        return DialogUtils.getConfigValue(key);
    }

    public String getLogDir() {
        return logDir;
    }

    public String getZipDir() {
        return zipDir;
    }

    public void writeSystemLog(LogMessage logMessage) {
        writeLog("sjlog", logMessage);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
