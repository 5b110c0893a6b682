// Stand-in for the com.pelvilia TV-control library (not served by Maven): the Samsung remote keys
// sent with KeyControl.sendKeySamsungCode (the constants the app uses).
package com.pelvilia.service.capability;

public enum Command {
    KEY_UP,
    KEY_DOWN,
    KEY_LEFT,
    KEY_RIGHT,
    KEY_ENTER,
    KEY_HOME,
    KEY_RETURN,
    KEY_EXIT,
    KEY_INFO,
    KEY_MENU,
    KEY_SOURCE,
    KEY_MUTE,
    KEY_PLAY,
    KEY_PAUSE,
    KEY_STOP,
    KEY_FAST_FORWARD,
    KEY_REWIND,
    KEY_POWER,
    NUMBER_0,
    NUMBER_1,
    NUMBER_2,
    NUMBER_3,
    NUMBER_4,
    NUMBER_5,
    NUMBER_6,
    NUMBER_7,
    NUMBER_8,
    NUMBER_9
}
