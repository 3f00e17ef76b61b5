/*
 * Adds a per-screen TextToSpeech engine to the base activity, with one toolbar button cycling
 * speech through three modes: STOP, PLAY (speak once) and LOOP (repeat). The engine is created in
 * onCreate when absent and torn down through a Handler post, either kept as a reference or nulled.
 * A global initializing flag and global status fields in CommonDef are shared with other screens.
 * Subclasses provide the actual text through ttsSpeak.
 */
package kr.or.su.everydaybible.ui;

import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.utils.Common;
import kr.or.su.everydaybible.utils.CommonDef;
import kr.or.su.everydaybible.utils.Log;

public abstract class AAxx_BasicActivityWithTTS extends AAxx_BasicActivity {
    /**
     * volatile because onDone in the PLAY listener writes it from the engine's callback thread,
     * while speakByTTS reads it on the main thread.
     */
    protected volatile int mTTSStatus = Common.TTS_STATUS_STOP;
    private TextToSpeech tts;
    Handler clearTTSHandler;
    /**
     * The LOOP listener re-speaks only utterances whose ID equals this value, so repeating depends
     * on ttsSpeak passing it as the utterance ID. It is reset to the class's simple name on every
     * resume.
     */
    protected String mTTSUniqueID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An engine may already exist, for example one set through setTTS, in which case no new
        // one is created.
        if(getTTS()==null) {
            ttsInit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTTSUniqueID = this.getClass().getSimpleName();
        Log.d("mTTSUniqueID : " + mTTSUniqueID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(this.getClass().getSimpleName(), "onDestroy");
        // Passing true queues the teardown that also nulls the engine, so nothing of it outlives
        // the screen.
        clearTTS(true);
    }

    /**
     * Each call advances the mode one step: STOP to PLAY, PLAY to LOOP, LOOP to STOP. The title
     * button icon is swapped to match at each step. Every step swaps the progress listener,
     * because that listener decides what happens when an utterance ends.
     */
    protected void speakByTTS() {
        if(mTTSStatus == Common.TTS_STATUS_STOP) {
            mAAxxRighttop2Bt.setImageResource(R.drawable.aaxx_title_tts2);
            getTTS().setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    mTTSStatus = Common.TTS_STATUS_STOP;
                }

                @Override
                public void onError(String utteranceId) {
                }
            });
            // Set before ttsSpeak() starts, so an utterance that completes at once is not
            // overwritten. The PLAY listener puts it back to STOP when an utterance completes.
            mTTSStatus = Common.TTS_STATUS_PLAY;
            ttsSpeak();
        }
        else if(mTTSStatus == Common.TTS_STATUS_PLAY) {
            mAAxxRighttop2Bt.setImageResource(R.drawable.aaxx_title_tts3);
            // Repeat: speak again whenever this screen's utterance finishes
            getTTS().setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    if(utteranceId.equals(mTTSUniqueID))
                        ttsSpeak();
                }

                @Override
                public void onError(String utteranceId) {
                }
            });
            // The utterance already playing is not interrupted; only its ending changes, from
            // returning to STOP to speaking again.
            mTTSStatus = Common.TTS_STATUS_LOOP;
        }else if(mTTSStatus == Common.TTS_STATUS_LOOP) {
            mAAxxRighttop2Bt.setImageResource(R.drawable.aaxx_title_tts);
            // stop() is called only while speaking, and the mode is set to STOP either way.
            if(getTTS().isSpeaking())
                getTTS().stop();
            mTTSStatus = Common.TTS_STATUS_STOP;
        }
    }

    /**
     * Must start speaking this screen's text; it is called from speakByTTS and again from the LOOP
     * listener on each finished utterance.
     */
    protected abstract void ttsSpeak();

    public TextToSpeech getTTS() {
        return tts;
    }

    public void setTTS(TextToSpeech tts) {
        this.tts = tts;
    }

    public void ttsInit() {
        // Cancels any teardown still queued by clearTTS, so it cannot shut down the engine created
        // or kept below.
        if(clearTTSHandler != null){
            clearTTSHandler.removeCallbacks(clearTTSRunnable);
            clearTTSHandler.removeCallbacks(clearTTSRunnableAndNull);
        }

        // Global flag shared by all screens. While an init is pending, a screen that already
        // holds an engine keeps it; one without an engine makes its own. Only onInit clears the flag.
        if(CommonDef.IS_TTS_INITIALIZING && tts != null){
            Log.d("TTS IS ALREADY INITIALIZED");
        }else {
            Log.d("TTS INIT");
            CommonDef.IS_TTS_INITIALIZING = true;
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    CommonDef.IS_TTS_INITIALIZING = false;
                    // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
                    Log.d("status : " + status);
                    if (status == TextToSpeech.SUCCESS) {
                        Log.d("NOT ERROR");
                        if (getTTS() != null) {
                            getTTS().setLanguage(Locale.getDefault());
                            // Below the engine's default rate of 1.0, so speech is slightly
                            // slower.
                            getTTS().setSpeechRate(0.85f);
                        }
                    }
                }
            });
        }
    }

    public void clearTTS() {
        clearTTS(false);
    }

    public void clearTTS(boolean setTTSNull) {
        // Created lazily on the calling thread's looper, which for the lifecycle callbacks is the
        // main thread.
        if(clearTTSHandler == null)
            clearTTSHandler = new Handler();
        // Both pending teardowns are removed before posting, so at most one of them is queued, and
        // the latest request decides whether the engine is nulled.
        clearTTSHandler.removeCallbacks(clearTTSRunnable);
        clearTTSHandler.removeCallbacks(clearTTSRunnableAndNull);
        if(setTTSNull)
            clearTTSHandler.post(clearTTSRunnableAndNull);
        else
            clearTTSHandler.post(clearTTSRunnable);
    }

    /**
     * Stops and shuts down the engine but keeps the reference, so getTTS stays non-null after the
     * teardown.
     */
    Runnable clearTTSRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (tts != null && tts.isSpeaking()) {
                    tts.stop();
                    Log.d("TTS STOP in runnable");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tts != null)
                tts.shutdown();
            Log.d("TTS Clear in runnable");
            // Resets the shared status fields that other screens read, whether or not an engine
            // existed.
            CommonDef.TTS_STATUS = Common.TTS_STATUS_STOP;
            CommonDef.TTS_LOAD = "";
        }
    };

    /**
     * Same teardown as clearTTSRunnable, but drops the reference. After it, getTTS() returns null,
     * and a later ttsInit builds a new engine.
     */
    Runnable clearTTSRunnableAndNull = new Runnable() {
        @Override
        public void run() {

            try {
                if (tts != null) {
                    if(tts.isSpeaking())
                        tts.stop();
                    tts.shutdown();
                    Log.d("TTS STOP in runnable");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tts = null;
            Log.d("TTS Clear in runnable");
            CommonDef.TTS_STATUS = Common.TTS_STATUS_STOP;
            CommonDef.TTS_LOAD = "";
        }
    };
}
