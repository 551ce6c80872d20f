package event;

/**
 * Asks for an SVGA animation to play: an int code with varargs args (AudioShowActivity posts code and animation id or JSON);
 * both fields are public and mutable.
 */
public class SvgaAnimationEvent {
    public int code;
    public Object[] args;
    public SvgaAnimationEvent(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
