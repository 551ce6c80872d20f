// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.api.transfer;

import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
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

import java.net.URISyntaxException;

/** The file service the app exposes to its callers. */
public interface APMFileService {
    void registeUpCallBack(String taskId, APFileUploadCallback callback);

    APFileDownloadRsp downLoadSync(APFileReq req, APFileDownCallback callback);

    String buildUrl(String cloudId, Bundle params) throws URISyntaxException;

    void addRequestHeader(Object request);

    void cancelUp(String taskId);

    APFileUploadRsp upLoadSync(APFileReq req, APFileUploadCallback callback);

    APMultimediaTaskModel upLoad(APFileReq req, APFileUploadCallback callback, String businessId);

    APFileDownloadRsp downloadOffline(APFileReq req);

    APMultimediaTaskModel getUpTaskStatus(String taskId);

    APFileQueryResult queryCacheFile(String cloudId);

    void decryptFile(APDecryptReq req, APDecryptCallback callback);

    int saveToCache(APCacheReq req);

    void registeLoadCallBack(String taskId, APFileDownCallback callback);

    void cancelLoad(String taskId);

    boolean deleteFileCache(String cloudId);

    boolean isMPaaSEnv();

    APMultimediaTaskModel getUpTaskStatusByCloudId(String cloudId);

    APFileQueryResult queryEncryptCacheFile(String cloudId);

    String getCacheFileNameByKey(String key);

    APMultimediaTaskModel upLoad(String path, APFileUploadCallback callback, String businessId);

    APMultimediaTaskModel getLoadTaskStatus(String taskId);

    APMultimediaTaskModel upLoad(String path, APFileUploadCallback callback);

    APMultimediaTaskModel downLoad(String cloudId, APFileDownCallback callback, String businessId);

    APMultimediaTaskModel downLoad(String cloudId, APFileDownCallback callback);

    APMultimediaTaskModel downLoad(String cloudId, String savePath, APFileDownCallback callback);

    APFileQueryResult queryTempFile(String cloudId);

    APMultimediaTaskModel downLoad(APFileReq req, APFileDownCallback callback);

    APMultimediaTaskModel getTaskStatusByCloudId(String cloudId);

    APFileUploadRsp upLoadSync(APFileReq req, APFileUploadCallback callback, String businessId);

    APMultimediaTaskModel downLoad(String cloudId, String savePath, APFileDownCallback callback, String businessId);

    APFileDownloadRsp downLoadSync(APFileReq req, APFileDownCallback callback, String businessId);

    APCacheRecord queryCacheRecord(String key);

    void unregisteUpCallBack(String taskId, APFileUploadCallback callback);

    void unregisteLoadCallBack(String taskId, APFileDownCallback callback);

    APMultimediaTaskModel downLoad(APFileReq req, APFileDownCallback callback, String businessId);

    APMultimediaTaskModel getLoadTaskStatusByCloudId(String cloudId);

    APMultimediaTaskModel upLoad(APFileReq req, APFileUploadCallback callback);
}
