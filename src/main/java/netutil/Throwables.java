package netutil;

public final class Throwables {
    private Throwables() {
    }

    /** The innermost cause of the chain (a cause that loops back ends the walk). */
    public static Throwable getRootCause(Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root && root.getCause() != t) {
            root = root.getCause();
        }
        return root;
    }
}
