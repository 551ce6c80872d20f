/*
 * Clickable text span that follows a deep link when tapped, but only when its flag is the string
 * "1"; any other flag, including null or empty, does nothing. DeepLinkRouter turns the url into an
 * Intent, and an intent whose action_type extra is customerservice starts a customer-service
 * request for the current user instead of being opened.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import app.account.CustomerServiceManager;

public class ActionLinkSpan extends ClickableSpan {
    private Activity activity;
    private String url;
    private String clickFlag;

    public ActionLinkSpan(Activity activity, String url, String clickFlag) {
        super();
        this.activity = activity;
        this.url = url;
        this.clickFlag = clickFlag;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(clickFlag)) {
            return;
        }
        if (clickFlag.equals("1")) {
            try {
                Intent intent = DeepLinkRouter.buildIntent(url, activity);
                if ((intent != null) && (intent.getStringExtra("action_type") != null) && (intent.getStringExtra("action_type").equals("customerservice"))) {
                    CustomerServiceManager.getInstance().requestForCurrentUser(activity);
                } else {
                    DeepLinkRouter.openIntent(activity, intent);
                }
            } catch (Exception e) {
                // A failure while routing is printed and the tap is otherwise ignored.
                e.printStackTrace();
            }

        }
    }
}
