/*
 * Cycles a shared text-to-speech control through three states on each call to speakByTTS: from
 * stop it starts reading, from play it switches to repeat mode, and from repeat it stops playback.
 * The state lives in the static CommonDef.TTS_STATUS and CommonDef.TTS_LOAD, so every subclass
 * sees the same values. The engine is held by the hosting activity and reached through getTTS.
 * Subclasses supply the reading itself through ttsSpeak.
 */
package kr.or.su.everydaybible.ui.fragments;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.utils.Common;
import kr.or.su.everydaybible.utils.CommonDef;
import kr.or.su.everydaybible.utils.Log;

public abstract class AA0x_ParentsFragmentWithTTS extends AA0x_ParentsFragment{

    TextToSpeech tts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set to the concrete class's simple name on every resume; the repeat-mode listener
        // restarts reading only for a finished utterance whose id equals this value.
        mTTSUniqueID = this.getClass().getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Implement to queue this screen's text on getTTS(); it runs when reading starts, and again
     * after each matching utterance finishes in repeat mode.
     */
    protected abstract void ttsSpeak();



    protected  void speakByTTS(){

        // A fresh start also happens when the last screen that started reading was a different
        // fragment class, so changing screens restarts reading even if the old screen was in
        // repeat mode.
        if(CommonDef.TTS_STATUS == Common.TTS_STATUS_STOP
                || !CommonDef.TTS_LOAD.equals(this.getClass().getSimpleName())){
            
            Log.d("PLAY");

            getBasicActivity().getAAxxRighttop2Bt().setImageResource(R.drawable.aaxx_title_tts2);

            // Replaces any listener left from repeat mode, so a finished utterance now ends in
            // STOP rather than reading again.
            getTTS().setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {
                    // 스탑으로 변경
                        CommonDef.TTS_STATUS = Common.TTS_STATUS_STOP;

                }

                @Override
                public void onError(String utteranceId) {

                }
            });
            // The state is set to PLAY before ttsSpeak, so an onDone that comes at once leaves STOP.
            CommonDef.TTS_STATUS = Common.TTS_STATUS_PLAY;
            ttsSpeak();
            // Recording the class name lets the next call from the same fragment advance to repeat
            // mode instead of restarting.
            CommonDef.TTS_LOAD = this.getClass().getSimpleName();

        }
        else if(CommonDef.TTS_STATUS == Common.TTS_STATUS_PLAY){

            Log.d("LOOP");
            getBasicActivity().getAAxxRighttop2Bt().setImageResource(R.drawable.aaxx_title_tts3);

            // Only the listener changes here; the current utterance keeps playing and, once done,
            // starts again through ttsSpeak.
            getTTS().setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {
                    //  현재 TTS 아이디롱 파라리터롱 받아온 아이디랑 같으면 다시 읽는다.
                    if(utteranceId.equals(mTTSUniqueID)){
                        ttsSpeak();
                    }
                }

                @Override
                public void onError(String utteranceId) {

                }
            });

            CommonDef.TTS_STATUS = Common.TTS_STATUS_LOOP;

        }
        else if(CommonDef.TTS_STATUS == Common.TTS_STATUS_LOOP){
            Log.d("STOP");
            getBasicActivity().getAAxxRighttop2Bt().setImageResource(R.drawable.aaxx_title_tts);
            // Stop is requested only while the engine is speaking; the state becomes STOP either
            // way.
            if (getTTS().isSpeaking()) {
                getTTS().stop();
            }

            CommonDef.TTS_STATUS = Common.TTS_STATUS_STOP;
        }
    }

    public TextToSpeech getTTS(){
        // The engine belongs to the content activity, not to this fragment, so it outlives the
        // fragment's own views.
        return getContentsActivity().getTTS();
    }

    public void setTTS(TextToSpeech tts){
        getContentsActivity().setTTS(tts);
    }

}
