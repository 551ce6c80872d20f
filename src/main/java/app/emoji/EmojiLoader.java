/*
 * Holds the shared map from emoji code to asset file path, built from the EmojiData code and file
 * arrays when the first instance is constructed, plus static helpers over the shared emoji
 * pattern. preloadEmojis starts a download for each matched code whose dynamic URL is not cached
 * and calls its listener once a re-check finds nothing left to fetch. appendWithEmoji styles the
 * text between codes and swaps each code for an image read from its downloaded file.
 */
package app.emoji;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.HashMap;
import java.util.regex.Matcher;

import app.common.CenteredImageSpan;
import app.common.DensityUtils;
import app.emojidata.EmojiData;
import app.gif.EmojiDrawable;

public class EmojiLoader extends EmojiBase {
    public static interface EmojiLoadListener {
        void onSuccess();
    }

    /**
     * Static, so every instance and the AssetEmojiBuilder subclass read the same entries.
     */
    protected static HashMap<String, String> emojiMap = new HashMap<>();

    private static String[] emojiNames;
    private static String[] allEmojiNames;

    /**
     * Null or empty text, or text whose emoji files are all cached, calls the listener at once and
     * starts nothing.
     */
    public static void preloadEmojis(CharSequence text, final EmojiLoadListener listener) {
        if(!hasUndownloadedEmoji(text)){
            if (null != listener)
                listener.onSuccess();
            
            return;
        }
        if (text == null || text.toString().equals(""))
            return;

        ensurePattern();

        if (emojiPattern == null)
            return;

        Matcher matcher = emojiPattern.matcher(text);

        while (matcher.find()) {
            String url = EmojiCache.dynamicUrls.get(matcher.group());

            // Codes already cached are skipped; each download that finishes re-checks the whole
            // text, so the listener is called on the completion that leaves no missing file.
            if (!EmojiCache.isCached(url)) {
                new EmojiDownloader(url, new EmojiDownloader.EmojiDownloadListener() {
                    @Override
                    public void onSuccess() {
                        // Notify only once every emoji of the text is downloaded
                        if(!hasUndownloadedEmoji(text)){
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    }
                    
                }).load();
            }
        }
    }

    public static boolean containsEmoji(CharSequence text) {
        if (text == null || text.toString().equals(""))
            return false;

        ensurePattern();

        if (emojiPattern == null)
            return false;

        Matcher matcher = emojiPattern.matcher(text);

        if (matcher.find())
            return true;
        else
            return false;
    }

    /**
     * Each construction runs initEmojiMaps, but the null check on allEmojiNames there lets the
     * tables be built only the first time.
     */
    public EmojiLoader() {
        initEmojiMaps();
    }

    private void initEmojiMaps() {
        try {
            if (allEmojiNames == null) {
                emojiNames = new String[EmojiData.firstCodes.length];
                for (int i = 0; i < EmojiData.firstCodes.length; i++) {
                    emojiNames[i] = EmojiData.firstCodes[i];
                }

                // Codes and files are paired by index, so each code array must line up with its
                // file array; a later list that repeats a code overwrites the earlier path.
                for (int i = 0; i < emojiNames.length; i++) {
                    emojiMap.put(emojiNames[i], EmojiData.firstFiles[i]);
                }
                for (int i = 0; i < EmojiData.secondCodes.length; i++) {
                    emojiMap.put(EmojiData.secondCodes[i], EmojiData.secondFiles[i]);
                }
                for (int i = 0; i < EmojiData.thirdCodes.length; i++) {
                    emojiMap.put(EmojiData.thirdCodes[i], EmojiData.thirdFiles[i]);
                }

                // Lays the three code lists end to end: first codes, then second, then third.
                allEmojiNames = new String[EmojiData.firstCodes.length + EmojiData.secondLabels.length + EmojiData.thirdCodes.length];
                System.arraycopy(emojiNames, 0, allEmojiNames, 0, EmojiData.firstCodes.length);
                System.arraycopy(EmojiData.secondCodes, 0, allEmojiNames, EmojiData.firstCodes.length, EmojiData.secondCodes.length);
                System.arraycopy(EmojiData.thirdCodes, 0, allEmojiNames, EmojiData.firstCodes.length + EmojiData.secondCodes.length, EmojiData.thirdCodes.length);
                
                ensurePattern();
            }
        }
        catch (Exception ex) {
            // If anything throws before allEmojiNames is assigned, it stays null and the next
            // construction runs the whole build again.
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns true at the first matched code whose dynamic URL is not cached yet, and false for
     * empty text, no pattern or no code.
     */
    private static boolean hasUndownloadedEmoji(CharSequence text) {
        if (text == null || text.toString().equals(""))
            return false;
        
        ensurePattern();
        
        if (emojiPattern == null || !containsEmoji(text))
            return false;

        Matcher matcher = emojiPattern.matcher(text);
        
        while(matcher.find()){
            String url = EmojiCache.dynamicUrls.get(matcher.group());

            if (!EmojiCache.isCached(url)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Appends text to builder with colorStr and textSize applied to every run between emoji codes
     * and an image span over each code. For "ab" plus a code plus "cd" with the code at 2 to 5,
     * the style spans go on 0 to 2 and 5 to 7 and the image on 2 to 5. An unparseable color throws
     * before anything is appended, leaving builder unchanged.
     */
    public static void appendWithEmoji(String text, SpannableStringBuilder builder, String colorStr, int textSize) {
        try {
            if (!TextUtils.isEmpty(text)) {
                int color = Color.parseColor(colorStr);
                int lastEndAt = 0;

                SpannableStringBuilder inputBuilder = new SpannableStringBuilder(text);

                // Without a pattern the text is appended with no color, size or images; this
                // method does not call ensurePattern itself.
                if (emojiPattern != null) {
                    Matcher matcher = emojiPattern.matcher(text);

                    while (matcher.find()) {
                        if (matcher.start() > lastEndAt) {
                            inputBuilder.setSpan(new ForegroundColorSpan(color), lastEndAt, matcher.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The true flag makes textSize a dip value.
                            inputBuilder.setSpan(new AbsoluteSizeSpan(textSize, true), lastEndAt, matcher.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        try {
                            String url = EmojiCache.dynamicUrls.get(matcher.group());
                            EmojiCache.download(url);

                            Drawable emoji = new EmojiDrawable(EmojiCache.getFilePath(url));
                            int height = DensityUtils.dp2px(24);
                            int width = emoji.getIntrinsicWidth() * height / emoji.getIntrinsicHeight();
                            emoji.setBounds(0, 0, width, height);

                            CenteredImageSpan span = new CenteredImageSpan(emoji);

                            inputBuilder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        catch (Exception ex) {
                            // A code whose image fails stays as plain text, since the color and
                            // size spans cover only the gaps between codes.
                            ex.printStackTrace();
                        }

                        lastEndAt = matcher.end();
                    }

                    if (lastEndAt < text.length()) {
                        inputBuilder.setSpan(new ForegroundColorSpan(color), lastEndAt, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        inputBuilder.setSpan(new AbsoluteSizeSpan(textSize, true), lastEndAt, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                builder.append(inputBuilder);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
