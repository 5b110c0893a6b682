// Stand-in for the com.pelvilia TV-control library (not served by Maven): turning a TV off.
package com.pelvilia.service.capability;

import com.pelvilia.service.capability.listeners.ResponseListener;

public interface PowerControl {
    void powerOff(ResponseListener<Object> listener);
}
