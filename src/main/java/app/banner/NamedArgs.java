package app.banner;

/** An EventBus event: a name and its arguments, the first of them being its value. */
public class NamedArgs {
    private final String name;
    private final Object[] args;

    public NamedArgs(String name, Object... args) {
        this.name = name;
        this.args = args;
    }

    public String getName() {
        return name;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The first argument, or null when there is none. */
    public Object getValue() {
        return args.length > 0 ? args[0] : null;
    }
}
