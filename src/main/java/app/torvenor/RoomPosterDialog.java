/*
 * Shows a full-screen dialog that holds a room web page, either as a sized poster with a close
 * button or as a borderless transparent overlay. Both show methods build the page URL from the
 * given URL plus activity and room parameters. They turn showself links into in-app actions and
 * store the new dialog and web view in the two fields. Only the latest call's dialog and web view
 * stay reachable through those fields, and release or detach act on them.
 */
package app.torvenor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.drameren.ui.R;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.common.DensityUtils;
import app.common.DeepLinkRouter;

public class RoomPosterDialog {
    private Dialog dialog;
    private X5WebView webView;

    /**
     * Destroys the web view so it can't be reused, then closes the dialog if it is still on
     * screen.
     */
    public void release() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sizes the web view to widthDp by heightDp, converted to pixels. The dialog closes on a tap
     * anywhere on the root view, on the close icon, or outside the window.
     */
    public void showPoster(final Activity activity, String url, final String baseData, int widthDp, int heightDp, int roomId) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_room_poster, null);

        // The listeners call dismiss on the dialog field, which is assigned further down before
        // show, so it is set by the time any tap arrives.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        webView = rootView.findViewById(R.id.wv_show_poster_show);
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(widthDp);
        layoutParams.height = DensityUtils.dpToPx(heightDp);

        String loadUrl = url + (url.contains("?") ? "&activity=" : "?activity=") + Utils.getActivityParam(activity);
        // roomid can use & because the activity step has always opened the query; it is skipped
        // when any roomid= already appears.
        if (!loadUrl.contains("roomid=")) {
            loadUrl = loadUrl + "&roomid=" + roomId;
        }

        webView.loadUrl(loadUrl);
        webView.getView().setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the web view never navigates by itself: ordinary links are
            // loaded explicitly by view.loadUrl, and any exception is printed and swallowed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                try {
                    // A roomh5 link carries an encoded target after the prefix. It is stripped,
                    // decoded, given baseData as its last parameter and handed to the hosting
                    // AudioShowActivity, and then the poster closes. If the activity has another
                    // type, the cast throws and the outer catch swallows it.
                    if (target.startsWith("showself://roomh5/")) {
                        target = target.replace("showself://roomh5/", "");
                        target = Utils.decodeUrl(target);
                        if (target.contains("?")) {
                            target = target + "&baseData=" + baseData;
                        } else {
                            target = target + "?baseData=" + baseData;
                        }
                        ((AudioShowActivity) activity).sendLiveMessage(target);
                        dialog.dismiss();
                        return true;
                    }

                    // Other showself links become intents through DeepLinkRouter; if building one
                    // throws or yields null, the link is ignored.
                    if (target.startsWith("showself")) {
                        Intent intent = null;
                        try {
                            intent = DeepLinkRouter.buildWebIntent(target, activity, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                        return true;
                    }
                    view.loadUrl(target);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        dialog = new Dialog(activity, R.style.grey_dialog);
        dialog.setContentView(rootView);
        // Without a window the method returns before show, so the page loads in a dialog that
        // never appears.
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setDimAmount(0.0f);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Loading about:blank replaces the page once the dialog closes, while the web view
                // stays alive for release or detach.
                webView.loadUrl("about:blank");
            }
        });
        dialog.show();
    }

    /**
     * Follows showPoster's flow, except that the close icon is hidden, the web view keeps its
     * layout size and outside taps don't cancel. The page can close the dialog only through a
     * closedialog link.
     */
    public void showTransparentDialog(final Activity activity, String url, String params, int roomId) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_room_poster, null);
        rootView.findViewById(R.id.iv_close).setVisibility(View.GONE);

        webView = rootView.findViewById(R.id.wv_show_poster_show);

        String loadUrl = url + (url.contains("?") ? "&activity=" : "?activity=") + Utils.getActivityParam(activity);
        if (!loadUrl.contains("roomid=")) {
            loadUrl = loadUrl + "&roomid=" + roomId;
        }
        // params is appended as dataJson without encoding, after the activity and roomid
        // parameters.
        loadUrl = loadUrl + "&dataJson=" + params;

        webView.loadUrl(loadUrl);
        webView.getView().setBackgroundColor(Color.TRANSPARENT);
        // the close link dismisses this dialog instance, even if the field is replaced later
        final Dialog transparentDialog = dialog = new Dialog(activity, R.style.dialog_transparent);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                try {
                    // Case is ignored, but the whole link must equal the close URL; a link with an
                    // extra path or query falls through to the generic showself branch.
                    if (target.equalsIgnoreCase("showself://closedialog")) {
                        transparentDialog.dismiss();
                        return true;
                    }

                    if (target.startsWith("showself")) {
                        Intent intent = null;
                        try {
                            intent = DeepLinkRouter.buildWebIntent(target, activity, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                        return true;
                    }
                    view.loadUrl(target);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        dialog.setContentView(rootView);
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setDimAmount(0.0f);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                webView.loadUrl("about:blank");
            }
        });
        dialog.show();
    }

    /**
     * Unlike release, only removes child views and closes the dialog; the web view is not
     * destroyed.
     */
    public void detach() {
        if (webView != null) {
            webView.removeAllViews();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
