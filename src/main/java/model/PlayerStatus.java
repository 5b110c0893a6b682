package model;

/**
 * A player's status: state 1 no source, 2 preparing, 3 ready, 4 playing, 5 paused, 6 seeking,
 * 7 finished, 8 unknown; condition 1 good, 2 bandwidth warning, 3 content warning, 4 content
 * error, 5 channel error, 6 unknown error.
 */
public class PlayerStatus {
    public final int state;
    public final int condition;

    /**
     * No range check: values outside the listed codes are kept as given.
     */
    public PlayerStatus(int state, int condition) {
        this.state = state;
        this.condition = condition;
    }
}
