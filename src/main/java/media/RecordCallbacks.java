package media;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Voice-message recording: the callback types and one shared {@link Recorder} that writes each
 * recording to a new file in {@link FileDirs#getRecordDir()}.
 */
public final class RecordCallbacks {

    private static AudioRecorder recorder;

    private RecordCallbacks() {
    }

    /**
     * Receives the input level while recording.
     */
    public interface LevelCallback {
        void onLevel(double level);
    }

    public interface RecordListener extends LevelCallback {
        void onStarted();

        void onFinished(String filePath);

        void onCancelled();

        void onFailed(int code, String message);
    }

    public interface AudioRecorder {
        double getAmplitude();

        void startRecord(String fileName, RecordListener callback);

        void cancelRecord();

        void stopRecord();

        boolean isRecording();
    }

    private static synchronized AudioRecorder getRecorder() {
        if (recorder == null) {
            recorder = new Recorder();
        }
        return recorder;
    }

    /**
     * Starts a recording into a new .m4a file; the listener gets the file on stop.
     */
    public static void startRecording(RecordListener listener) {
        File dir = new File(FileDirs.getRecordDir());
        if (!dir.exists() && !dir.mkdirs()) {
            if (listener != null) {
                listener.onFailed(-2003, "cannot create " + dir.getAbsolutePath());
            }
            return;
        }
        String fileName = new File(dir, "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        getRecorder().startRecord(fileName, listener);
    }

    public static void stopRecording() {
        getRecorder().stopRecord();
    }

    /**
     * Drops the recording in progress; the listener gets onCancelled.
     */
    public static void cancelRecording() {
        getRecorder().cancelRecord();
    }

    /**
     * @return the length of the audio file in milliseconds, 0 when it can't be read
     */
    public static int getDuration(String filePath) {
        if (filePath == null || !new File(filePath).exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
