// Stand-in for the Android TV remote client library androidremotesdk (not served by Maven): the
// remote-control message types. getNumber() of a key is the Android KeyEvent code of the same name.
package androidremotesdk.remote;

import android.view.KeyEvent;

public final class Remotemessage {
    private Remotemessage() {
    }

    public enum RemoteKeyCode {
        KEYCODE_0(KeyEvent.KEYCODE_0),
        KEYCODE_1(KeyEvent.KEYCODE_1),
        KEYCODE_2(KeyEvent.KEYCODE_2),
        KEYCODE_3(KeyEvent.KEYCODE_3),
        KEYCODE_4(KeyEvent.KEYCODE_4),
        KEYCODE_5(KeyEvent.KEYCODE_5),
        KEYCODE_6(KeyEvent.KEYCODE_6),
        KEYCODE_7(KeyEvent.KEYCODE_7),
        KEYCODE_8(KeyEvent.KEYCODE_8),
        KEYCODE_9(KeyEvent.KEYCODE_9),
        KEYCODE_DPAD_UP(KeyEvent.KEYCODE_DPAD_UP),
        KEYCODE_DPAD_DOWN(KeyEvent.KEYCODE_DPAD_DOWN),
        KEYCODE_DPAD_LEFT(KeyEvent.KEYCODE_DPAD_LEFT),
        KEYCODE_DPAD_RIGHT(KeyEvent.KEYCODE_DPAD_RIGHT),
        KEYCODE_ENTER(KeyEvent.KEYCODE_ENTER),
        KEYCODE_HOME(KeyEvent.KEYCODE_HOME),
        KEYCODE_POWER(KeyEvent.KEYCODE_POWER),
        KEYCODE_BACK(KeyEvent.KEYCODE_BACK),
        KEYCODE_INFO(KeyEvent.KEYCODE_INFO),
        KEYCODE_CHANNEL_UP(KeyEvent.KEYCODE_CHANNEL_UP),
        KEYCODE_CHANNEL_DOWN(KeyEvent.KEYCODE_CHANNEL_DOWN),
        KEYCODE_MEDIA_PLAY_PAUSE(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE),
        KEYCODE_MEDIA_STOP(KeyEvent.KEYCODE_MEDIA_STOP),
        KEYCODE_MEDIA_FAST_FORWARD(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD),
        KEYCODE_MEDIA_REWIND(KeyEvent.KEYCODE_MEDIA_REWIND),
        KEYCODE_MEDIA_NEXT(KeyEvent.KEYCODE_MEDIA_NEXT),
        KEYCODE_MEDIA_PREVIOUS(KeyEvent.KEYCODE_MEDIA_PREVIOUS),
        KEYCODE_VOLUME_UP(KeyEvent.KEYCODE_VOLUME_UP),
        KEYCODE_VOLUME_DOWN(KeyEvent.KEYCODE_VOLUME_DOWN);

        private final int number;

        RemoteKeyCode(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    /** How a key is pressed; SHORT is one press and release. */
    public enum RemoteDirection {
        SHORT
    }
}
