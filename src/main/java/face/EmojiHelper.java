package face;

/**
 * The app-wide emoji helper of the room chat list, one instance shared by its adapters. The
 * adapters turn emoji codes into images through app.emoji; this instance carries no state.
 */
public final class EmojiHelper {
    private static final EmojiHelper INSTANCE = new EmojiHelper();

    private EmojiHelper() {
    }

    public static EmojiHelper getInstance() {
        return INSTANCE;
    }
}
