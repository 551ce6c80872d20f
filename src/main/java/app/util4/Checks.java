package app.util4;

import java.util.Objects;

import app.transform.Transformer;

/**
 * Utility class to perform common validation checks.
 */
public final class Checks {

    /**
     * Compares two {@code int} values numerically. This is the same functionality as Integer.compare.
     *
     * @param x the first {@code int} to compare
     * @param y the second {@code int} to compare
     * @return {@code -1} if {@code x < y}; {@code 0} if {@code x == y}; {@code 1} if {@code x > y}
     */
    public static int compareInt(int x, int y) {
        // Uses comparisons rather than x - y, which overflows: MIN_VALUE - 1 wraps to MAX_VALUE
        // and gives the wrong sign.
        return x < y ? -1 : x > y ? 1 : 0;
    }

    /**
     * Compares two {@code long} values numerically. This is the same functionality as Long.compare.
     *
     * @param x the first {@code long} to compare
     * @param y the second {@code long} to compare
     * @return {@code -1} if {@code x < y}; {@code 0} if {@code x == y}; {@code 1} if {@code x > y}
     */
    public static int compareLong(long x, long y) {
        // Same as compareInt; subtracting longs could overflow the same way.
        return x < y ? -1 : x > y ? 1 : 0;
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     * <p>
     * See {@link Objects#requireNonNull(Object, String)}}
     *
     * @param obj     an object reference
     * @param message detail message to be used in the event that a {@link NullPointerException} is
     *                thrown
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code obj} is null
     */
    public static <T> T requireNonNull(T obj, String message) {
        return Objects.requireNonNull(obj, message);
    }

    /**
     * Verifies that a given int is a positive number.
     *
     * @param value the int value to verify if it is positive.
     * @param name  Name of the value in the calling class.
     * @return the number provided.
     * @throws IllegalArgumentException if provided number is not positive number.
     */
    public static int requirePositive(int value, String name) {
        // Zero is rejected too, e.g. "count > 0 required but it was 0".
        if (value <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
        return value;
    }

    /**
     * One shared instance, typed Object to Object, so callers can reuse it rather than allocating.
     */
    static final Transformer<Object, Object> NO_OP = new NoOp();
    static final class NoOp implements Transformer<Object, Object> {
    }
}
