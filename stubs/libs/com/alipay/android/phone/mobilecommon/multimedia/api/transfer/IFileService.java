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

/** The SDK's file service: uploads, downloads and the local file cache. */
public interface IFileService {
    void registeUpCallBack(String taskId, APFileUploadCallback callback);

    String buildUrl(String cloudId, Bundle params) throws URISyntaxException;

    void cancelUp(String taskId);

    APMultimediaTaskModel upLoad(APFileReq req, APFileUploadCallback callback, String businessId);

    APFileDownloadRsp downloadOffline(APFileReq req);

    APMultimediaTaskModel getUpTaskStatus(String taskId);

    APFileQueryResult queryCacheFile(String cloudId);

    void decryptFile(APDecryptReq req, APDecryptCallback callback);

    void registeLoadCallBack(String taskId, APFileDownCallback callback);

    void cancelLoad(String taskId);

    boolean deleteFileCache(String cloudId);

    APMultimediaTaskModel getUpTaskStatusByCloudId(String cloudId);

    APFileQueryResult queryEncryptCacheFile(String cloudId);

    String getCacheFileNameByKey(String key);

    APMultimediaTaskModel upLoad(String path, APFileUploadCallback callback, String businessId);

    APMultimediaTaskModel getLoadTaskStatus(String taskId);

    APMultimediaTaskModel downLoad(String cloudId, APFileDownCallback callback, String businessId);

    APFileQueryResult queryTempFile(String cloudId);

    APMultimediaTaskModel getTaskStatusByCloudId(String cloudId);

    APFileUploadRsp upLoadSync(APFileReq req, APFileUploadCallback callback, String businessId);

    APMultimediaTaskModel downLoad(String cloudId, String savePath, APFileDownCallback callback, String businessId);

    APFileDownloadRsp downLoadSync(APFileReq req, APFileDownCallback callback, String businessId);

    APCacheRecord queryCacheRecord(String key);

    void unregisteUpCallBack(String taskId, APFileUploadCallback callback);

    void unregisteLoadCallBack(String taskId, APFileDownCallback callback);

    APMultimediaTaskModel downLoad(APFileReq req, APFileDownCallback callback, String businessId);

    APMultimediaTaskModel getLoadTaskStatusByCloudId(String cloudId);
}
