package dorsaren.com.vectorrace.util;

import java.util.Random;

/**
 * Picks random indexes for the track generator.
 */
public class RandomIndexGenerator {
    private static final Random RANDOM = new Random();

    /** A random index from 0 to n-1. */
    public int nextInt(int n) {
        // n must be positive; for 0 or less, Random throws IllegalArgumentException.
        return RANDOM.nextInt(n);
    }
}
