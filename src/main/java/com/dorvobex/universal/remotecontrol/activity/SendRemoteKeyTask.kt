package com.dorvobex.universal.remotecontrol.activity

import androidremotesdk.remote.Remotemessage
import tasks.AsyncCommandTask
import ads.AdState

/**
 * Async task that sends a short key press through the Android TV remote, if one is set.
 */
class SendRemoteKeyTask(private val code: Remotemessage.RemoteKeyCode) : AsyncCommandTask<Any, Any>() {
    override fun doInBackground(vararg params: Any): Any {
        // Does nothing when no Android TV remote is set; the result is -1 either way.
        AdState.remoteTv?.sendCommand(code, Remotemessage.RemoteDirection.SHORT)
        return -1
    }
}
