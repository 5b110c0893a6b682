package command;

/**
 * A remote screen that takes the key codes its host activity routes to it (RemoteActivity.setCommandListener,
 * RokuIRRemoteActivity.remoteKeyListener).
 */
public interface KeyCommandListener {
    /**
     * Called once for each key code the host routes here.
     */
    void sendKey(int keyCode);
}
