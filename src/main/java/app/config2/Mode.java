/*
 * Fixed set of five levels, NONE through MAX, each holding an int from 0 to 4; equality and
 * hashing follow that int.
 */
package app.config2;

import java.util.Arrays;

public final class Mode {
    public static final Mode NONE = new Mode(0);
    public static final Mode LOW = new Mode(1);
    public static final Mode MEDIUM = new Mode(2);
    public static final Mode HIGH = new Mode(3);
    public static final Mode MAX = new Mode(4);

    private final int value;

    /**
     * Private, so the five constants are the only instances this class creates.
     */
    private Mode(int value) {
        this.value = value;
    }

    private int hash(Object... values) {
        // With a single value the array hash is 31 plus the element's hash, so MEDIUM (2) hashes
        // to 33.
        return Arrays.hashCode(values);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || Mode.class != obj.getClass())
            return false;
        Mode mode = (Mode) obj;
        // Equal values mean equal modes, which matches hashCode, so a Mode can serve as a HashMap
        // key.
        return value == mode.value;
    }

    @Override
    public int hashCode() {
        return hash(value);
    }
}
