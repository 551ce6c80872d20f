package app.emojidata;

/**
 * The code tables of the emojis bundled in the app's assets: each code with its asset file, in three
 * groups (the second with its labels). The first commit ships no emoji assets, so the tables are
 * empty and every emoji comes from the server's list (app.emoji.EmojiCache).
 */
public final class EmojiData {
    private EmojiData() {
    }

    public static final String[] firstCodes = {};
    public static final String[] firstFiles = {};
    public static final String[] secondCodes = {};
    public static final String[] secondLabels = {};
    public static final String[] secondFiles = {};
    public static final String[] thirdCodes = {};
    public static final String[] thirdFiles = {};
}
