/*
 * Carries an int code plus optional string or object payload from a sender to whatever handles
 * these codes. The constants are the codes, each distinct. Each of the three constructors fills
 * data1 and at most one of data2 or object, leaving the other null. Handlers must therefore know
 * which payload a code uses.
 */
package kr.or.su.everydaybible.models;

public class EventMessage {

    public final static int EVENT_MESSAGE_RUN_TTS_BODY_TEXT = 10000;
    public final static int EVENT_MESSAGE_RUN_TTS_EXPLAIN_TEXT = 10001;
    public final static int EVENT_MESSAGE_RUN_TTS_NOTE_TEXT = 10002;

    public final static int EVENT_MESSAGE_SOUND_PLAY_TEXT = 100010;
    public final static int EVENT_MESSAGE_SOUND_PAUSE_TEXT = 100011;
    public final static int EVENT_MESSAGE_SOUND_PREV_TEXT = 100012;
    public final static int EVENT_MESSAGE_SOUND_NEXT_TEXT = 100013;
    public final static int EVENT_MESSAGE_SOUND_STOP_TEXT = 100014;
    public final static int EVENT_MESSAGE_SOUND_TICK = 100015;
    public final static int EVENT_MESSAGE_SOUND_SEEK = 100016;
    public final static int EVENT_MESSAGE_SOUND_COMPLETION = 100017;

    public final static int EVENT_MESSAGE_SETTING_DBX_MONTHLY_BACKUP = 100020;
    public final static int EVENT_MESSAGE_REMOVE_NOTE_TEXT = 100030;
    public final static int EVENT_MESSAGE_GO_ACTIVITY_BY_MENU = 100040;

    /**
     * The fields are public and final, so readers access them directly and they cannot be
     * reassigned after construction.
     */
    public final int messageCode;
    public final String data1;
    public final String data2;
    public final Object object;

    public EventMessage(int messageCode, String data1) {
        this.messageCode = messageCode;
        this.data1 = data1;
        this.data2 = null;
        this.object = null;
    }

    public EventMessage(int messageCode, String data1, String data2) {
        this.messageCode = messageCode;
        this.data1 = data1;
        this.data2 = data2;
        this.object = null;
    }

    /**
     * Passing a literal null as the third argument picks the (int, String, String) overload, since
     * String is more specific than Object, so object stays null here.
     */
    public EventMessage(int messageCode, String data1, Object object) {
        this.messageCode = messageCode;
        this.data1 = data1;
        this.data2 = null;
        this.object = object;
    }
}
