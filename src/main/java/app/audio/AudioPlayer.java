/*
 * Plays one audio source at a time through a lazily created, process-wide instance. play throws
 * away any earlier MediaPlayer, builds a new one with this object as its prepared, completion and
 * error listener, and prepares it asynchronously. onPrepared and onCompletion are passed on to the
 * single registered AudioPlayCallback. Nothing here starts a prepared player except resume. pause,
 * resume and stop act on whichever player exists at the time, and do nothing when there is none.
 */
package app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import app.common.FileLogger;

public class AudioPlayer implements
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener
		{

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static AudioPlayer instance;
	private MediaPlayer mediaPlayer;
	private AudioPlayCallback listener;
	private boolean paused;

	public interface AudioPlayCallback{
		void onCompletion();
		void onPrepared();
		void onError(Exception e);
	}

	/**
	 * Synchronized so that two threads calling at once cannot each build a separate instance.
	 */
	public static synchronized AudioPlayer getInstance(){
		if(instance==null){
			instance=new AudioPlayer();
		}
		return instance;
	}

	public int getPosition(){
		if(mediaPlayer!=null){
			return mediaPlayer.getCurrentPosition();
		}else
			return 0;
	}

	public boolean isPlaying(){
		if(mediaPlayer!=null){
			return mediaPlayer.isPlaying();
		}else
			return false;
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
		}
	}

	public void play(String audioUrl,Context context) {
		// The old player is reset and released before a new one is built, so it cannot go on
		// playing or hold its native resources.
		if(mediaPlayer!=null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer=null;
		}
		mediaPlayer = new MediaPlayer();
		Uri uri = Uri.parse(audioUrl);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		try{
			mediaPlayer.setDataSource(context, uri);
			// prepareAsync returns at once, and the result comes later through onPrepared or
			// onError. Only exceptions thrown synchronously by setDataSource or prepareAsync reach
			// listener.onError.
			mediaPlayer.prepareAsync();
		}catch(Exception e){
			FileLogger.logToConsole("myplay","error catche");
			if(listener!=null){
				listener.onError(e);
			}
		}
	}

	public void resume() {
		// start also runs a player that is prepared but was never started, not only one that was
		// paused.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			paused = false;
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			paused = false;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		paused=false;
		if(mediaPlayer!=null){
			// reset puts the player back in its idle state but keeps the object until the next
			// play or stop.
			mediaPlayer.reset();
		}
		if(listener!=null){
			listener.onCompletion();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		paused=false;
		FileLogger.logToConsole("myplay", "error");
		// Returning false makes MediaPlayer call onCompletion next, so the callback gets
		// onCompletion rather than onError for asynchronous failures.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		paused=false;
		if(listener!=null){
			listener.onPrepared();
		}
	}

	public void setListener(AudioPlayCallback listener) {
		this.listener = listener;
	}

	private AudioPlayer() {
	}
}
