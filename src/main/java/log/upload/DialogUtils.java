/*
 * Static helpers for the log-upload flow: a loading dialog and a custom dialog held in static
 * fields, SharedPreferences records of upload time, log names and creation time, and zipping a log
 * folder before LogUploader sends it. Every preference, string and toast helper takes its Context
 * from LogManager, so LogManager must hold a context before they are called; isConfigInitialized
 * checks this. The dialogs need a UI thread, and their shared static fields are not synchronized.
 */
package log.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;
import android.widget.Toast;

import com.dravanex.R;

import log.LogManager;

import app.common.ConfirmCallback;
import com.alsania.utils.Utils;

import uploader.DialogCallback;
import uploader.LogUploader;

import config.LogConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DialogUtils {
    /**
     * Time of the previous isRapidCall call in epoch milliseconds; starts at 0, so the first call
     * always counts as not rapid.
     */
    private static long lastCallTime = 0;
    /**
     * The loading dialog currently owned by showLoading; it is set to null only when it is
     * dismissed while showing.
     */
    private static ProgressDialog loadingDialog = null;
    private static AlertDialog shownDialog = null;

    /** Shows a dialog of up to two buttons (Utils.showCustomDialog); isShowing tells whether it is still up. */
    public static void show(Activity activity, String title, String message, String leftText, int leftColor,
                            String rightText, int rightColor, ConfirmCallback callback, boolean cancelable) {
        shownDialog = Utils.showCustomDialog(activity, title, message, leftText, leftColor, rightText, rightColor, callback, cancelable);
    }

    public static boolean isShowing() {
        return shownDialog != null && shownDialog.isShowing();
    }

    /**
     * Does nothing when no loading dialog exists or it is already hidden, and in that second case
     * the reference is kept.
     */
    public static void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Reads back the value saveLastUploadLogTime writes under the same file and key, or 0 if
     * nothing has been saved yet.
     */
    public static long getLastUploadLogTime() {
        Context context = LogManager.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences("LastUploadLogTime", Context
                .MODE_PRIVATE);
        return preferences.getLong("", 0);
    }

    /**
     * Looks up "logName_" plus timePattern in the "logName" preferences, as written by
     * saveLogName, and returns an empty string when absent.
     */
    public static String getLogName(String timePattern) {
        Context context = LogManager.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences("logName", Context
                .MODE_PRIVATE);
        return preferences.getString("logName_" + timePattern, "");
    }

    /**
     * 判断距上次调用是否不足400毫秒
     */
    public static boolean isRapidCall() {
        // lastCallTime is updated on every call, including rapid ones, so the window slides: calls
        // at 1000, 1300 and 1600 ms give false, true, true.
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastCallTime;
        lastCallTime = currentTime;
        return (deltaTime < 400);
    }

    /**
     * A network that is still connecting also counts as connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService
                (Context
                        .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static void saveLastUploadLogTime(long value) {
        Context context = LogManager.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences("LastUploadLogTime", Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("", value);
        editor.apply();
    }

    public static void saveLogName(String timePattern, String logName) {
        Context context = LogManager.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences("logName", Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("logName_" + timePattern, logName);
        editor.apply();
    }

    /** When the log files were first made; 0 before setLogCreateTime. */
    public static long getLogCreateTime() {
        Context context = LogManager.getInstance().getContext();
        return context.getSharedPreferences("LogCreateTime", Context.MODE_PRIVATE).getLong("time", 0);
    }

    public static void setLogCreateTime(long time) {
        Context context = LogManager.getInstance().getContext();
        context.getSharedPreferences("LogCreateTime", Context.MODE_PRIVATE).edit().putLong("time", time).apply();
    }

    /** Whether LogManager has its context and log folder. */
    public static boolean isConfigInitialized() {
        return LogManager.getInstance().getContext() != null && LogManager.getInstance().getLogDir() != null;
    }

    /** A log setting: the file path saved for a log name (see saveLogName). */
    public static String getConfigValue(String key) {
        return getLogName(key);
    }

    /**
     * Any exception from building or running LogUploader is swallowed, so the caller only learns
     * the result through the DialogCallback, if at all.
     */
    public static void uploadLog(Context context, String zipLogFilePath, String zipLogFileName, String diagnoUrl, int bizType, String fileResultPath, int retryCount, DialogCallback callback, boolean toast) {
        try {
            new LogUploader(context, callback, toast).upload(zipLogFilePath, zipLogFileName, diagnoUrl, bizType, fileResultPath, retryCount);
        } catch (Exception ignored) {

        }
    }

    /**
     * A showing loading dialog is dismissed first, so at most one is tracked; a stored one that is
     * no longer showing is simply replaced.
     */
    public static void showLoading(Context context) {
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
            loadingDialog = new ProgressDialog(context);
            // A non-Activity context cannot host a normal dialog window, so the window is given a
            // system type; the second setType call is the one in effect.
            if (!(context instanceof Activity)) {
                loadingDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG));
                loadingDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
            }
            loadingDialog.setMessage(getStringRes(R.string.ccapl_loading));
            loadingDialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Appends ".zip" when missing, so "/a/logs" becomes "/a/logs.zip", and returns that path even
     * if zipping failed, because the return sits in finally.
     */
    public static String zipFolder(String src, String dest) throws IOException {
        ZipOutputStream out = null;
        try {
            if (!dest.endsWith(".zip")) {
                dest = dest + ".zip";
            }
            File srcFile = new File(src);
            File destFile = new File(dest);
            // Parent folders are only created when the target file does not already exist.
            if (!destFile.exists()) {
                File parentDir = destFile.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
            }
            out = new ZipOutputStream(new FileOutputStream(destFile));
            if (srcFile.isFile()) {
                addToZip(out, srcFile, "");
            } else {
                File[] list = srcFile.listFiles();
                for (int i = 0; i < list.length; i++) {
                    File file = list[i];
                    // 未开启全部上传时，跳过名称包含排除关键字的文件
                    if (LogConfig.uploadAll || !file.getName().contains(LogConfig.excludeKeyword)) {
                        addToZip(out, file, srcFile.getName() + "/");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 无论成功或出错都返回目标文件路径
            return dest;
        }
    }

    /**
     * Stores each file under dir plus its name and recurses into folders with the prefix extended:
     * zipping folder "logs" that holds "sub/a.txt" gives entry "logs/sub/a.txt". Empty folders
     * produce no entry.
     */
    private static void addToZip(ZipOutputStream out, File f, String dir) throws IOException {
        FileInputStream in = null;
        try {
            int bLength = 4096;
            byte[] b = new byte[bLength];
            int count;
            if (!f.isDirectory()) {
                in = new FileInputStream(f);
                ZipEntry entry = new ZipEntry(dir + f.getName());
                out.putNextEntry(entry);
                // Copies in 4096-byte chunks, writing only the count each read returned, so the
                // final partial chunk is written correctly.
                while ((count = in.read(b)) != -1) {
                    out.write(b, 0, count);
                }
                out.closeEntry();
            } else {
                File[] fileList = f.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    addToZip(out, fileList[i], dir + f.getName() + "/");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Resolves the resource against LogManager's context; the toast helpers below use the same
     * context.
     */
    public static String getStringRes(int res) {
        Context context = LogManager.getInstance().getContext();
        return context.getString(res);
    }

    public static void showToastRes(int res) {
        Context context = LogManager.getInstance().getContext();
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String res) {
        Context context = LogManager.getInstance().getContext();
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }
}
