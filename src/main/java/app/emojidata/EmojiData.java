package app.emojidata;

/**
 * The code tables of the emojis bundled in the app's assets: each code with its asset file, in three
 * groups (the second with its labels). The first group holds the codes of the app's emoji list
 * (assets/resources/emoji.json), each with its image in assets/emoji.
 */
public final class EmojiData {
    private EmojiData() {
    }

    public static final String[] firstCodes = {"[sun]", "[rose]", "[leaf]", "[sea]"};
    public static final String[] firstFiles = {"emoji/sun.png", "emoji/rose.png", "emoji/leaf.png", "emoji/sea.png"};
    public static final String[] secondCodes = {};
    public static final String[] secondLabels = {};
    public static final String[] secondFiles = {};
    public static final String[] thirdCodes = {};
    public static final String[] thirdFiles = {};
}
