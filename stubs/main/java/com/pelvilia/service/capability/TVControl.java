// Stand-in for the com.pelvilia TV-control library (not served by Maven): a TV's channel keys.
package com.pelvilia.service.capability;

import com.pelvilia.service.capability.listeners.ResponseListener;

public interface TVControl {
    void channelUp(ResponseListener<Object> listener);

    void channelDown(ResponseListener<Object> listener);
}
