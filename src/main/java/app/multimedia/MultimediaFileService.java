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

/**
 * Enum singleton: INS is the only instance, so every caller shares the one IFileService taken from
 * FileServiceProvider when the enum class is first initialized.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public enum MultimediaFileService implements APMFileService {
    INS;
    
    /**
     * Fetched once at class init and never reassigned; nearly every method below is a straight
     * delegation to this object.
     */
    private IFileService fileService = FileServiceProvider.getFileService();

    MultimediaFileService() {
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void registeUpCallBack(String str, APFileUploadCallback aPFileUploadCallback) {
        this.fileService.registeUpCallBack(str, aPFileUploadCallback);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileDownloadRsp downLoadSync(APFileReq aPFileReq, APFileDownCallback aPFileDownCallback) {
        // A null or empty businessId is replaced with "mm_other" before delegating. This writes
        // into the caller's request object, so the caller sees the default afterwards.
        if (TextUtils.isEmpty(aPFileReq.businessId)) {
            aPFileReq.businessId = "mm_other";
        }
        // Calls the three-argument overload with the now non-empty businessId, so the delegate
        // always receives a business id.
        return downLoadSync(aPFileReq, aPFileDownCallback, aPFileReq.businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final String buildUrl(String str, Bundle bundle) throws URISyntaxException {
        return this.fileService.buildUrl(str, bundle);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void addRequestHeader(Object obj) {
        // Only HttpGet requests get headers added; any other object, null included, is ignored
        // without error.
        if (obj instanceof HttpGet) {
            FallbackSwitch.addRequestHeader((HttpGet) obj);
        }
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void cancelUp(String str) {
        this.fileService.cancelUp(str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileUploadRsp upLoadSync(APFileReq aPFileReq, APFileUploadCallback aPFileUploadCallback) {
        // Same defaulting as the download path: an empty businessId becomes "mm_other" on the
        // caller's request.
        if (TextUtils.isEmpty(aPFileReq.businessId)) {
            aPFileReq.businessId = "mm_other";
        }
        return upLoadSync(aPFileReq, aPFileUploadCallback, aPFileReq.businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel upLoad(APFileReq aPFileReq, APFileUploadCallback aPFileUploadCallback, String str) {
        return this.fileService.upLoad(aPFileReq, aPFileUploadCallback, str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileDownloadRsp downloadOffline(APFileReq aPFileReq) {
        return this.fileService.downloadOffline(aPFileReq);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel getUpTaskStatus(String str) {
        return this.fileService.getUpTaskStatus(str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileQueryResult queryCacheFile(String str) {
        return this.fileService.queryCacheFile(str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void decryptFile(APDecryptReq aPDecryptReq, APDecryptCallback aPDecryptCallback) {
        this.fileService.decryptFile(aPDecryptReq, aPDecryptCallback);
    }

    /**
     * Cache writes go through CacheWriter directly rather than through fileService, so they do not
     * depend on the delegate.
     */
    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final int saveToCache(APCacheReq aPCacheReq) {
        return CacheWriter.saveToCache(aPCacheReq);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void registeLoadCallBack(String str, APFileDownCallback aPFileDownCallback) {
        this.fileService.registeLoadCallBack(str, aPFileDownCallback);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void cancelLoad(String str) {
        this.fileService.cancelLoad(str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final boolean deleteFileCache(String str) {
        return this.fileService.deleteFileCache(str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final boolean isMPaaSEnv() {
        // The environment check is answered by FallbackSwitch, not by the file service.
        return FallbackSwitch.isMPaaSEnv();
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel getUpTaskStatusByCloudId(String str) {
        return this.fileService.getUpTaskStatusByCloudId(str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileQueryResult queryEncryptCacheFile(String str) {
        return this.fileService.queryEncryptCacheFile(str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final String getCacheFileNameByKey(String str) {
        return this.fileService.getCacheFileNameByKey(str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel upLoad(String str, APFileUploadCallback aPFileUploadCallback, String str2) {
        return this.fileService.upLoad(str, aPFileUploadCallback, str2);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel getLoadTaskStatus(String str) {
        return this.fileService.getLoadTaskStatus(str);
    }

    /**
     * The two-argument path upload always uses the "mm_other" business id; callers needing another
     * id must use the three-argument overload.
     */
    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel upLoad(String str, APFileUploadCallback aPFileUploadCallback) {
        return upLoad(str, aPFileUploadCallback, "mm_other");
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel downLoad(String str, APFileDownCallback aPFileDownCallback, String str2) {
        return this.fileService.downLoad(str, aPFileDownCallback, str2);
    }

    /**
     * Defaults the business id to "mm_other" and routes through the three-argument string
     * overload.
     */
    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel downLoad(String str, APFileDownCallback aPFileDownCallback) {
        return downLoad(str, aPFileDownCallback, "mm_other");
    }

    /**
     * Defaults the business id to "mm_other" for the two-string form and routes to the
     * four-argument overload.
     */
    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel downLoad(String str, String str2, APFileDownCallback aPFileDownCallback) {
        return downLoad(str, str2, aPFileDownCallback, "mm_other");
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileQueryResult queryTempFile(String str) {
        return this.fileService.queryTempFile(str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel downLoad(APFileReq aPFileReq, APFileDownCallback aPFileDownCallback) {
        // An empty businessId is defaulted in place before the asynchronous download, matching the
        // synchronous path.
        if (TextUtils.isEmpty(aPFileReq.businessId)) {
            aPFileReq.businessId = "mm_other";
        }
        return downLoad(aPFileReq, aPFileDownCallback, aPFileReq.businessId);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel getTaskStatusByCloudId(String str) {
        return this.fileService.getTaskStatusByCloudId(str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileUploadRsp upLoadSync(APFileReq aPFileReq, APFileUploadCallback aPFileUploadCallback, String str) {
        return this.fileService.upLoadSync(aPFileReq, aPFileUploadCallback, str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel downLoad(String str, String str2, APFileDownCallback aPFileDownCallback, String str3) {
        return this.fileService.downLoad(str, str2, aPFileDownCallback, str3);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APFileDownloadRsp downLoadSync(APFileReq aPFileReq, APFileDownCallback aPFileDownCallback, String str) {
        return this.fileService.downLoadSync(aPFileReq, aPFileDownCallback, str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APCacheRecord queryCacheRecord(String str) {
        return this.fileService.queryCacheRecord(str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void unregisteUpCallBack(String str, APFileUploadCallback aPFileUploadCallback) {
        this.fileService.unregisteUpCallBack(str, aPFileUploadCallback);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final void unregisteLoadCallBack(String str, APFileDownCallback aPFileDownCallback) {
        this.fileService.unregisteLoadCallBack(str, aPFileDownCallback);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel downLoad(APFileReq aPFileReq, APFileDownCallback aPFileDownCallback, String str) {
        return this.fileService.downLoad(aPFileReq, aPFileDownCallback, str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel getLoadTaskStatusByCloudId(String str) {
        return this.fileService.getLoadTaskStatusByCloudId(str);
    }

    @Override // com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService
    public final APMultimediaTaskModel upLoad(APFileReq aPFileReq, APFileUploadCallback aPFileUploadCallback) {
        // An empty businessId is defaulted in place before the request upload, matching
        // upLoadSync.
        if (TextUtils.isEmpty(aPFileReq.businessId)) {
            aPFileReq.businessId = "mm_other";
        }
        return upLoad(aPFileReq, aPFileUploadCallback, aPFileReq.businessId);
    }
}
