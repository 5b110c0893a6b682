package com.dorvobex.universal.remotecontrol.activity

import com.pelvilia.core.TextInputStatusInfo
import com.pelvilia.service.capability.TextInputControl
import com.pelvilia.service.command.ServiceCommandError

/**
 * Listener for text input status callbacks; both callbacks do nothing.
 */
class TextInputStatusLogger : TextInputControl.TextInputStatusListener {
    /**
     * Status and errors are both dropped here; nothing is logged or stored.
     */
    override fun onSuccess(info: TextInputStatusInfo?) {
        // No-op
    }

    override fun onError(error: ServiceCommandError?) {
        // No-op
    }
}
