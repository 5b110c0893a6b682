/*
 * Holds one started flag; volatile makes its writes visible across threads at once.
 */
package state;

public final class InitState {
    public volatile boolean started;
}
