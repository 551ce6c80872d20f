/*
 * Equality and hash both come only from the int code, so they always agree.
 */
package beauty;

public class EffectKey {
    private int code;
    public EffectKey() {
    }

    public boolean equals(Object obj) {
        return obj instanceof EffectKey && ((EffectKey)obj).code == this.code;
    }

    public int hashCode() {
        return this.code;
    }
}
