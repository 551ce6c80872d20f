package liveroom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web pages that a room message asks the room to show over the live view: a full-width dialogue
 * page at the bottom, or a popup of a given size in the middle. One page shows at a time.
 */
public class WebDialogHelper {
    private Dialog dialog;

    /** A dialogue page: {@code dataJson} (URL-encoded) and the room go along as parameters. */
    public void showDialogue(Activity activity, String url, String dataJson, int roomId) {
        String page = url + (url.contains("?") ? "&" : "?") + "dataJson=" + dataJson + "&roomid=" + roomId;
        show(activity, page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    /**
     * A popup page of {@code width} x {@code height} dp (0: wrap); {@code url} already carries the
     * alert data.
     */
    public void showPopup(Activity activity, String url, String data, int width, int height, int roomId) {
        String page = url + (url.contains("?") ? "&" : "?") + "roomid=" + roomId;
        show(activity, page, width > 0 ? dp(activity, width) : ViewGroup.LayoutParams.WRAP_CONTENT,
                height > 0 ? dp(activity, height) : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void show(Activity activity, String page, int width, int height, int gravity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(page);
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(webView);
        d.setCanceledOnTouchOutside(true);
        d.setOnDismissListener(di -> webView.destroy());
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            window.setLayout(width, height);
        }
        dialog = d;
        d.show();
    }

    private static int dp(Activity activity, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
