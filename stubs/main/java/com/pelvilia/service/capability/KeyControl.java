// Stand-in for the com.pelvilia TV-control library (not served by Maven): the remote keys a TV
// service accepts, with the LG key codes and the Samsung keys the app sends.
package com.pelvilia.service.capability;

import com.pelvilia.service.capability.listeners.ResponseListener;

public interface KeyControl {
    enum KeyCodeLG {
        NUM_0,
        NUM_1,
        NUM_2,
        NUM_3,
        NUM_4,
        NUM_5,
        NUM_6,
        NUM_7,
        NUM_8,
        NUM_9,
        INFO,
        EXIT
    }

    void up(ResponseListener<Object> listener);

    void down(ResponseListener<Object> listener);

    void left(ResponseListener<Object> listener);

    void right(ResponseListener<Object> listener);

    void ok(ResponseListener<Object> listener);

    void home(ResponseListener<Object> listener);

    void back(ResponseListener<Object> listener);

    void info(ResponseListener<Object> listener);

    void sendKeyCodeLG(KeyCodeLG keyCode, ResponseListener<Object> listener);

    void sendKeySamsungCode(Command command);

    void sendInputValue(String value);
}
