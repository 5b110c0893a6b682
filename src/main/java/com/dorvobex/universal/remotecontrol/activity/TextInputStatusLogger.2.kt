/*
 * Receives text input status once a connected device is subscribed. Neither callback does anything
 * with its argument.
 */
package com.dorvobex.universal.remotecontrol.activity

import com.pelvilia.core.TextInputStatusInfo
import com.pelvilia.service.capability.TextInputControl
import com.pelvilia.service.command.ServiceCommandError

class TextInputStatusLogger : TextInputControl.TextInputStatusListener {
    override fun onSuccess(textInputStatus: TextInputStatusInfo?) {
        "onSuccess: " + textInputStatus
    }

    override fun onError(error: ServiceCommandError?) {

    }
}
