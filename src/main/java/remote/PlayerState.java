package remote;

/** Playback state of a media player, as MediaPlayer.getStatus reports it (on the wire: its position in this list). */
public enum PlayerState {
    /**
     * The ordinal is the wire value: NO_SOURCE 0 through FINISHED 6; don't reorder.
     */
    NO_SOURCE, PREPARING_MEDIA, READY_TO_PLAY, PLAYING, PAUSED, SEEKING, FINISHED
}
