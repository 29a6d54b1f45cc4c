/*
 * Plays one network video with Vitamio's VideoView. The stream address and title come from the
 * launching intent's extras, with a built-in address as the fallback. onCreate wires a
 * MediaController whose show and hide events toggle the action bar, plus an interstitial ad that
 * is loaded up front, reloaded after each dismissal, and shown on completion or pause when the
 * Util flags allow. Buffering info events pause playback and reveal a spinner with rate and
 * percent labels; the end of buffering resumes playback and hides them. The playback position
 * survives instance-state changes under the key "time".
 */
package com.vellara.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.vellara.R;
import com.vellara.util.Util;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class MhVideo extends Activity implements MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener {

	private String path = "http://play.vlook.cn:8080/down/servlet/VideoPlay?vid=7MwJ&client=pc&imei=615833c24ae9e9d69f862150d0cd469f";
	private String title = "";
	private VideoView mVideoView;
	private TextView downloadRateView, loadRateView;
	private Uri uri;
	private ProgressBar pb;
	private MediaController controller;

	private InterstitialAd interAd;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Either key may be absent, so getString can leave path null; the null check below
			// puts the default address back, while title can stay null.
			path = extras.getString("path");
			title = extras.getString("title");
		}
		Log.i("=========", "====title=======" + title);
		if (path == null) {
			path = "http://play.vlook.cn:8080/down/servlet/VideoPlay?vid=7MwJ&client=pc&imei=615833c24ae9e9d69f862150d0cd469f";
		}
		// When the Vitamio libraries are not ready, onCreate returns before any view is found, so
		// every view and ad field stays null in this instance.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.videobuffer);
		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);
		interAd = new InterstitialAd(this);
		interAd.setListener(new InterstitialAdListener() {
			public void onAdReady() {
				Log.i("InterstitialAd", "onAdReady");
			}

			public void onAdPresent() {
				Log.i("InterstitialAd", "onAdPresent");
			}

			public void onAdFailed(String arg0) {
				Log.i("InterstitialAd", "onAdFailed");
			}

			public void onAdDismissed() {
				Log.i("InterstitialAd", "onAdDismissed");
				// Loads again right after a dismissal so that a fresh ad can be ready for the next
				// completion or pause.
				interAd.loadAd();
			}

			public void onAdClick(InterstitialAd arg0) {
				Log.i("InterstitialAd", "onAdClick");
			}
		});
		// The first load starts here so an ad may already be ready when playback first ends or
		// pauses.
		interAd.loadAd();
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		// Only an empty string can reach this branch, because a null path was replaced above.
		if ("".equals(path)) {
			// Tell the user to provide a media file URL.
			Toast.makeText(MhVideo.this, "视频地址错误！！", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		uri = Uri.parse(path);
		controller = new MediaController(this);
		controller.setOnShownListener(onshowlister);
		controller.setOnHiddenListener(onhidden);

		controller.setSp_state(sp_state);
		mVideoView.requestFocus();
		mVideoView.setOnInfoListener(this);

		mVideoView.setBufferSize(512);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Both Util flags must be true. If no ad is ready yet, it only starts a load, so
				// this completion shows nothing and a later one may.
				if (Util.getggvisable() && Util.getxsrand()) {
					if (interAd.isAdReady()) {
						Log.i("=========", "====rand====showAd====");
						interAd.showAd(MhVideo.this);
					} else {
						Log.i("=========", "====rand====loadAd====");
						interAd.loadAd();
					}
				}
				// Keeps the controls visible for 300000 ms, five minutes, after playback ends.
				controller.show(300000);
			}
		});
		mVideoView.setOnErrorButtonClickListener(new VideoView.OnErrorButtonClickListener() {

			@Override
			public void OnErrorButtonClick() {
				finish();
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
			}
		});
		mVideoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// The URI is set after every listener is registered, so the first player events reach
		// them.
		mVideoView.setVideoURI(uri);
		mVideoView.setMediaController(controller);

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returns true for every event, including ones no case handles.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Pauses only while playing, so buffering that starts before playback leaves the
			// spinner and labels hidden.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Resumes unconditionally. The title reaches the controller only here, so it appears
			// once the first buffering ends.
			mVideoView.start();
			controller.setFileName(title);
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// extra carries the rate; for example, 120 shows as "120kb/s  ".
			downloadRateView.setText(extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		// percent is shown as given; for example, 45 becomes "45%".
		loadRateView.setText(percent + "%");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);

		}
		return ret;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads the int that onSaveInstanceState stored under the same "time" key and seeks there
		// before the default restore runs.
		int position = savedInstanceState.getInt("time");
		mVideoView.seekTo(position);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// getCurrentPosition is narrowed to int before storing, matching the getInt on restore.
		int position = (int) mVideoView.getCurrentPosition();
		outState.putInt("time", position);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Field initializers run before onCreate, so these three listeners are already set when
	 * onCreate hands them to the controller.
	 */
	private MediaController.OnShownListener onshowlister = new MediaController.OnShownListener() {

		@Override
		public void onShown() {
			ActionBar ab = getActionBar();
			ab.show();
		}
	};
	private MediaController.OnHiddenListener onhidden = new MediaController.OnHiddenListener() {

		@Override
		public void onHidden() {
			ActionBar ab = getActionBar();
			ab.hide();
		}
	};
	private MediaController.Sp_state sp_state = new MediaController.Sp_state() {

		@Override
		public void istarted() {

		}

		@Override
		public void ispaused() {
			// Unlike completion, pausing checks only getggvisable, not getxsrand.
			if (Util.getggvisable()) {
				if (interAd.isAdReady()) {
					Log.i("=========", "====rand====showAd====");
					interAd.showAd(MhVideo.this);
				} else {
					Log.i("=========", "====rand====loadAd====");
					interAd.loadAd();
				}
			}
		}
	};
}
