/*
 * Records microphone audio as AAC in an MPEG-4 file with MediaRecorder, one recording at a time,
 * and reports progress through a RecordListener. startRecord prepares and starts the recorder and
 * schedules an automatic stop on the main looper just before the maximum length from Environment2.
 * stopRecord and cancelRecord each clear that timer, release the recorder, report finished or
 * cancelled, and drop the listener. The recording flag guards each step, so stop and cancel do
 * nothing when idle.
 */
package media;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.drameren.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

public class Recorder implements RecordCallbacks.AudioRecorder {

    private MediaRecorder mediaRecorder;
    private RecordCallbacks.RecordListener recordCallback;
    private boolean recording = false;
    private String recordFile;
    private final Handler handler = new Handler(Looper.getMainLooper());

    Recorder() {
    }

    @Override
    public double getAmplitude() {
        // While a recorder exists this is MediaRecorder's peak amplitude since the previous call;
        // otherwise it is the fixed default from AmplitudeDefaults.
        if (mediaRecorder != null) {
            return mediaRecorder.getMaxAmplitude();
        }
        return AmplitudeDefaults.getDefaultAmplitude(this);
    }

    @Override
    public void startRecord(String fileName, RecordCallbacks.RecordListener callback) {
        // A second start while recording fails with code -1003 and leaves the current recording
        // untouched.
        if (recording) {
            if (callback != null) {
                callback.onFailed(-1003, "in recording");
            }
            return;
        }

        recordCallback = callback;
        recordFile = fileName;
        // The flag is set before the recorder is built so that the failure path below can reset
        // it.
        recording = true;
        try {

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(fileName);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            mediaRecorder.prepare();
            mediaRecorder.start();

            // 到达最长录音时长前自动停止
            long recordEndTime = Environment2.getHelper().getMaxRecordSeconds() * 1000 - 200;
            // The stop fires 200 ms before the limit, so a 60-second limit gives 59800 ms. Earlier
            // pending stops are removed first so that only one timer is live.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the stop when the recording already ended through stop or cancel.
                    if (!recording) {
                        return;
                    }
                    stopRecord();
                    Utils.showToast(
                            ShowSelfApp.getAppContext().getString(R.string.record_limit_tips));
                }
            }, recordEndTime);

            if (recordCallback != null) {
                recordCallback.onStarted();
            }
        } catch (Exception e) {
            // On failure the flag is reset, and the listener gets -2003 with the exception message
            // and is then dropped.
            recording = false;
            if (recordCallback != null) {
                recordCallback.onFailed(-2003,
                        e.getMessage());
                recordCallback = null;
            }
        }
    }

    @Override
    public void cancelRecord() {
        if (mediaRecorder != null && recording) {
            handler.removeCallbacksAndMessages(null);
            mediaRecorder.release();
            mediaRecorder = null;
            recording = false;
            if (recordCallback != null) {
                recordCallback.onCancelled();
                recordCallback = null;
            }
        }
    }

    @Override
    public void stopRecord() {
        if (mediaRecorder != null && recording) {
            // The timer is removed first so that it cannot stop a later recording.
            handler.removeCallbacksAndMessages(null);
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no valid audio was captured yet; the recorder is still released.
            }
            mediaRecorder.release();
            mediaRecorder = null;
            recording = false;
            if (recordCallback != null) {
                recordCallback.onFinished(recordFile);
                recordCallback = null;
            }
        }
    }


    @Override
    public boolean isRecording() {
        return recording;
    }
}
