/*
 * Checks the video screen: each test opens MhVideo with a path and a title extra through create,
 * start and resume. It then drives the player callbacks, keys, clicks and a recreate. Its
 * assertions cover the VideoView, the progress and rate views, toasts, the action bar and the
 * interstitial log.
 */
package com.vellara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.conf.Config;
import com.vellara.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MhVideoTest extends BackendTest {

	/**
	 * Returns the controller rather than the activity, so a test can recreate it.
	 */
	private static ActivityController<MhVideo> open(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MhVideo.class)
				.putExtra("path", path).putExtra("title", "片段");
		return Robolectric.buildActivity(MhVideo.class, intent).setup();
	}

	private static VideoView video(MhVideo a) {
		return (VideoView) a.findViewById(R.id.buffer);
	}

	@Test
	public void playsThePathAndBufferingShowsThenHidesProgressAndRates() {
		MhVideo a = open("http://video.example/a.mp4").get();
		assertTrue(video(a).isPlaying());
		// Buffering start must pause playback and show the progress bar until buffering ends.
		a.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertFalse(video(a).isPlaying());
		assertEquals(View.VISIBLE, a.findViewById(R.id.probar).getVisibility());
		a.onInfo(null, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 120);
		a.onBufferingUpdate(null, 40);
		// The rate text is the kilobytes per second followed by two spaces; the buffered share is
		// a plain percentage.
		assertEquals("120kb/s  ", ((TextView) a.findViewById(R.id.download_rate)).getText().toString());
		assertEquals("40%", ((TextView) a.findViewById(R.id.load_rate)).getText().toString());
		a.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertTrue(video(a).isPlaying());
		assertEquals(View.GONE, a.findViewById(R.id.probar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.load_rate).getVisibility());
	}

	@Test
	public void emptyPathToastsAndCloses() {
		MhVideo a = open("").get();
		// An empty path must toast and finish without playing.
		assertEquals("视频地址错误！！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pauseShowsAnInterstitialWhenAdsAreOn() {
		setting(Config.ggvisable, "true");
		MhVideo a = open("http://video.example/a.mp4").get();
		// The play-pause media key pauses; with ads on, an interstitial reports onAdPresent in the
		// log.
		video(a).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		assertFalse(video(a).isPlaying());
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(l -> l.msg.equals("onAdPresent")));
	}

	@Test
	public void controllerShownAndHiddenShowsAndHidesTheActionBar() {
		MhVideo a = open("http://video.example/a.mp4").get();
		// The first click shows the controller and the second hides it, taking the action bar with
		// it; the third shows it again once the looper has run.
		video(a).performClick();
		video(a).performClick();
		assertFalse(a.getActionBar().isShowing());
		video(a).performClick();
		shadowOf(a.getMainLooper()).idle();
		assertTrue(a.getActionBar().isShowing());
	}

	@Test
	public void positionIsKeptAcrossARestart() {
		ActivityController<MhVideo> controller = open("http://video.example/a.mp4");
		// Advances the looper clock by five seconds of playback, so the position after recreate
		// must be at least 5000 ms.
		shadowOf(controller.get().getMainLooper()).idleFor(Duration.ofSeconds(5));
		controller.recreate();
		assertTrue(video(controller.get()).getCurrentPosition() >= 5000);
	}
}
