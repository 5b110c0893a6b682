package model;

/** A subscriber to a player's status: told each new status with the position (ms) it was taken at. */
public interface SubscribeRequest {
    void onStatusChange(PlayerStatus status, long position);
}
