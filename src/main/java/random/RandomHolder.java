package random;

import java.util.Random;

/** The framework's shared random generator (callers lock RandomHolder.class around it). */
public final class RandomHolder {
    /**
     * One generator for all callers; they lock RandomHolder.class around each use.
     */
    public static final Random random = new Random();
}
