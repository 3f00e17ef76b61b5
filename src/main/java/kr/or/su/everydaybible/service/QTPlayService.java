/*
 * Plays one audio track at a time as a started service driven by intents with PATH, ACTION and
 * DESC extras: an http URL is streamed through StreamingMediaPlayer, and any other path is read as
 * a file from the app's files directory through a MediaPlayer. PLAY and SEEK show a foreground
 * notification that opens Main00, and PAUSE and STOP remove it. mPlayingPath, the two player
 * fields and mHandler are shared state: a PLAY for the loaded path resumes, and a different path
 * tears the old players down first. While local audio plays, mHandler runs a 500 ms tick that
 * broadcasts the position as a percent and posts an EventBus tick, and completion posts a
 * completion event.
 */
package kr.or.su.everydaybible.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.models.EventMessage;
import kr.or.su.everydaybible.ui.Main00;
import kr.or.su.everydaybible.utils.CommonDef;
import kr.or.su.everydaybible.utils.Log;
import kr.or.su.everydaybible.utils.StreamingMediaPlayer;

import org.greenrobot.eventbus.EventBus;

public class QTPlayService extends Service {

    /**
     * Values of Message.what that mHandler handles: the local progress tick, the streaming
     * progress tick and the end of local playback.
     */
    public static final int MESSAGE_SEEK_ONE_TICK = 100;
    public static final int MESSAGE_SEEK_ONE_TICK_STREAMING = 101;
    public static final int MESSAGE_AUDIO_STOP_BY_COMPLETION = 102;


    /**
     * The loaded track, stored as an absolute file path or as a URL. Each PLAY compares against it
     * to choose between resuming and starting fresh, and stopQTAudio sets it to null.
     */
    String mPlayingPath = null;

    public QTPlayService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is controlled only through start intents.
        return null;
    }

    /**
     * The wrapper holds its own MediaPlayer, reached through getMediaPlayer(), which can be null
     * even when the wrapper exists.
     */
    StreamingMediaPlayer streamingMediaPlayer;
    MediaPlayer mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent comes when the system restarts this sticky service after killing its
        // process; nothing is replayed and the service just stays started.
        if (intent == null) return START_STICKY;

        String path = intent.getStringExtra("PATH");
        String action = intent.getStringExtra("ACTION");
        String streamingDate = intent.getStringExtra("DESC");

        // An intent without ACTION does nothing, whatever its other extras hold.
        if (action == null) {

            return super.onStartCommand(intent, flags, startId);
        } else {
            if (action.equals("PLAY")) {

                // Any path starting with "http" (so https too) is streamed; other values are file
                // names resolved with getFileStreamPath. PLAY and SEEK need PATH to be present.
                if (path.startsWith("http")) {

                    playStreamingQTAudio(path);

                } else {

                    File file = getFileStreamPath(path);
                    playLocalQTAudio(file.getAbsolutePath());
                }

                // This runs after the play call because starting a new track calls stopQTAudio,
                // which drops foreground state; showing the notification first would be undone.
                startForegroundService(getNotificationText(streamingDate));

            } else if (action.equals("PAUSE")) {

                pauseQTAudio();

            } else if (action.equals("STOP")) {

                stopQTAudio();

            } else if (action.equals("SEEK")) {

                // SEEK takes its notification text from CommonDef.QTAUDIO_DATE, not DESC. POSITION
                // is a percent of the duration, and a missing value seeks to the start.
                startForegroundService(getNotificationText(CommonDef.QTAUDIO_DATE));
                if (path.startsWith("http")) {

                    seekStreamingQTAudio(path, intent.getFloatExtra("POSITION", 0));

                } else {

                    seekLocalQTAudio(path, intent.getFloatExtra("POSITION", 0));
                }
            }
        }
        // Every handled action returns the default start mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Null or empty desc gives the dateless text. Otherwise desc must be yyyyMMdd: its first 8
     * characters split into 4, 2 and 2, and "03" parses to 3. Shorter input throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    private String getNotificationText(String desc) {

        String message = "";
        if (desc == null || desc.equals("")) {
            message = getString(R.string.playing_everyday_audio_without_date);
        } else {

            Log.d("desc : " + desc);

            /**
             * yyyyMMdd
             */

            int year = Integer.valueOf(desc.substring(0, 4));
            int month = Integer.valueOf(desc.substring(4, 6));
            int day = Integer.valueOf(desc.substring(6, 8));

            message = String.format(getString(R.string.playing_everyday_audio), year, month, day);

        }
        return message;
    }

    /**
     * 백그라운드 에서 구동되도록 Notification 추가
     * 노티피케이션 내역을 클릭해서 메인화면으로 진입하도록
     */
    private void startForegroundService(String contentText) {

        // With CLEAR_TOP, a tap brings an existing Main00 forward and closes activities above it.
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        Intent notificationIntent = new Intent(this, Main00.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder;

        // Android 8 and later need a channel. The fixed ID means repeated calls reuse one channel,
        // and setSound(null, null) makes it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "service_channel";
            String CHANNEL_NAME = getString(R.string.everydaybible_audio_notification_channel);

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);

            ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {

            // Older versions have no channels, so the low priority set below is what keeps the
            // notification quiet there.
            builder = new NotificationCompat.Builder(this);
        }

        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(contentText)
                .setTicker(contentText)
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(pendingIntent);
        // A fixed notification ID means each call replaces the text of the same notification
        // instead of adding another.
        startForeground(6462, builder.build());

        Log.d("startForeground");
    }

    /**
     * For the same URL, resumes the wrapped MediaPlayer and restarts its progress updater. If that
     * inner player is missing, it broadcasts a streaming-failure action instead of retrying. Any
     * other URL tears everything down and builds a new StreamingMediaPlayer that receives
     * mHandler.
     */
    private void playStreamingQTAudio(String path) {
        Log.d("SUKOREA_SERVICE", mPlayingPath, path);

        if (mPlayingPath != null && mPlayingPath.equals(path) && streamingMediaPlayer != null) {
            if (streamingMediaPlayer.getMediaPlayer() != null) {
                Log.d("streamingMediaPlayer.getMediaPlayer() != null");

                // Pending ticks are removed before resuming so an old tick queue does not run
                // alongside the updater started below.
                mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK);
                mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK_STREAMING);

                streamingMediaPlayer.getMediaPlayer().start();

                streamingMediaPlayer.startPlayProgressUpdater();

                return;
            } else {

                Intent intent = new Intent();
                intent.setAction("kr.co.su.QTAUDIO.STREAMING_FAIL");
                sendBroadcast(intent);
                return;
            }
        }

        Log.d("mPlayingPath == null || !mPlayingPath.equals(" + path + ")");

        // The old streaming and local players are torn down before stopQTAudio, which clears
        // mPlayingPath and the notification. onStartCommand shows the notification again after
        // this returns.
        if (streamingMediaPlayer != null) {
            streamingMediaPlayer.interrupt();
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        stopQTAudio();

        mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK);
        mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK_STREAMING);

        // mPlayingPath is assigned only after startStreaming, because stopQTAudio above has just
        // cleared it.
        streamingMediaPlayer = new StreamingMediaPlayer(getApplicationContext(), mHandler);
        streamingMediaPlayer.startStreaming(path, 5208, 216);

        mPlayingPath = path;
    }

    /**
     * For the same absolute path with a live mediaPlayer, resumes from the current position and
     * restarts the ticks. The completion handler nulls mediaPlayer but leaves mPlayingPath, so
     * playing the same file again after it ends takes the else branch and starts from the
     * beginning.
     */
    private void playLocalQTAudio(String pathName) {

        Log.d("SUKOREA_SERVICE", mPlayingPath + ":" + pathName);

        if (mPlayingPath != null && mPlayingPath.equals(pathName) && mediaPlayer != null) {

            mediaPlayer.start();
            mHandler.sendEmptyMessageDelayed(MESSAGE_SEEK_ONE_TICK, 500);

        } else {

            //StreamingMedia 플레이어를 일시정지 상태로 만든다.
            if (streamingMediaPlayer != null) {
                if (streamingMediaPlayer.getMediaPlayer() != null) {
                    if (streamingMediaPlayer.getMediaPlayer().isPlaying()) {
                        streamingMediaPlayer.getMediaPlayer().pause();
                    }
                }
            }

            // The streaming player is paused first. stopQTAudio then releases it when it holds an
            // inner player, releases any local player, clears mPlayingPath and removes the
            // notification.
            stopQTAudio();

            try {
                mediaPlayer = new MediaPlayer();

                // The descriptor is handed to the player before the stream is closed. prepare()
                // blocks until the player is ready, so start() can follow directly.
                FileInputStream fis = new FileInputStream(pathName);
                FileDescriptor fd = fis.getFD();
                mediaPlayer.setDataSource(fd);
                fis.close();

                mediaPlayer.prepare();
                mediaPlayer.start();

                // On completion the player is stopped and the pending tick cancelled. The
                // completion message then does the rest on mHandler's thread.
                mediaPlayer.setOnCompletionListener(mp -> {
                    mp.stop();
                    mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK);
                    mHandler.sendEmptyMessage(MESSAGE_AUDIO_STOP_BY_COMPLETION);
                });

                // mPlayingPath is recorded only after a successful start. After an exception it
                // stays null, as stopQTAudio left it, so the next PLAY of the same file builds a
                // new player.
                mPlayingPath = pathName;
                mHandler.sendEmptyMessageDelayed(MESSAGE_SEEK_ONE_TICK, 500);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {

            }
        }
    }

    /**
     * Stops the ticks and pauses whichever player is playing, then drops foreground state.
     */
    private void pauseQTAudio() {
        Log.d("pauseQTAudio");

        mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK);
        mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK_STREAMING);

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        if (streamingMediaPlayer != null) {
            if (streamingMediaPlayer.getMediaPlayer() != null) {
                if (streamingMediaPlayer.getMediaPlayer().isPlaying()) {
                    streamingMediaPlayer.getMediaPlayer().pause();
                }
            }
        }

        // Pause keeps both players and mPlayingPath, so a later PLAY of the same path resumes
        // where it stopped.
        stopForeground(true);
    }

    /**
     * Full reset, used by STOP, by onDestroy and before each new track. The streaming wrapper is
     * released and nulled only when it holds an inner MediaPlayer; otherwise the field keeps its
     * object.
     */
    private void stopQTAudio() {
        mPlayingPath = null;
        mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK);
        mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK_STREAMING);

        if (mediaPlayer != null) {

            mediaPlayer.stop();

            mediaPlayer.release();
            mediaPlayer = null;

            Log.d("LOCAL STOP");
        }

        if (streamingMediaPlayer != null) {
            if (streamingMediaPlayer.getMediaPlayer() != null) {

                // Streaming is stopped and its thread interrupted before the inner player is
                // stopped and released.
                streamingMediaPlayer.stopStreaming();

                streamingMediaPlayer.interrupt();

                streamingMediaPlayer.getMediaPlayer().stop();
                streamingMediaPlayer.getMediaPlayer().release();
                streamingMediaPlayer = null;

                Log.d("STREAMING STOP");
            }
        }
        stopForeground(true);
    }

    private void seekLocalQTAudio(String path, float seekToPosition) {
        Log.d("seekLocalQTAudio : " + seekToPosition);

        mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK);

        if (mediaPlayer != null) {
            // The float percent becomes milliseconds: a 300000 ms track at 25.0 gives 300000 *
            // 25.0 / 100 = 75000, cast to int.
            mediaPlayer.seekTo((int) ((mediaPlayer.getDuration() * seekToPosition) / 100));

            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }

        // One tick runs at once, broadcasting the new position and queuing the 500 ms cycle again.
        progressUpdaterForLocalPlay();

    }

    private void seekStreamingQTAudio(String path, float seekToPosition) {

        // Only the streaming tick is removed here; progressUpdaterForStreamingPlay below clears
        // both kinds.
        mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK_STREAMING);

        if (streamingMediaPlayer != null) {
            if (streamingMediaPlayer.getMediaPlayer() != null) {

                Log.d("streamingMediaPlayer.getMediaPlayer().isPlaying() : " + streamingMediaPlayer.getMediaPlayer().isPlaying());

                if (streamingMediaPlayer.getMediaPlayer() != null) {

                    // Same percent-to-milliseconds conversion as the local seek.
                    streamingMediaPlayer.getMediaPlayer().seekTo((int) ((streamingMediaPlayer.getMediaPlayer().getDuration() * seekToPosition) / 100));

                    if (!streamingMediaPlayer.getMediaPlayer().isPlaying()) {
                        streamingMediaPlayer.getMediaPlayer().start();
                        streamingMediaPlayer.startPlayProgressUpdater();
                    }
                }

                // Gives one immediate progress report; this call does not queue another tick.
                progressUpdaterForStreamingPlay();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Service onDestroy");
        // Releases both players and the notification when the system destroys the service.
        stopQTAudio();
    }

    /**
     * The handler is created without a Looper argument, so it is tied to the thread that builds
     * the service, the main thread. Its messages run there, and StreamingMediaPlayer receives this
     * same handler.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MESSAGE_SEEK_ONE_TICK) {

                Log.d("MESSAGE_SEEK_ONE_TICK");
                progressUpdaterForLocalPlay();

            } else if (msg.what == MESSAGE_SEEK_ONE_TICK_STREAMING) {
                Log.d("MESSAGE_SEEK_ONE_TICK_STREAMING");

                progressUpdaterForStreamingPlay();

            } else if (msg.what == MESSAGE_AUDIO_STOP_BY_COMPLETION) {
                Log.d("MESSAGE_AUDIO_STOP_BY_COMPLETION");

                // The notification is removed and subscribers get the completion event. Both
                // player references are dropped, but mPlayingPath keeps its value.
                stopForeground(true);

                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_SOUND_COMPLETION, null));
                streamingMediaPlayer = null;
                mediaPlayer = null;
            }
        }
    };

    public void progressUpdaterForLocalPlay() {
        progressUpdaterForLocalPlay(0);
    }

    /**
     * count is the number of retries already made while mediaPlayer was null.
     */
    public void progressUpdaterForLocalPlay(int count) {

        Message message = new Message();
        message.what = MESSAGE_SEEK_ONE_TICK;

        if (mediaPlayer == null) {
            // Retries up to five times, 500 ms apart, with counts 1 to 5, then gives up. Each
            // retry posts through a new Handler on the calling thread. The checks below do nothing
            // while mediaPlayer is null.
            if (count < 5) {

                // retry until the player is available
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressUpdaterForLocalPlay(count + 1);
                    }
                }, 500);
            } else {
                return;
            }
        }

        // Skipping when the position or duration is 0 avoids dividing by zero; while the player
        // plays, the next tick is still queued, so a seek to 0 keeps the updates going. For example,
        // 90000 ms of 300000 ms gives 30. The product position*100 is an int, so it overflows past
        // about 21.4 million ms.
        if (mediaPlayer != null && mediaPlayer.getCurrentPosition() != 0 && mediaPlayer.getDuration() != 0) {

            message.arg1 = (mediaPlayer.getCurrentPosition() * 100) / mediaPlayer.getDuration();

            Intent intent = new Intent();
            intent.setAction("kr.or.su.everydaybible.QTAUDIO.SEEK_ACTION");
            // The broadcast carries the whole-number percent. The EventBus tick carries raw
            // milliseconds as strings, position first and duration second.
            intent.putExtra("POSITION", message.arg1);
            sendBroadcast(intent);

            EventBus.getDefault().post(new EventMessage(
                    EventMessage.EVENT_MESSAGE_SOUND_TICK,
                    String.valueOf(mediaPlayer.getCurrentPosition()),
                    String.valueOf(mediaPlayer.getDuration())));

            // Each tick queues the next one, so the cycle runs until removeMessages cancels it,
            // mediaPlayer becomes null, or the player is stopped at position 0.
            mHandler.sendMessageDelayed(message, 500);
        } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mHandler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * Clears both tick kinds and returns early when the wrapper or its inner player is missing.
     * Otherwise it reports once, with the same percent broadcast and EventBus tick as local play.
     * The message only carries the percent and is not queued.
     */
    public void progressUpdaterForStreamingPlay() {

        Log.d("progressUpdaterForStreamingPlay");

        mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK_STREAMING);
        mHandler.removeMessages(MESSAGE_SEEK_ONE_TICK);

        Message message = new Message();
        message.what = MESSAGE_SEEK_ONE_TICK_STREAMING;

        if (streamingMediaPlayer == null) {
            Log.d("streamingMediaPlayer == null");

            return;
        }

        if (streamingMediaPlayer == null || streamingMediaPlayer.getMediaPlayer() == null) {

            Log.d("streamingMediaPlayer == null || streamingMediaPlayer.getMediaPlayer() == null");

            return;
        }

        if (streamingMediaPlayer != null) {
            if (streamingMediaPlayer.getMediaPlayer() != null) {
                if (streamingMediaPlayer.getMediaPlayer().getCurrentPosition() != 0 &&
                        streamingMediaPlayer.getMediaPlayer().getDuration() != 0) {

                    // Uses the same int arithmetic as the local updater: position times 100,
                    // divided by duration.
                    message.arg1 = (streamingMediaPlayer.getMediaPlayer().getCurrentPosition() * 100) / streamingMediaPlayer.getMediaPlayer().getDuration();

                    Intent intent = new Intent();
                    intent.setAction("kr.or.su.everydaybible.QTAUDIO.SEEK_ACTION");
                    intent.putExtra("POSITION", message.arg1);
                    sendBroadcast(intent);

                    EventBus.getDefault().post(new EventMessage(
                            EventMessage.EVENT_MESSAGE_SOUND_TICK,
                            String.valueOf(streamingMediaPlayer.getMediaPlayer().getCurrentPosition()),
                            String.valueOf(streamingMediaPlayer.getMediaPlayer().getDuration())));
                }
            }
        }
    }
}
