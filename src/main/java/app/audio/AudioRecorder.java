/*
 * Records microphone audio into files named by timestamp, using MediaRecorder, and plays files
 * back through one shared MediaPlayer. startRecording sets up and starts the recorder. It then
 * schedules an amplitude sampler every 100 ms and a per-second progress counter. stopRecording
 * cancels both timers, stops and releases the recorder, reports the file path and also ends
 * playback. startPlayback picks the file to play, prepares it synchronously, starts it and
 * schedules its own per-second counter. onCompletion records that playback ended. The many short
 * public methods only forward to these core methods.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Audio recording and playback helper.
 */
public class AudioRecorder implements MediaPlayer.OnCompletionListener {

	/**
	 * Starts at 8000 and is passed to setAudioSamplingRate. The AAC branch of startRecording sets
	 * it to 16000.
	 */
	private int sampleRate = 8000;
	private int encodingBits = 16000;
	/**
	 * Passed to ProgressListener.onError, with the recording directory as the message.
	 */
	public static int ERROR_ILLEGAL_STATE = 1;
	public static int ERROR_IO = 2;
	private Context context;
	private String recordDir;

	private TimerTask amplitudeTask;
	/**
	 * Shared by recording and playback. Whichever start method ran last owns it.
	 */
	private TimerTask playTask;
	private Timer amplitudeTimer;
	/**
	 * Shared by recording and playback. A new progress task is scheduled only when this is null.
	 */
	private Timer playTimer;
	private File recordFile, lastPlayedFile;
	/**
	 * Set to false by each startPlayback and to true by onCompletion.
	 */
	private boolean completed = false;
	private float amplitude;
	private MediaRecorder recorder;
	private boolean amrFormat;
	private MediaPlayer player;
	private AudioRecorder.CompletionListener completionListener;
	/**
	 * True only after pausePlayback, until resumePlayback, play or stop clears it. pause does not
	 * set it.
	 */
	private boolean paused;

	public interface ProgressListener {
		public void onProgress(int progress);

		public void onError(int ERROR_CODE, String msg);
	}

	public interface PathCallback {
		public void onSaved(String path);
	}

	public interface CompletionListener {
		public void onComplete();
	}

	public interface AmplitudeListener {
		public void onAmplitude(float amplitude);
	}

	/**
	 * Makes sure the Utils.ROOT_PATH directory exists. The result of mkdirs is ignored.
	 */
	public AudioRecorder(Context context) {
		this.context = context;
		File file = new File(Utils.ROOT_PATH);
		if (!file.exists())
			file.mkdirs();

	}

	public int getFileDuration(Context context, Uri uri) {
		// Uses the shared player. When that player is playing or paused it is not reset, so
		// setDataSource throws IllegalStateException and the method returns 0. Otherwise it blocks
		// in prepare and returns whole seconds, so a 2500 ms file gives 2.
		try {
			if (player == null)
				player = new MediaPlayer();
			else if (!player.isPlaying() && !paused)
				player.reset();

			player.setDataSource(context, uri);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();
			return player.getDuration() / 1000;
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	public int getDuration() {
		if (player != null){
			// Milliseconds, unlike getFileDuration, which returns seconds.
			return player.getDuration();
		}else {
			return 0;
		}
	}

	public int getPosition() {
		if(player != null){
			return player.getCurrentPosition();
		}else {
			return 0;
		}
	}

	public boolean isPlaying() {
		if(player!=null){
			return player.isPlaying();
		}else{
			return false;
		}
	}

	/**
	 * Unlike pausePlayback, this leaves paused false, so isPaused still reports false and
	 * getFileDuration may reset this player.
	 */
	public void pause() {
		if (player != null && player.isPlaying()){
			player.pause();
		}
	}

	/** Pauses playback; resumePlayback goes on from the same place. */
	public void pausePlayback() {
		if (player != null && player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	public void resumePlayback() {
		if (player != null && !player.isPlaying()) {
			player.start();
			paused = false;
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public int getCurrentPosition() {
		return getPosition();
	}

	/** Plays the file just recorded, else the last one played, else {@code path}. */
	public void play(ProgressListener listener, String path) throws IOException {
		paused = false;
		startPlayback(listener, path);
	}

	public void play(ProgressListener listener) throws IOException {
		play(listener, null);
	}

	/** Stops playback only. */
	public void stop() {
		paused = false;
		stopPlayback();
	}

	/** Ends recording (and playback) and hands the recorded file's path to the callback. */
	public void stopRecord(PathCallback callBack) {
		stopRecording(callBack);
	}

	public void requestPath(PathCallback callBack) {
		stopRecording(callBack);
	}

	public void startRecord(ProgressListener listener, int maxDuration, AmplitudeListener amplitudeListener) {
		startRecording(listener, maxDuration, amplitudeListener);
	}

	public void setOnCompletionListener(CompletionListener completionListener) {
		setCompletionListener(completionListener);
	}

	public void startPlayback(final ProgressListener listener, String path) throws FileNotFoundException, IllegalArgumentException, IllegalStateException, IOException {
		// The file order is: the current recording file, which must still exist or
		// FileNotFoundException is thrown even when a path is given, then the last played file,
		// then the path argument.
		String currAudioFilePath = recordFile!=null?recordFile.getAbsolutePath():null;
		if (currAudioFilePath != null) {
			if (!new File(currAudioFilePath).exists()) {
				throw new FileNotFoundException();
			}
			path = currAudioFilePath;
		} else if (lastPlayedFile != null && lastPlayedFile.exists() && lastPlayedFile.getAbsolutePath() != null) {
			path = lastPlayedFile.getAbsolutePath();
		} else if (path == null) {
			throw new FileNotFoundException();
		}

		if (player == null) {
			player = new MediaPlayer();
		}

		completed = false;
		player.setOnCompletionListener(this);
		// When the player is already playing, nothing is restarted. Only completed and the
		// completion listener are updated.
		if (!player.isPlaying()) {
			// reset is needed because the player may still hold an earlier source, and
			// setDataSource is only allowed in the idle state.
			player.reset();
			player.setDataSource(path);
			player.prepare();
			player.start();
			playTask = new TimerTask() {
				int progress = 0;

				@Override
				public void run() {
					listener.onProgress(progress++);
				}

			};
			// A timer left over from recording keeps this new task from being scheduled. The first
			// tick comes after 1 s with progress 0, then 1 at 2 s, and so on.
			if (playTimer == null) {
				playTimer = new Timer();
				playTimer.schedule(playTask, 1000, 1000);
			}
		}
	}

	public void startRecording(final ProgressListener listener, String recordDir, int maxDuration,
							   final AmplitudeListener amplitudeListener, boolean amr) {
		amrFormat = amr;
		this.recordDir = recordDir;
		// With a null directory, files go to Utils.ROOT_PATH + "/media".
		if(recordDir ==null)
			this.recordDir = Utils.ROOT_PATH+"/media";

		playTask = new TimerTask() {
			int progress = 0;

			@Override
			public void run() {
				listener.onProgress(progress++);
			}

		};

		File file = new File(this.recordDir);
		if (!file.exists())
			file.mkdirs();

		if (recorder == null) {
			recorder = new MediaRecorder();
		}
		recorder.reset();
		// MediaRecorder needs the source, then the output format, then the encoder, in this order,
		// before prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		if (amr) {
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		} else {
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			sampleRate = 16000;
			encodingBits = 16;
		}
		recorder.setAudioSamplingRate(sampleRate);
		recorder.setAudioEncodingBitRate(16);
		recorder.setAudioChannels(1);
		recorder.setMaxDuration(maxDuration);
		// Named <current millis>.amr or <current millis>.aac inside the recording directory.
		recordFile = new File(this.recordDir, String.valueOf(System.currentTimeMillis()) + getFileExtension());
		if (recordFile.exists())
			recordFile.delete();
		recorder.setOutputFile(recordFile.getAbsolutePath());
		try {
			// On failure the recorder is released and the method returns before any timer is
			// scheduled. The listener then gets only onError, with no progress ticks.
			recorder.prepare();
			recorder.start();
		} catch (IllegalStateException e) {
			recorder.reset();
			recorder.release();
			recorder = null;
			e.printStackTrace();
			listener.onError(ERROR_ILLEGAL_STATE, this.recordDir);
			return;
		} catch (IOException e) {
			recorder.reset();
			recorder.release();
			recorder = null;
			e.printStackTrace();
			listener.onError(ERROR_IO, this.recordDir);
			return;
		}

		amplitudeTask = new TimerTask() {

			public void run() {
				// getMaxAmplitude gives the peak since the last call, from 0 to 32767. The scaling
				// maps it to 0 to just under 10, so 16384 gives 5.0. This runs on the Timer
				// thread, so the listener is called off the main thread.
				amplitude = (((float) recorder.getMaxAmplitude() / 32768) * 10);
				amplitudeListener.onAmplitude(amplitude);
			}
		};

		if (amplitudeTimer == null) {
			amplitudeTimer = new Timer();
		}
		// First sample after 70 ms, then one every 100 ms.
		amplitudeTimer.schedule(amplitudeTask, 70, 100);

		if (playTimer == null) {
			playTimer = new Timer();
			playTimer.schedule(playTask, 1000, 1000);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		completed = true;
		if (completionListener != null)
			completionListener.onComplete();
	}

	public void resume() {
		if (player != null && !player.isPlaying())
			player.start();
	}

	public void stopRecording(PathCallback callBack) {
		// The timers are cancelled before the recorder is released, so the amplitude task cannot
		// call getMaxAmplitude on a released recorder.
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}
		if (amplitudeTimer != null) {
			amplitudeTimer.cancel();
			amplitudeTimer = null;
		}
		if (amplitudeTask != null) {
			amplitudeTask.cancel();
			amplitudeTask = null;
		}
		if (playTask != null) {
			playTask.cancel();
			playTask = null;
		}
		if (recorder != null) {
			try {
				// stop can throw a RuntimeException, for example when nothing was recorded. The
				// error is swallowed so that release still runs.
				recorder.stop();
			} catch (Exception ex) {

			}
			recorder.release();
			recorder = null;
			// The callback is invoked only when a recorder existed, meaning a recording was
			// started and not yet stopped.
			if (recordFile.getAbsolutePath() != null && callBack != null)
				callBack.onSaved(recordFile.getAbsolutePath());
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}

	}

	public void stopPlayback() {
		// playTimer is shared, so calling this during a recording also ends the recording's
		// progress callbacks.
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	private String getFileExtension() {
		return amrFormat ? ".amr" : ".aac";
	}

	public boolean isCompleted() {
		return completed;
	}

	public void startPlayback(final ProgressListener listener) throws IllegalArgumentException, IllegalStateException, IOException {
		startPlayback(listener, null);
	}

	public void setCompletionListener(CompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public void startRecording(final ProgressListener listener, int maxDuration, final AmplitudeListener amplitudeListener) {
		// Defaults: the ROOT_PATH/media directory and the AAC (MPEG-4) format.
		startRecording(listener, null, maxDuration, amplitudeListener, false);
	}

}
