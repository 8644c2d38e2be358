/*
 * Hands out random ints from one Random, made when the class loads and shared by every caller.
 */
package oms.mmc.util;

import java.util.Random;

/**
 * Shared random source.
 */
public class RandomUtil {
    private static final Random RANDOM = new Random();

    /** A value in [0, bound). */
    public static int nextInt(int bound) {
        return RANDOM.nextInt(bound);
    }
}
