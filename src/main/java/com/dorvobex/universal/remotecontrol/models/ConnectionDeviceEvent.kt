package com.dorvobex.universal.remotecontrol.models

import com.pelvilia.device.ConnectableDevice

/**
 * EventBus event for RemoteActivity: open the dial pad (isOpenDpad), or a device that got connected.
 */
class ConnectionDeviceEvent @JvmOverloads constructor(
    val isOpenDpad: Boolean,
    val device: ConnectableDevice? = null,
    val isSecondTimeConnect: Boolean = false
)
