package event;

/**
 * An animation finished playing: an int code with varargs args (AudioShowActivity posts code and animation id or JSON);
 * both fields are public and mutable.
 */
public class AnimationFinishedEvent {
    public int code;
    public Object[] args;
    public AnimationFinishedEvent(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
