package app.remote;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** How MediaPlayer.seek reads its position; sent as url, the mode's name in binary. */
public enum AppConfig {
    ABSOLUTE, RELATIVE;

    /**
     * One buffer per constant, shared by every user; reading it moves its position for all of
     * them.
     */
    public final ByteBuffer url = ByteBuffer.wrap(name().getBytes(StandardCharsets.UTF_8));
}
