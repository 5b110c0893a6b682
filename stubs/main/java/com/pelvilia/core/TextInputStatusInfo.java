// Stand-in for the com.pelvilia TV-control library (not served by Maven): the state of the TV's
// on-screen keyboard. The app only receives it; nothing of it is read yet.
package com.pelvilia.core;

public class TextInputStatusInfo {
}
