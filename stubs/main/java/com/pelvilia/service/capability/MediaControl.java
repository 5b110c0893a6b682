// Stand-in for the com.pelvilia TV-control library (not served by Maven): playback keys of a TV.
package com.pelvilia.service.capability;

import com.pelvilia.service.capability.listeners.ResponseListener;

public interface MediaControl {
    void play(ResponseListener<Object> listener);

    void pause(ResponseListener<Object> listener);

    void stop(ResponseListener<Object> listener);

    void rewind(ResponseListener<Object> listener);

    void fastForward(ResponseListener<Object> listener);
}
