// Plain stand-in for the video library's MediaController (nothing drawn): shown and hidden, it
// tells its listeners; its play/pause control starts or pauses the VideoView and tells Sp_state.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Not a view here, unlike Vitamio's MediaController, which is a FrameLayout with playback
 * controls; showing and hiding only flip a flag and call the listeners.
 */
public class MediaController {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable hide = this::hide;
	private VideoView player;
	private OnShownListener shownListener;
	private OnHiddenListener hiddenListener;
	private Sp_state sp_state;
	private String fileName;
	private boolean showing;

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	/** Told when the play/pause control starts or pauses the video */
	public interface Sp_state {
		void istarted();

		void ispaused();
	}

	public MediaController(Context context) {
	}

	void setMediaPlayer(VideoView player) {
		this.player = player;
	}

	public void setOnShownListener(OnShownListener l) {
		shownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		hiddenListener = l;
	}

	public void setSp_state(Sp_state sp_state) {
		this.sp_state = sp_state;
	}

	public void setFileName(String name) {
		fileName = name;
	}

	/** Shows the controller, and hides it after timeout ms (0: stays). */
	public void show(int timeout) {
		if (!showing) {
			showing = true;
			shownListener.onShown();
		}
		handler.removeCallbacks(hide);
		if (timeout > 0) {
			handler.postDelayed(hide, timeout);
		}
	}

	public void hide() {
		if (showing) {
			showing = false;
			hiddenListener.onHidden();
		}
	}

	void toggle() {
		if (showing) {
			hide();
		} else {
			show(3000);
		}
	}

	void doPauseResume() {
		if (player.isPlaying()) {
			player.pause();
			sp_state.ispaused();
		} else {
			player.start();
			sp_state.istarted();
		}
		show(3000);
	}
}
