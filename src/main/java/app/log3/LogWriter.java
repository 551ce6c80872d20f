/*
 * Appends log lines to one text file per writer from a background HandlerThread. init must run
 * first: it starts the thread, binds WriteHandler to its looper and resolves logPath. logEntry and
 * log only post Messages, and WriteHandler formats and appends them in arrival order. A what-1
 * message also zips the log directory into a timestamped archive and reports its path to the
 * listener.
 */
package app.log3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import listener.UploadListener;
import log.LogManager;
import log.upload.DialogUtils;

/**
 * Log写入类
 */
public class LogWriter{
    private String logFileTag;
    private Context context;
    private HandlerThread thread;
    /**
     * Stays null until init runs; until then log and logEntry drop messages without any error.
     */
    private WriteHandler handler;
    private UploadListener listener;

    private String logPath = "";

    public LogWriter(String tag) {
        this.logFileTag = tag;
    }

    private class WriteHandler extends Handler {
        public WriteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 0 carries a LogMessage to format; what 1 carries a ready string that is written
            // and then triggers the archive upload.
            if (msg.what == 0) {
                LogMessage message = (LogMessage) msg.obj;
                String line = formatEntry(message);
                writeLine(line);
            } else if (msg.what == 1) {
                String logMsg = (String) msg.obj;
                writeLine(logMsg);
                uploadLogFile();

            }
        }
    }

    private String formatEntry(LogMessage entry) {
        // Fields are joined by single spaces: level 3, tag net, message done and detail null give
        // "<timestamp> 3 net done null", because string concatenation prints null.
        return entry.formatNow() + " " + entry.getLevel() + " " + entry.getTag() + " " + entry.getMessage() + " " + entry.getDetail();
    }

    private String getDailyLogPath() {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String dateStr = sdf.format(now);
        // No separator follows the date, so init's path becomes logDir/D followed directly by the
        // tag, e.g. date string D and tag net give logDir/Dnet.txt.
        return LogManager.getInstance().getLogDir() + File.separator + dateStr;
    }

    private String getTimedLogPath() {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String dateStr = sdf.format(now);
        return LogManager.getInstance().getZipDir() + File.separator + dateStr;
    }

    private void writeLine(String line) {
        FileWriter w = null;
        try {
            File f = new File(logPath);
            File parent = f.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!f.exists()) {
                // 创建失败时仍继续尝试写入
                f.createNewFile();
            }
            // The file is opened in append mode and closed after every line, so nothing stays open
            // between messages; each line ends in CRLF.
            w = new FileWriter(logPath, true);
            w.write(line + "\r\n");
        } catch (Exception e) {
            // 写入失败时忽略
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    // 关闭失败时忽略
                }
            }
        }
    }

    private void uploadLogFile() {
        String zipName = null;
        try {
            zipName = DialogUtils.zipFolder(LogManager.getInstance().getLogDir(), getTimedLogPath());
        } catch (IOException e) {
            // The failure stays on the writer thread; notifySaved is skipped.
            e.printStackTrace();
            return;
        }
        notifySaved(zipName);
    }

    public void notifySaved(String path) {
        if (listener != null) {
            listener.onLogUploaded(path);
        }
        // The stored context, which log replaces with its Activity, is handed to LogManager after
        // the listener runs.
        LogManager.getInstance().setContext(context);
    }


    public void init(Context context) {
        this.context = context;
        thread = new HandlerThread("saveToFile" + logFileTag);
        thread.start();
        handler = new WriteHandler(thread.getLooper());
        // A name already saved for this tag wins over a freshly dated path, so the writer keeps
        // appending to that earlier file.
        logPath = DialogUtils.getLogName(logFileTag);
        if(TextUtils.isEmpty(logPath)){
            logPath = getDailyLogPath() + logFileTag + ".txt";
        }
        File f = new File(logPath);
        if (!f.exists()){
            try {
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }

                f.createNewFile();
                // The name is saved only when the file is newly created here; if creation throws,
                // saving is skipped and the error is swallowed.
                DialogUtils.saveLogName(logFileTag, logPath);
            } catch (Exception e) {
                // 初始化失败时忽略
            }
        }
    }


    public void log(String logMsg, Activity activity) {
        context = activity;
        try {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = logMsg;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            DialogUtils.showToast(e.getMessage());
            DialogUtils.dismissLoading();
        }
    }

    public void logEntry(LogMessage entry) {
        try {
            Message msg = Message.obtain();
            msg.obj = entry;
            msg.what = 0;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // 发送失败时忽略
        }
    }

    public LogWriter() {
    }
}
