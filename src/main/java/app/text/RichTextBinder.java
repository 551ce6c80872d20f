package app.text;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/**
 * Puts a message text with its emoji images and clickable parts (names, links) into a TextView:
 * the text is shown, and when it holds clickable parts the view takes taps on them.
 */
public final class RichTextBinder {

    private RichTextBinder() {
    }

    public static void bind(TextView view, SpannableStringBuilder text) {
        if (view.getText() != text) {
            view.setText(text);
        }
        if (text != null && text.getSpans(0, text.length(), ClickableSpan.class).length > 0) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
