/*
 * Exposes the multimedia file transfer API as a single enum instance that forwards upload,
 * download, cache, decrypt and task-status calls to a backend taken once from FileServiceProvider.
 * Cache writes go to CacheWriter instead, and request headers and the environment check go to
 * FallbackSwitch. Convenience overloads supply the business id "mm_other" and then chain to the
 * fuller overload, which alone talks to the backend. Overloads taking an APFileReq apply that
 * default by writing it into the caller's request object, so the change is visible after the call.
 */
package app.multimedia;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService;
import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.IFileService;
import com.alipay.android.phone.mobilecommon.multimedia.file.APDecryptCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APCacheRecord;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APCacheReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APDecryptReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileQueryResult;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.net.URISyntaxException;

import org.apache.http.client.methods.HttpGet;

import fileservice.FileServiceProvider;
import cache.CacheWriter;
import fallback.FallbackSwitch;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public enum MultimediaFileService implements APMFileService {
    /**
     * Single enum constant; the JVM creates it once on first use of the enum, giving one shared
     * service for all callers.
     */
    INS;
    
    /**
     * The backend is captured once when INS is built and nearly every method forwards to it; no
     * shown code replaces it afterwards.
     */
    private IFileService fileService = FileServiceProvider.getFileService();

    MultimediaFileService() {
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void registeUpCallBack(String taskId, APFileUploadCallback callback) {
        // Paired with unregisteUpCallBack, which takes the same task id and callback.
        this.fileService.registeUpCallBack(taskId, callback);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileDownloadRsp downLoadSync(APFileReq req, APFileDownCallback callback) {
        // TextUtils.isEmpty treats both null and "" as empty, so either becomes "mm_other"; req
        // itself must be non-null or this line throws.
        if (TextUtils.isEmpty(req.businessId)) {
            req.businessId = "mm_other";
        }
        // Goes through the three-argument overload rather than the backend directly, so every sync
        // download leaves by one method.
        return downLoadSync(req, callback, req.businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final String buildUrl(String cloudId, Bundle params) throws URISyntaxException {
        // Any URISyntaxException from the backend passes straight to the caller.
        return this.fileService.buildUrl(cloudId, params);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void addRequestHeader(Object request) {
        // Only Apache HttpGet requests get headers; any other object, including null, fails the
        // instanceof check and is ignored without error.
        if (request instanceof HttpGet) {
            FallbackSwitch.addRequestHeader((HttpGet) request);
        }
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void cancelUp(String taskId) {
        this.fileService.cancelUp(taskId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileUploadRsp upLoadSync(APFileReq req, APFileUploadCallback callback) {
        // Same defaulting as downLoadSync: an empty or null business id is replaced in the
        // caller's req before delegating.
        if (TextUtils.isEmpty(req.businessId)) {
            req.businessId = "mm_other";
        }
        return upLoadSync(req, callback, req.businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel upLoad(APFileReq req, APFileUploadCallback callback, String businessId) {
        // The business id is passed as given; unlike the two-argument request overload, no default
        // is applied here.
        return this.fileService.upLoad(req, callback, businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileDownloadRsp downloadOffline(APFileReq req) {
        return this.fileService.downloadOffline(req);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel getUpTaskStatus(String taskId) {
        return this.fileService.getUpTaskStatus(taskId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileQueryResult queryCacheFile(String cloudId) {
        return this.fileService.queryCacheFile(cloudId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void decryptFile(APDecryptReq req, APDecryptCallback callback) {
        this.fileService.decryptFile(req, callback);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final int saveToCache(APCacheReq req) {
        // Cache writes bypass the backend and go to CacheWriter, whose int result is returned
        // unchanged.
        return CacheWriter.saveToCache(req);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void registeLoadCallBack(String taskId, APFileDownCallback callback) {
        this.fileService.registeLoadCallBack(taskId, callback);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void cancelLoad(String taskId) {
        this.fileService.cancelLoad(taskId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final boolean deleteFileCache(String cloudId) {
        return this.fileService.deleteFileCache(cloudId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final boolean isMPaaSEnv() {
        // Answered by FallbackSwitch rather than the backend, the same helper that
        // addRequestHeader uses.
        return FallbackSwitch.isMPaaSEnv();
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel getUpTaskStatusByCloudId(String cloudId) {
        return this.fileService.getUpTaskStatusByCloudId(cloudId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileQueryResult queryEncryptCacheFile(String cloudId) {
        return this.fileService.queryEncryptCacheFile(cloudId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final String getCacheFileNameByKey(String key) {
        return this.fileService.getCacheFileNameByKey(key);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel upLoad(String path, APFileUploadCallback callback, String businessId) {
        return this.fileService.upLoad(path, callback, businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel getLoadTaskStatus(String taskId) {
        return this.fileService.getLoadTaskStatus(taskId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel upLoad(String path, APFileUploadCallback callback) {
        // A path-based upload has no request object to patch, so the default business id is passed
        // straight to the three-argument overload.
        return upLoad(path, callback, "mm_other");
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel downLoad(String cloudId, APFileDownCallback callback, String businessId) {
        return this.fileService.downLoad(cloudId, callback, businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel downLoad(String cloudId, APFileDownCallback callback) {
        // Supplies "mm_other" and chains to the three-argument cloud-id download.
        return downLoad(cloudId, callback, "mm_other");
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel downLoad(String cloudId, String savePath, APFileDownCallback callback) {
        // Supplies "mm_other" and chains to the four-argument overload with a save path.
        return downLoad(cloudId, savePath, callback, "mm_other");
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileQueryResult queryTempFile(String cloudId) {
        return this.fileService.queryTempFile(cloudId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel downLoad(APFileReq req, APFileDownCallback callback) {
        // For example, a req whose businessId is null is sent under "mm_other" and still holds
        // that value after this returns.
        if (TextUtils.isEmpty(req.businessId)) {
            req.businessId = "mm_other";
        }
        return downLoad(req, callback, req.businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel getTaskStatusByCloudId(String cloudId) {
        return this.fileService.getTaskStatusByCloudId(cloudId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileUploadRsp upLoadSync(APFileReq req, APFileUploadCallback callback, String businessId) {
        // End of the sync upload chain; the two-argument form arrives here after defaulting.
        return this.fileService.upLoadSync(req, callback, businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel downLoad(String cloudId, String savePath, APFileDownCallback callback, String businessId) {
        // End of the save-path download chain; the three-argument save-path form arrives here.
        return this.fileService.downLoad(cloudId, savePath, callback, businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileDownloadRsp downLoadSync(APFileReq req, APFileDownCallback callback, String businessId) {
        // End of the sync download chain; the two-argument form arrives here after defaulting.
        return this.fileService.downLoadSync(req, callback, businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APCacheRecord queryCacheRecord(String key) {
        return this.fileService.queryCacheRecord(key);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void unregisteUpCallBack(String taskId, APFileUploadCallback callback) {
        this.fileService.unregisteUpCallBack(taskId, callback);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void unregisteLoadCallBack(String taskId, APFileDownCallback callback) {
        // Counterpart of registeLoadCallBack, taking the same task id and callback.
        this.fileService.unregisteLoadCallBack(taskId, callback);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel downLoad(APFileReq req, APFileDownCallback callback, String businessId) {
        // End of the request-based async download chain; no default is applied at this level.
        return this.fileService.downLoad(req, callback, businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel getLoadTaskStatusByCloudId(String cloudId) {
        return this.fileService.getLoadTaskStatusByCloudId(cloudId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel upLoad(APFileReq req, APFileUploadCallback callback) {
        // Patches req the same way and then reaches the three-argument request-based upLoad, which
        // forwards to the backend.
        if (TextUtils.isEmpty(req.businessId)) {
            req.businessId = "mm_other";
        }
        return upLoad(req, callback, req.businessId);
    }
}
