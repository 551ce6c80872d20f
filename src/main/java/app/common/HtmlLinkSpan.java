/*
 * Clickable text span that opens the given url in HtmlDisplayActivity when tapped, started from
 * the stored context, with a type extra that is always 2.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alsania.ui.HtmlDisplayActivity;

public class HtmlLinkSpan extends ClickableSpan {
    private Context context;
    private String url;
    private String title;

    public HtmlLinkSpan(Context context, String url, String title) {
        super();
        this.context = context;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, HtmlDisplayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }
}
