package com.dorvobex.universal.remotecontrol.models

import android.view.KeyEvent

/**
 * EventBus event a remote fragment posts for a key press; `value` is the app's key code, which the
 * host activity routes to the TV.
 */
class ButtonKeyEvent(val value: Int) {
    /**
     * Each constant equals its platform KeyEvent code, so a value compares equal under either
     * name.
     */
    companion object {
        // Codes posted by the keyboard and next-page buttons; taken from KeyEvent so they stay
        // apart from the app's small key numbers.
        const val KEYCODE_SYSRQ = KeyEvent.KEYCODE_SYSRQ
        const val KEYCODE_PROG_RED = KeyEvent.KEYCODE_PROG_RED
        const val KEYCODE_PROG_GREEN = KeyEvent.KEYCODE_PROG_GREEN
        const val KEYCODE_PROG_BLUE = KeyEvent.KEYCODE_PROG_BLUE
    }
}
