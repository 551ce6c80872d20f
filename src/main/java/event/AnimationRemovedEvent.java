package event;

/**
 * An animation was removed from the play list: an int code with varargs args (AudioShowActivity posts code and animation id or JSON);
 * both fields are public and mutable.
 */
public class AnimationRemovedEvent {
    public int code;
    public Object[] args;
    public AnimationRemovedEvent(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
