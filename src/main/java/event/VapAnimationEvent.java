package event;

/**
 * Asks for a VAP animation to play: an int code with varargs args (AudioShowActivity posts code and animation id or JSON);
 * both fields are public and mutable.
 */
public class VapAnimationEvent {
    public int code;
    public Object[] args;
    public VapAnimationEvent(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
