// Stand-in for the com.pelvilia TV-control library (not served by Maven): typing into the TV's
// on-screen keyboard, and following that keyboard's state.
package com.pelvilia.service.capability;

import com.pelvilia.core.TextInputStatusInfo;
import com.pelvilia.service.capability.listeners.ResponseListener;

public interface TextInputControl {
    interface TextInputStatusListener extends ResponseListener<TextInputStatusInfo> {
    }

    void subscribeTextInputStatus(TextInputStatusListener listener);

    void sendText(String input);

    void sendEnter();

    void sendDelete();
}
