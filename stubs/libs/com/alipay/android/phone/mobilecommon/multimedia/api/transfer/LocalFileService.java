// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.api.transfer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APDecryptCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APCacheRecord;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APDecryptReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileQueryResult;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;
import com.alipay.xmedia.common.biz.thread.TaskService;
import com.alipay.xmedia.common.biz.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The file service on local files. The "cloud" is a store directory on this device: an upload
 * copies the file into it under a new cloud id, a download copies it back out (to the requested
 * save path, or to the cache directory). Both report start, progress and the outcome to their
 * callbacks and to the callbacks registered for the task.
 */
public class LocalFileService implements IFileService {
    private static final int BUFFER = 8192;

    private final Map<String, APMultimediaTaskModel> tasks = new ConcurrentHashMap<>();
    private final Map<String, List<APFileUploadCallback>> upCallbacks = new ConcurrentHashMap<>();
    private final Map<String, List<APFileDownCallback>> loadCallbacks = new ConcurrentHashMap<>();

    private static File baseDir() {
        Context context = AppUtils.getApplicationContext();
        return context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
    }

    /** Where uploaded files are kept, one file per cloud id. */
    public static File storeDir() {
        File dir = new File(baseDir(), "mpaas-file-store");
        dir.mkdirs();
        return dir;
    }

    private static File cacheDir() {
        Context context = AppUtils.getApplicationContext();
        File dir = new File(context != null ? context.getCacheDir() : baseDir(), "mpaas-file-cache");
        dir.mkdirs();
        return dir;
    }

    private static boolean validId(String cloudId) {
        return !TextUtils.isEmpty(cloudId) && !cloudId.contains("/") && !cloudId.contains("..");
    }

    private static File stored(String cloudId) {
        return validId(cloudId) ? new File(storeDir(), cloudId) : null;
    }

    private static File cached(String cloudId) {
        return validId(cloudId) ? new File(cacheDir(), cloudId) : null;
    }

    /** The download cache's file of a cloud id (null for an id that names no plain file). */
    public static File cacheFile(String cloudId) {
        return cached(cloudId);
    }

    /** The directory of the download cache: files that can be fetched again. */
    public static File cacheDirectory() {
        return cacheDir();
    }

    private APMultimediaTaskModel newTask(String cloudId, String source) {
        APMultimediaTaskModel task = new APMultimediaTaskModel(UUID.randomUUID().toString());
        task.setCloudId(cloudId);
        task.setSourcePath(source);
        tasks.put(task.getTaskId(), task);
        return task;
    }

    /** Copies {@code src} to {@code dest}, reporting the bytes done; false when cancelled. */
    private interface Progress {
        void on(long done, long total);
    }

    private static boolean copy(File src, File dest, APMultimediaTaskModel task, Progress progress) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null) parent.mkdirs();
        long total = src.length();
        task.setTotalSize(total);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[BUFFER];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                if (task.getStatus() == APMultimediaTaskModel.STATUS_CANCEL) break;
                out.write(buf, 0, n);
                done += n;
                task.setCurrentSize(done);
                progress.on(done, total);
            }
        }
        if (task.getStatus() == APMultimediaTaskModel.STATUS_CANCEL) {
            dest.delete();
            return false;
        }
        return true;
    }

    private static int percent(long done, long total) {
        return total <= 0 ? 100 : (int) (done * 100 / total);
    }

    // ---- upload ----

    private APFileUploadRsp doUpload(APFileReq req, APFileUploadCallback callback, APMultimediaTaskModel task) {
        APFileUploadRsp rsp = new APFileUploadRsp();
        rsp.setFileReq(req);
        List<APFileUploadCallback> listeners = new CopyOnWriteArrayList<>();
        if (callback != null) listeners.add(callback);
        List<APFileUploadCallback> registered = upCallbacks.get(task.getTaskId());
        if (registered != null) listeners.addAll(registered);
        task.setStatus(APMultimediaTaskModel.STATUS_RUNNING);
        for (APFileUploadCallback l : listeners) l.onUploadStart(task);
        File src = req.getPath() == null ? null : new File(req.getPath());
        if (src == null || !src.isFile()) {
            task.setStatus(APMultimediaTaskModel.STATUS_FAIL);
            rsp.setRetCode(APFileUploadRsp.CODE_ERR_FILE_NOT_EXIST);
            rsp.setMsg("file not found: " + req.getPath());
            for (APFileUploadCallback l : listeners) l.onUploadError(task, rsp);
            return rsp;
        }
        // The id is made on this device as a random UUID with its dashes removed (32 hex digits),
        // where the SDK's upload gets its cloud id back from its server.
        String cloudId = UUID.randomUUID().toString().replace("-", "");
        task.setCloudId(cloudId);
        File dest = stored(cloudId);
        task.setDestPath(dest.getAbsolutePath());
        try {
            boolean done = copy(src, dest, task, (d, t) -> {
                for (APFileUploadCallback l : listeners) l.onUploadProgress(task, percent(d, t), d, t);
            });
            if (!done) {
                rsp.setRetCode(APFileUploadRsp.CODE_ERR_CANCEL);
                rsp.setMsg("cancelled");
                for (APFileUploadCallback l : listeners) l.onUploadError(task, rsp);
                return rsp;
            }
        } catch (IOException e) {
            task.setStatus(APMultimediaTaskModel.STATUS_FAIL);
            rsp.setRetCode(APFileUploadRsp.CODE_ERR_IO);
            rsp.setMsg(String.valueOf(e.getMessage()));
            for (APFileUploadCallback l : listeners) l.onUploadError(task, rsp);
            return rsp;
        }
        req.setCloudId(cloudId);
        task.setStatus(APMultimediaTaskModel.STATUS_SUCCESS);
        for (APFileUploadCallback l : listeners) l.onUploadFinished(task, rsp);
        return rsp;
    }

    @Override
    public APFileUploadRsp upLoadSync(APFileReq req, APFileUploadCallback callback, String businessId) {
        req.businessId = businessId;
        return doUpload(req, callback, newTask(null, req.getPath()));
    }

    @Override
    public APMultimediaTaskModel upLoad(APFileReq req, APFileUploadCallback callback, String businessId) {
        req.businessId = businessId;
        APMultimediaTaskModel task = newTask(null, req.getPath());
        TaskService.INS.execute(() -> doUpload(req, callback, task));
        return task;
    }

    @Override
    public APMultimediaTaskModel upLoad(String path, APFileUploadCallback callback, String businessId) {
        APFileReq req = new APFileReq();
        req.setPath(path);
        return upLoad(req, callback, businessId);
    }

    @Override
    public void cancelUp(String taskId) {
        cancel(taskId);
    }

    @Override
    public void registeUpCallBack(String taskId, APFileUploadCallback callback) {
        if (taskId == null || callback == null) return;
        upCallbacks.computeIfAbsent(taskId, k -> new CopyOnWriteArrayList<>()).add(callback);
    }

    @Override
    public void unregisteUpCallBack(String taskId, APFileUploadCallback callback) {
        List<APFileUploadCallback> l = taskId == null ? null : upCallbacks.get(taskId);
        if (l != null) l.remove(callback);
    }

    @Override
    public APMultimediaTaskModel getUpTaskStatus(String taskId) {
        return taskId == null ? null : tasks.get(taskId);
    }

    @Override
    public APMultimediaTaskModel getUpTaskStatusByCloudId(String cloudId) {
        return getTaskStatusByCloudId(cloudId);
    }

    // ---- download ----

    /** The local file behind a cloud id, a file path or a file:// url; null if there is none. */
    private static File source(APFileReq req) {
        String id = req.getForceUrl() && !TextUtils.isEmpty(req.getUrl()) ? req.getUrl() : req.getCloudId();
        if (TextUtils.isEmpty(id)) return null;
        if (id.startsWith("file://")) return new File(Uri.parse(id).getPath());
        if (id.startsWith("/")) return new File(id);
        return stored(id);
    }

    private APFileDownloadRsp doDownload(APFileReq req, APFileDownCallback callback, APMultimediaTaskModel task) {
        APFileDownloadRsp rsp = new APFileDownloadRsp();
        rsp.setFileReq(req);
        List<APFileDownCallback> listeners = new CopyOnWriteArrayList<>();
        if (callback != null) listeners.add(callback);
        List<APFileDownCallback> registered = loadCallbacks.get(task.getTaskId());
        if (registered != null) listeners.addAll(registered);
        task.setStatus(APMultimediaTaskModel.STATUS_RUNNING);
        for (APFileDownCallback l : listeners) l.onDownloadStart(task);
        File src = source(req);
        if (src == null || !src.isFile()) {
            task.setStatus(APMultimediaTaskModel.STATUS_FAIL);
            String id = req.getCloudId() != null ? req.getCloudId() : req.getUrl();
            // An http or https id fails with CODE_ERR_UNSUPPORTED because nothing is fetched over
            // the network here, unlike the SDK, which downloads such files from its server.
            boolean remote = id != null && (id.startsWith("http://") || id.startsWith("https://"));
            rsp.setRetCode(remote ? APFileDownloadRsp.CODE_ERR_UNSUPPORTED : APFileDownloadRsp.CODE_ERR_FILE_NOT_EXIST);
            rsp.setMsg((remote ? "not in the local store: " : "file not found: ") + id);
            for (APFileDownCallback l : listeners) l.onDownloadError(task, rsp);
            return rsp;
        }
        File dest = !TextUtils.isEmpty(req.getSavePath()) ? new File(req.getSavePath()) : cached(src.getName());
        task.setDestPath(dest.getAbsolutePath());
        try {
            boolean done = src.getCanonicalPath().equals(dest.getCanonicalPath()) || copy(src, dest, task, (d, t) -> {
                for (APFileDownCallback l : listeners) l.onDownloadProgress(task, percent(d, t), d, t);
            });
            if (!done) {
                rsp.setRetCode(APFileDownloadRsp.CODE_ERR_CANCEL);
                rsp.setMsg("cancelled");
                for (APFileDownCallback l : listeners) l.onDownloadError(task, rsp);
                return rsp;
            }
        } catch (IOException e) {
            task.setStatus(APMultimediaTaskModel.STATUS_FAIL);
            rsp.setRetCode(APFileDownloadRsp.CODE_ERR_IO);
            rsp.setMsg(String.valueOf(e.getMessage()));
            for (APFileDownCallback l : listeners) l.onDownloadError(task, rsp);
            return rsp;
        }
        req.setSavePath(dest.getAbsolutePath());
        task.setStatus(APMultimediaTaskModel.STATUS_SUCCESS);
        for (APFileDownCallback l : listeners) l.onDownloadFinished(task, rsp);
        return rsp;
    }

    @Override
    public APFileDownloadRsp downLoadSync(APFileReq req, APFileDownCallback callback, String businessId) {
        req.businessId = businessId;
        return doDownload(req, callback, newTask(req.getCloudId(), null));
    }

    /** Only what is already on this device: the same as a download here. */
    @Override
    public APFileDownloadRsp downloadOffline(APFileReq req) {
        return doDownload(req, null, newTask(req.getCloudId(), null));
    }

    @Override
    public APMultimediaTaskModel downLoad(APFileReq req, APFileDownCallback callback, String businessId) {
        req.businessId = businessId;
        APMultimediaTaskModel task = newTask(req.getCloudId(), null);
        TaskService.INS.execute(() -> doDownload(req, callback, task));
        return task;
    }

    @Override
    public APMultimediaTaskModel downLoad(String cloudId, APFileDownCallback callback, String businessId) {
        return downLoad(cloudId, null, callback, businessId);
    }

    @Override
    public APMultimediaTaskModel downLoad(String cloudId, String savePath, APFileDownCallback callback, String businessId) {
        APFileReq req = new APFileReq();
        req.setCloudId(cloudId);
        req.setSavePath(savePath);
        return downLoad(req, callback, businessId);
    }

    @Override
    public void cancelLoad(String taskId) {
        cancel(taskId);
    }

    @Override
    public void registeLoadCallBack(String taskId, APFileDownCallback callback) {
        if (taskId == null || callback == null) return;
        loadCallbacks.computeIfAbsent(taskId, k -> new CopyOnWriteArrayList<>()).add(callback);
    }

    @Override
    public void unregisteLoadCallBack(String taskId, APFileDownCallback callback) {
        List<APFileDownCallback> l = taskId == null ? null : loadCallbacks.get(taskId);
        if (l != null) l.remove(callback);
    }

    @Override
    public APMultimediaTaskModel getLoadTaskStatus(String taskId) {
        return taskId == null ? null : tasks.get(taskId);
    }

    @Override
    public APMultimediaTaskModel getLoadTaskStatusByCloudId(String cloudId) {
        return getTaskStatusByCloudId(cloudId);
    }

    @Override
    public APMultimediaTaskModel getTaskStatusByCloudId(String cloudId) {
        if (cloudId == null) return null;
        for (APMultimediaTaskModel task : tasks.values()) {
            if (cloudId.equals(task.getCloudId())) return task;
        }
        return null;
    }

    private void cancel(String taskId) {
        APMultimediaTaskModel task = taskId == null ? null : tasks.get(taskId);
        if (task != null && task.getStatus() != APMultimediaTaskModel.STATUS_SUCCESS) {
            task.setStatus(APMultimediaTaskModel.STATUS_CANCEL);
        }
    }

    // ---- the local cache ----

    private static APFileQueryResult query(File file) {
        APFileQueryResult result = new APFileQueryResult();
        result.success = file != null && file.isFile();
        result.path = result.success ? file.getAbsolutePath() : null;
        return result;
    }

    @Override
    public APFileQueryResult queryCacheFile(String cloudId) {
        File f = cached(cloudId);
        return query(f != null && f.isFile() ? f : stored(cloudId));
    }

    /** The stand-in keeps no encrypted copies: the plain file answers. */
    @Override
    public APFileQueryResult queryEncryptCacheFile(String cloudId) {
        return queryCacheFile(cloudId);
    }

    @Override
    public APFileQueryResult queryTempFile(String cloudId) {
        return query(cached(cloudId));
    }

    @Override
    public APCacheRecord queryCacheRecord(String key) {
        File f = queryCacheFile(key).success ? new File(queryCacheFile(key).path) : null;
        if (f == null) return null;
        APCacheRecord record = new APCacheRecord();
        record.key = key;
        record.path = f.getAbsolutePath();
        record.fileSize = f.length();
        record.modifyTime = f.lastModified();
        return record;
    }

    @Override
    public String getCacheFileNameByKey(String key) {
        File f = stored(key);
        return f == null ? null : f.getAbsolutePath();
    }

    @Override
    public boolean deleteFileCache(String cloudId) {
        File c = cached(cloudId);
        // Deleting also removes the stored copy, which here plays the part of the cloud, so a
        // later download, query or buildUrl of that id finds nothing. In the SDK this clears only
        // the local cache, and the server keeps the file.
        File s = stored(cloudId);
        boolean deleted = c != null && c.delete();
        return (s != null && s.delete()) || deleted;
    }

    /** A url that reads the stored file. */
    @Override
    public String buildUrl(String cloudId, Bundle params) {
        File f = stored(cloudId);
        return f == null ? null : Uri.fromFile(f).toString();
    }

    /** Nothing is stored encrypted here: decrypting copies the file to the save path. */
    @Override
    public void decryptFile(APDecryptReq req, APDecryptCallback callback) {
        File src = req == null || req.path == null ? null : new File(req.path);
        if (src == null || !src.isFile() || req.savePath == null) {
            if (callback != null) callback.onDecryptError(req, APFileDownloadRsp.CODE_ERR_FILE_NOT_EXIST, "file not found");
            return;
        }
        try {
            copy(src, new File(req.savePath), new APMultimediaTaskModel("decrypt"), (d, t) -> { });
        } catch (IOException e) {
            if (callback != null) callback.onDecryptError(req, APFileDownloadRsp.CODE_ERR_IO, String.valueOf(e.getMessage()));
            return;
        }
        if (callback != null) callback.onDecryptFinished(req, req.savePath);
    }
}
