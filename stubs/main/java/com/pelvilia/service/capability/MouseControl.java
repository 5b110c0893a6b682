// Stand-in for the com.pelvilia TV-control library (not served by Maven): a TV's pointer.
package com.pelvilia.service.capability;

public interface MouseControl {
    void connectMouse();
}
