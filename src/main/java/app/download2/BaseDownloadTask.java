/*
 * Abstract base for download tasks that keeps the state taken from a TaskContext and forwards
 * progress to a callback. bindRequest copies the context's fields and keeps the context itself,
 * and startTask, isReady, checkCanceled, isChunkDone and getLocalPath all delegate to it. Those
 * helpers therefore need bindRequest to run first, or they throw a NullPointerException. The
 * notify methods do nothing until setCallback has stored a non-null callback.
 */
package app.download2;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;

import config.AppConfig;
import app.disk.TransferLogger;
import app.task.DownloadTask;
import app.task.TaskContext;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-mobilecommon-multimediabiz")
abstract class BaseDownloadTask implements DownloadTask {
    /**
     * The tag is the runtime subclass name, such as "AftsDownloadTask", which also matches
     * getTaskName.
     */
    protected final Logger logger = TransferLogger.getLogger().setTag(this.getClass().getSimpleName());
    protected String bizType;
    protected String host;
    protected String fileName;
    protected String cloudId;
    protected String fileUrl;
    /**
     * Private, so subclasses reach the context only through the protected helpers below.
     */
    private TaskContext downloadRequest;
    protected APMultimediaTaskModel taskModel;
    protected APFileDownCallback callback;

    @Override
    public void bindRequest(TaskContext taskContext) {
        // These fields hold the context's values as they were when bindRequest ran.
        this.fileUrl = taskContext.getFileUrl();
        this.bizType = taskContext.getBizType();
        this.cloudId = taskContext.getCloudId();
        this.host = taskContext.getHost();
        this.taskModel = taskContext.getTaskModel();
        this.fileName = taskContext.getName();
        this.downloadRequest = taskContext;
    }

    /**
     * Each notify method passes the bound taskModel, which is null if bindRequest has not run.
     */
    protected void notifyBatchProgress(int resultCode, int chunksCount, long speed, long totalSize) {
        if(this.callback == null) {
            return;
        }

        this.callback.onDownloadBatchProgress(this.taskModel, resultCode, chunksCount, speed, totalSize);
    }

    protected void notifyProgress(int resultCode, long speed, long size) {
        if(this.callback == null) {
            return;
        }

        this.callback.onDownloadProgress(this.taskModel, resultCode, speed, size);
    }

    protected void notifyStart() {
        if(this.callback == null) {
            return;
        }

        // A start notification needs both a callback and the global config switch.
        if(AppConfig.isStartNotifyEnabled()) {
            this.callback.onDownloadStart(this.taskModel);
        }

    }

    @Override
    public void setCallback(APFileDownCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getTaskName() {
        return this.getClass().getSimpleName();
    }

    protected void startTask() {
        this.downloadRequest.start();
    }

    protected boolean isReady() {
        return this.downloadRequest.isReady();
    }

    protected boolean checkCanceled() {
        return this.downloadRequest.isCanceled();
    }

    protected boolean isChunkDone(int chunkIndex) {
        return this.downloadRequest.isChunkDone(chunkIndex);
    }

    protected String getLocalPath() {
        return this.downloadRequest.getLocalPath();
    }
}
