// Plain stand-in for the video library's VideoView (no decoding, no network): it keeps the uri,
// its listeners and buffer size, plays on a clock, seeks, and toggles its controller on a tap
// and on the play/pause key.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {
	private final MediaPlayer player = new MediaPlayer();
	private Uri uri;
	private int bufferSize;
	private MediaController controller;
	private MediaPlayer.OnPreparedListener onPrepared;
	private MediaPlayer.OnSeekCompleteListener onSeekComplete;
	private long position;
	/** When playing began, or -1 while paused */
	private long startedAt = -1;

	public interface OnErrorButtonClickListener {
		void OnErrorButtonClick();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	/**
	 * Calls onPrepared at once and starts playing, whereas Vitamio's VideoView prepares the stream
	 * in the background and reports it later.
	 */
	public void setVideoURI(Uri uri) {
		this.uri = uri;
		position = 0;
		if (onPrepared != null) {
			onPrepared.onPrepared(player);
		}
		start();
	}

	public void setMediaController(MediaController controller) {
		this.controller = controller;
		controller.setMediaPlayer(this);
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		onSeekComplete = l;
	}

	/**
	 * The info, buffering and completion listeners are dropped here, so none is ever called;
	 * Vitamio's VideoView keeps them and reports to them.
	 */
	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
	}

	public void setOnErrorButtonClickListener(OnErrorButtonClickListener l) {
	}

	public void start() {
		if (!isPlaying()) {
			startedAt = SystemClock.uptimeMillis();
		}
	}

	public void pause() {
		position = getCurrentPosition();
		startedAt = -1;
	}

	public boolean isPlaying() {
		return startedAt >= 0;
	}

	public long getCurrentPosition() {
		return isPlaying() ? position + SystemClock.uptimeMillis() - startedAt : position;
	}

	public void seekTo(long msec) {
		position = msec;
		if (isPlaying()) {
			startedAt = SystemClock.uptimeMillis();
		}
		if (onSeekComplete != null) {
			onSeekComplete.onSeekComplete(player);
		}
	}

	@Override
	public boolean performClick() {
		if (controller != null) {
			controller.toggle();
		}
		return super.performClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && controller != null) {
			controller.doPauseResume();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
