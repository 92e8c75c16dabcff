package com.garsavik.tools.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.Log;

import java.util.Locale;

/**
 * Plays one audio stream and shows its position on a SeekBar and two "mm:ss" texts (current,
 * total). playUrl blocks while the stream prepares, so callers run it off the UI thread; the views
 * are updated on the UI thread.
 */
public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private TextView tv_current;
	private TextView tv_max;
	private volatile boolean prepared;
	private boolean preparing;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Refreshes the views once a second while playing */
	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			synchronized (Player.this) {
				if (mediaPlayer == null || !prepared) {
					return;
				}
				int duration = mediaPlayer.getDuration();
				int position = mediaPlayer.getCurrentPosition();
				if (duration > 0) {
					skbProgress.setProgress((int) ((long) skbProgress.getMax() * position / duration));
				}
				tv_current.setText(formatTime(position));
				if (mediaPlayer.isPlaying()) {
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	public Player(SeekBar skbProgress, TextView tv_current, TextView tv_max) {
		this.skbProgress = skbProgress;
		this.tv_current = tv_current;
		this.tv_max = tv_max;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	/** Resumes after pause; does nothing until a stream is prepared */
	public void play() {
		if (prepared) {
			mediaPlayer.start();
			handler.post(update);
		}
	}

	/** Streams url from its start; blocks while it prepares */
	public void playUrl(String url) {
		MediaPlayer player = null;
		try {
			synchronized (this) {
				handler.removeCallbacks(update);
				prepared = false;
				preparing = true;
				player = mediaPlayer;
				player.reset();
				player.setDataSource(url);
			}
			player.prepare();
			final int duration;
			synchronized (this) {
				preparing = false;
				if (player != mediaPlayer) {
					player.release();
					return;
				}
				prepared = true;
				player.start();
				duration = player.getDuration();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					tv_max.setText(formatTime(duration));
					update.run();
				}
			});
		} catch (Exception e) {
			Log.e("Player", "playUrl " + url + ": " + e, HttpAPI.LOG_STATUS);
			synchronized (this) {
				preparing = false;
				if (player != null && player != mediaPlayer) {
					player.release();
				}
			}
		}
	}

	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/** Stops and releases the player; it can't be used afterwards */
	public void stop() {
		handler.removeCallbacks(update);
		synchronized (this) {
			prepared = false;
			if (mediaPlayer != null) {
				if (!preparing) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.release();
				}
				mediaPlayer = null;
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, final int percent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
			}
		});
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.post(update);
	}

	static String formatTime(int ms) {
		int seconds = Math.max(ms, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
