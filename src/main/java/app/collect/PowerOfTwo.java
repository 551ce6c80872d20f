/*
 * Rounds a positive int up to a power of two: 17 becomes 32, and 16 stays 16.
 */
package app.collect;

public final class PowerOfTwo {

    public static int nextPowerOfTwo(int value){
        return 1 << (32 - Integer.numberOfLeadingZeros(value - 1));
    }

}
