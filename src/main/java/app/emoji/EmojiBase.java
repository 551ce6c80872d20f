package app.emoji;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The pattern that finds emoji codes in text: every code of the bundled tables (EmojiLoader) and of
 * the server's emoji list (EmojiCache). It is rebuilt when the number of known codes changes, and
 * is null while no code is known.
 */
public class EmojiBase {
    protected static Pattern emojiPattern;
    private static int patternCodeCount = -1;

    protected static synchronized void ensurePattern() {
        Set<String> codes = new HashSet<>(EmojiCache.staticUrls.keySet());
        codes.addAll(EmojiLoader.emojiMap.keySet());
        codes.remove(null);
        codes.remove("");
        if (codes.size() == patternCodeCount) {
            return;
        }
        patternCodeCount = codes.size();
        if (codes.isEmpty()) {
            emojiPattern = null;
            return;
        }
        // Longer codes first, so "[smile2]" is not matched as "[smile]" plus text.
        List<String> sorted = new ArrayList<>(codes);
        sorted.sort((a, b) -> b.length() - a.length());
        StringBuilder regex = new StringBuilder();
        for (String code : sorted) {
            if (regex.length() > 0) {
                regex.append('|');
            }
            regex.append(Pattern.quote(code));
        }
        emojiPattern = Pattern.compile(regex.toString());
    }
}
