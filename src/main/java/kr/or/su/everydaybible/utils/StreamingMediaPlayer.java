package kr.or.su.everydaybible.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;

import kr.or.su.everydaybible.service.QTPlayService;

/**
 * QT audio player for QTPlayService. It plays an http URL or a local file path, sends
 * MESSAGE_SEEK_ONE_TICK_STREAMING to the service's handler every 500 ms while playing and
 * MESSAGE_AUDIO_STOP_BY_COMPLETION at the end, and broadcasts the streaming-fail action when the
 * source cannot be played.
 */
public class StreamingMediaPlayer {

	private static final int TICK_MILLIS = 500;

	private final Context mContext;
	private final Handler mHandler;
	private MediaPlayer mMediaPlayer;
	private boolean mStopped;

	private final Runnable mProgressTick = new Runnable() {
		@Override
		public void run() {
			if (!mStopped && isPlaying()) {
				mHandler.sendEmptyMessage(QTPlayService.MESSAGE_SEEK_ONE_TICK_STREAMING);
				mHandler.postDelayed(this, TICK_MILLIS);
			}
		}
	};

	public StreamingMediaPlayer(Context appContext, Handler handler) {
		mContext = appContext;
		mHandler = handler;
	}

	/**
	 * Returns at once; playback starts when the source is prepared. The two lengths are not used.
	 */
	public void startStreaming(String url, long mediaLengthInKb, long mediaLengthInSeconds) {
		Log.d("startStreaming", url);
		mStopped = false;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(mp -> {
			if (!mStopped) {
				mp.start();
				startPlayProgressUpdater();
			}
		});
		mMediaPlayer.setOnCompletionListener(mp -> {
			mHandler.removeCallbacks(mProgressTick);
			mHandler.sendEmptyMessage(QTPlayService.MESSAGE_AUDIO_STOP_BY_COMPLETION);
		});
		mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
			Log.d("StreamingMediaPlayer error", what, extra);
			fail();
			return true;
		});
		try {
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.d("StreamingMediaPlayer cannot play", url, e);
			fail();
		}
	}

	/**
	 * Null until startStreaming; afterwards the same player, also after stopStreaming and
	 * interrupt (the service stops and releases it).
	 */
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	/**
	 * (Re)starts the tick loop; it ends by itself once the player is not playing.
	 */
	public void startPlayProgressUpdater() {
		mHandler.removeCallbacks(mProgressTick);
		mHandler.postDelayed(mProgressTick, TICK_MILLIS);
	}

	public void stopStreaming() {
		mStopped = true;
		mHandler.removeCallbacks(mProgressTick);
	}

	public void interrupt() {
		stopStreaming();
	}

	private boolean isPlaying() {
		try {
			return mMediaPlayer != null && mMediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	private void fail() {
		mHandler.removeCallbacks(mProgressTick);
		mContext.sendBroadcast(new Intent(Common.INTENT_BROADCAST_QTA_DOWNLOAD_FAIL));
	}
}
