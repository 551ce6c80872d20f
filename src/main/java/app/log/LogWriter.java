/*
 * Buffers log lines to a per-day text file in the app cache directory and uploads that file to a
 * server. Callers first run init, which starts a background HandlerThread and picks the file path:
 * a fresh one when the last upload is over three days old, otherwise the one saved in AppPrefs.
 * The static log methods and enqueueEntry post what-0 messages, and logAndUpload posts what-1
 * messages, to LogHandler. LogHandler writes each line on the background thread and, for what 1,
 * starts the upload. A successful upload shows the returned text in a copy dialog, deletes the old
 * files and switches to a new file path.
 */
package app.log;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.dravanex.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.FileLogger;
import app.response.ApiClient;

import org.json.JSONObject;

/**
 * 日志写入器，用于处理日志的记录、持久化和上传。
 */
public class LogWriter {

    /**
     * 日志写入器的单例实例。
     */
    private static LogWriter instance;
    /**
     * 用于日志写入操作的后台线程。
     */
    private HandlerThread logThread;
    /**
     * 用于处理日志条目的消息处理器。
     */
    private LogHandler logHandler;
    /**
     * 日志文件的路径。
     */
    private String logFilePath = "";
    /**
     * The same directory that buildLogFilePath puts files in; deleteOldLogs clears it.
     */
    private final String logDirPath =
            ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "logFile";
    /**
     * 上下文。
     */
    private Context context;

    /**
     * 清除所有旧的日志记录。
     * 本方法会删除指定目录下的所有旧的日志文件。
     */
    private void deleteOldLogs() {
        File dir = new File(logDirPath);
        // Nothing to delete when the log directory has not been created yet, such as before the
        // first write.
        if (!dir.exists() || !dir.isDirectory())
            return;
        File[] files = dir.listFiles();
        // Deletes each entry listed in the directory, including the file logFilePath currently
        // names; both callers then set logFilePath from buildLogFilePath.
        for (File f : files) {
            FileLogger.logInfo("ooooooooooooooo1", f.getAbsolutePath());
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * 获取 LogWriter 的单例实例。
     *
     * @return LogWriter 的单例实例
     */
    public static LogWriter getInstance() {
        // Creates the single instance lazily on first call; init must still be called on it, since
        // logHandler stays null until then and queued messages are dropped.
        if (instance == null) {
            instance = new LogWriter();
        }
        return instance;
    }

    /**
     * Builds cache/logFile/ followed by an eight-digit yyyyMMdd date and errorAnalysisLog.txt, so
     * two calls on the same day return the same path.
     */
    private String buildLogFilePath() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // A fixed zone makes the day boundary independent of the device's own time zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String formatDate = format.format(date);
        return ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() +
                File.separator + "logFile" + File.separator
                + formatDate + "errorAnalysisLog.txt";
    }

    /**
     * 初始化日志记录器。
     * 此方法用于设置日志记录器的上下文，并启动用于处理日志条目的消息处理线程。
     *
     * @param ctx 上下文对象，用于获取系统服务和应用程序资源。
     */
    public void init(Context ctx) {
        this.context = ctx;
        logThread = new HandlerThread("saveToFile");
        logThread.start();
        logHandler = new LogHandler(logThread.getLooper());
        // On a first run with no saved upload time, now is stored, so the three-day window starts
        // from the first init rather than from zero.
        if (AppPrefs.getLastUploadLogTime() == 0) {
            AppPrefs.saveLastUploadLogTime(System.currentTimeMillis());
        }
        long currentTimeMillis = System.currentTimeMillis();
        long lastUploadTs = AppPrefs.getLastUploadLogTime();
        // Elapsed time in whole seconds; 259200 seconds is 3 × 86400, that is three days.
        long elapsedSeconds = (currentTimeMillis - lastUploadTs) / 1000;
        // Past three days, the log directory is cleared and today's path is built and saved.
        if (lastUploadTs != 0 && elapsedSeconds > 259200) {
            deleteOldLogs();
            logFilePath = buildLogFilePath();
            AppPrefs.saveLogName(logFilePath);
        } else {
            // Otherwise the saved path is reused even if its date is not today; a path is built
            // only when none was saved.
            logFilePath = AppPrefs.getLogName();
            if (TextUtils.isEmpty(logFilePath)) {
                logFilePath = buildLogFilePath();
                AppPrefs.saveLogName(logFilePath);
            }
        }
    }

    /**
     * 记录日志并上传到服务器。
     * 此方法接收要记录的消息和关联的活动，并尝试处理和上传日志。
     *
     * @param message  要记录的日志消息。
     * @param activity 与日志关联的活动实例，用于获取上下文环境。
     */
    public void logAndUpload(String message, Activity activity) {
        // The activity is stored so the upload callback, which checks context instanceof Activity,
        // can show the copy dialog on it.
        this.context = activity;
        try {
            Message messageFile = Message.obtain();
            messageFile.what = 1;
            messageFile.obj = message;
            // Before init the handler is null and the message is silently dropped.
            if (logHandler != null)
                logHandler.sendMessage(messageFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理日志条目的内部类。
     */
    class LogHandler extends Handler {

        /**
         * Runs on the looper of the saveToFile thread passed in by init, so file writes and the
         * start of the upload happen off the caller's thread.
         */
        public LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // what 0 carries a LogEntry from enqueueEntry and is written via its toString; what 1
            // carries a raw string from logAndUpload.
            if (msg.what == 0) { // 记录日志消息
                FileLogger.logInfo("ooooooooooooooooo", logFilePath);
                writeLogLine(((LogEntry) msg.obj).toString());
            } else if (msg.what == 1) { // 记录并上传日志消息
                // The write finishes before uploadLogFile reads the file length, because both run
                // in order on this one thread.
                writeLogLine((String) msg.obj);
                uploadLogFile();
            }
        }
    }

    /**
     * 将日志消息写入文件。
     *
     * @param line 要写入的日志消息。
     */
    private void writeLogLine(String line) {
        FileWriter fstream = null;
        try {
            // Missing parent directories and the file are created first, then the file is opened
            // in append mode so earlier lines are kept; each line ends with CRLF.
            File f = new File(logFilePath);
            File parent = f.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            fstream = new FileWriter(logFilePath, true);
            fstream.write(line + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fstream != null)
                    fstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示复制对话框，允许用户复制文本内容。
     *
     * @param activity 当前活动，用于显示对话框。
     * @param text     要复制的文本内容。
     */
    private void showCopyDialog(Activity activity, final String text) {
        // Shows the text with a positive button labelled by log_copy_url; the callback copies the
        // text to the clipboard as plain text labelled text, whatever boolean it receives.
        Utils.showCustomDialog(activity, null, text,
                null, activity.getResources().getColor(R.color.custom_dialog_negative),
                activity.getString(com.drameren.ui.R.string.log_copy_url),
                activity.getResources().getColor(R.color.custom_dialog_positive),
                new ConfirmCallback() {

                    @Override
                    public void userAction(boolean b) {

                        ClipboardManager cmb = (ClipboardManager) context.
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("text", text));
                    }
                }, false);
    }


    /**
     * 将日志信息记录并添加到处理队列中。
     *
     * @param entry 日志条目，包含日志的具体信息。
     */
    public void enqueueEntry(LogEntry entry) {
        try {
            // The entry is turned into text only later, when the handler thread writes it.
            Message messageFile = Message.obtain();
            messageFile.obj = entry;
            messageFile.what = 0;
            // Before init the handler is null and the entry is dropped.
            if (logHandler != null)
                logHandler.sendMessage(messageFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传日志文件到服务器。
     * 本方法会构建请求参数，将指定的日志文件作为附件发送到服务器，
     * 并根据服务器的响应进行后续处理。
     */
    public void uploadLogFile() {

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        // The session id from the stored login info is passed to ApiClient.getUrl together with
        // the endpoint path.
        params.put("accessToken", AppPrefs.getLoginInfo(context).getSessionId());
        String url = ApiClient.getInstance().getUrl("v2/sys/uploadErrorLog", params);

        ResponseParser responseParser = new ResponseParser(1);
        RequestParams postParams = new RequestParams();
        File file = new File(logFilePath);
        // A missing or empty file has length 0, so nothing is sent and no failure toast appears.
        if (file.length() <= 0)
            return;
        FileLogger.logInfo("xxxxxxx09", "" + file.length());
        String extendMediaType = "application/octet-stream";
        // The file is sent as the multipart part log under a fixed file name, whatever dated name
        // it has on disk.
        postParams.addFilePart("log", extendMediaType, file.getAbsolutePath(), "errorAnalysisLog.txt");

        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, postParams, responseParser, context);
        baseHttpRequest.postMultipartForm(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {

                // Success needs a JSONObject result with statuscode 0, a data object with a
                // non-empty str, and an Activity as context; any other outcome shows the
                // upload-failed toast.
                boolean needToast = true;
                if (result instanceof JSONObject) {
                    JSONObject data = (JSONObject) result;
                    if (data.optInt("statuscode") == 0) {
                        if (data.optJSONObject("data") != null) {
                            String str = data.optJSONObject("data").optString("str");
                            if (!TextUtils.isEmpty(str)) {
                                if (LogWriter.this.context instanceof Activity) {
                                    needToast = false;
                                    showCopyDialog((Activity) LogWriter.this.context, str);
                                    // After success the old files are removed and a new path is
                                    // saved, and the stored upload time restarts the three-day
                                    // window checked in init.
                                    deleteOldLogs();
                                    logFilePath = buildLogFilePath();
                                    AppPrefs.saveLogName(logFilePath);
                                    AppPrefs.saveLastUploadLogTime(System.currentTimeMillis());
                                    FileLogger.logInfo("oooooooooooooooooo", str);
                                }
                            }
                        }
                    }
                }
                if (needToast) {
                    Utils.showToastRes(com.drameren.ui.R.string.log_upload_failed);
                }
            }
        }, null);
    }

    /**
     * 记录日志的静态方法。
     * 该方法通过获取实例来将日志信息添加到队列中。
     */
    public static void log(int level, String tag, String content, String method) {
        // Wraps the arguments in a LogEntry and queues it; lines are written only once init has
        // run.
        LogWriter.getInstance().enqueueEntry(new LogEntry(level, tag, content, method));
    }

    /**
     * 记录日志的静态方法，其余参数取默认值。
     */
    public static void log(String tag) {
        // Uses level 0 with empty content and method.
        LogWriter.log(0, tag, "", "");
    }
}
