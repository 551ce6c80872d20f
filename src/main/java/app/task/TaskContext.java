package app.task;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;

/**
 * What a file task is bound to: the file it loads (url, cloud id, host, name, business), its task
 * model, where it is written, and its state (ready, started, cancelled, the chunks done).
 */
public interface TaskContext {
    String getFileUrl();

    String getBizType();

    String getCloudId();

    String getHost();

    APMultimediaTaskModel getTaskModel();

    String getName();

    String getLocalPath();

    void start();

    boolean isReady();

    boolean isCanceled();

    boolean isChunkDone(int chunkIndex);
}
