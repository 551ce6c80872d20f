package text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets the app decodes message payloads with.
 */
public final class TextCharsets {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private TextCharsets() {
    }
}
