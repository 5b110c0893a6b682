package com.pelvilia.service.sony;

import com.pelvilia.core.TextInputStatusInfo;

/**
 * Callbacks for a Sony TV session: connection outcome, keyboard open and close events, disconnect,
 * and pairing requests.
 */
public interface SonyConnectionListener {
    /**
     * This method will be called if connection has succeeded.
     */
    void onConnectSucceded();

    /**
     * This method will be called if connection has failed.
     *
     * @param msg The message of the error
     */
    void onConnectFail(String msg);

    /**
     * This method will be called if error has happened.
     *
     * @param e the error
     */
    void onError(Exception e);

    /**
     * This method will be called if Keyboard is opened.
     *
     * @param i the Keyboard info
     */
    void onOpenKeyboard(TextInputStatusInfo i);

    /**
     * This method will be called if Keyboard is closed.
     *
     * @param i the Keyboard info
     */
    void onCloseKeyboard(TextInputStatusInfo i);

    /**
     * This method will be called if disconnect has finished.
     */
    void onClose();

    /**
     * This method will be called if pairing with the TV is required.
     */
    void onPairingRequired();
}
