/*
 * Builds and shows three app dialogs: an account-ban notice read from a JSON string, a low-balance
 * prompt and a user-agreement dialog. Each method first checks its Activity or Context through
 * Utils and returns silently when the check fails. The last two report the user's choice through a
 * ConfirmCallback. The ban notice acts on its own instead, starting the customer-service calls
 * from its button and calling LoginPrefs.clearAccounts.
 */
package app.pk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.CustomerServiceManager;
import app.common.ConfirmCallback;
import app.common.DensityUtils;
import app.common.LoginPrefs;
import app.common.SobotChatManager;

public class Dialogs {
    public static void showAccountBannedDialog(final Activity activity, String data) {
        if (!Utils.isActivityValid(activity)) {
            return ;
        }
        String showId;
        try {
            // Malformed JSON throws JSONException, which the catch below handles, so no dialog is
            // shown and clearAccounts is not called; a missing key is read as an empty string
            // through optString.
            JSONObject jsonObj = new JSONObject(data);
            showId = jsonObj.optString("showid");
            String reason = jsonObj.optString("reason");
            String duetime = jsonObj.optString("duetime");
            jsonObj.optString("official_qq");
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(com.drameren.ui.R.layout.show_account_banned_dialog, null);
            final TextView tv_submit = (TextView) view.findViewById(com.drameren.ui.R.id.tv_submit);
            TextView tv_account_banned_msg1 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_account_banned_msg1);
            TextView tv_account_banned_msg2 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_account_banned_msg2);
            TextView tv_account_banned_msg3 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_account_banned_msg3);
            TextView tv_account_banned_msg4 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_account_banned_msg4);
            // Each of the first three lines formats its resource string with one parsed value.
            tv_account_banned_msg1.setText(String.format(Utils.getString(com.drameren.ui.R.string.off_number_id), showId));
            tv_account_banned_msg2.setText(String.format(Utils.getString(com.drameren.ui.R.string.off_number_reason), reason));
            tv_account_banned_msg3.setText(String.format(Utils.getString(com.drameren.ui.R.string.off_number_time), duetime));
            tv_account_banned_msg4.setText(com.drameren.ui.R.string.official_QQ);
            // Subtracts dp2px(30) from each side of the screen width: with a 1080 px screen and
            // dp2px(30) giving 90, the dialog is 900 px wide.
            int width = Utils.getScreenWidth() - DensityUtils.dp2px(30.0F) * 2;
            final DialogHelper dialog = new DialogHelper();
            // Taps outside do not close the dialog, so the submit button is the way out shown
            // here.
            dialog.setCanceledOnTouchOutside(false);
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty showId skips the customer-service calls and only dismisses. A
                    // non-empty one must parse as an int, since parseInt throws
                    // NumberFormatException otherwise and this handler has no catch.
                    if(!TextUtils.isEmpty(showId)) {
                        SobotChatManager.getInstance().init(activity, Integer.parseInt(showId));
                        CustomerServiceManager.getInstance().requestAndShow(activity, 0, Integer.parseInt(showId));
                    }
                    dialog.dismiss();
                }
            });
            dialog.showDialog(activity, view, 1.0f, Gravity.CENTER, width, WindowManager.LayoutParams.WRAP_CONTENT, com.drameren.ui.R.style.anim_sclae_inout_style);
            // Runs right after the dialog is shown, not when it is dismissed, and only when
            // parsing succeeded.
            LoginPrefs.getInstance().clearAccounts();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showCoinInsufficientDialog(final Context context, final ConfirmCallback callback) {
        if (!Utils.isContextValid(context)) {
            return;
        }
        // Uses an empty title and a fixed Chinese message asking whether to get more coins. The
        // button labels and colours come from resources, and the callback is handed on to
        // Utils.showCustomDialog.
        Utils.showCustomDialog(context, "",
                "对不起，您的友币余额不足。立即获取友币？",
                context.getResources().getString(com.dravanex.R.string.negative),
                context.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                context.getResources().getString(com.dravanex.R.string.positive),
                context.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                callback, true);
    }
    /**
     * content is shown as given, so any ClickableSpan in it becomes a tappable link. callback must
     * be non-null, because both buttons call it.
     */
    public static void showUserAgreementDialog(final Context context, String title, SpannableStringBuilder content,
                                               final ConfirmCallback callback) {
        if (!Utils.isContextValid(context)) {
            return;
        }
        final DialogHelper dialog = new DialogHelper();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(com.drameren.ui.R.layout.user_agreement_dialog, null);
        TextView tv_custom_notice_dialog_title = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_title);
        TextView tv_custom_notice_dialog_note1 = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_note1);
        TextView tv_custom_notice_dialog_note2 = (TextView) view.findViewById(com.dravanex.R.id.tv_custom_notice_dialog_note2);
        TextView tv_custom_notice_dialog_note3 = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_note3);
        tv_custom_notice_dialog_title.setText(title);
        // Fills the first note's format string with the app's name from resources.
        tv_custom_notice_dialog_note1.setText(String.format(context.getString(com.drameren.ui.R.string.rule_content1),
                context.getString(com.sjnet.R.string.app_name)));
        tv_custom_notice_dialog_note2.setText(content);
        // LinkMovementMethod is what makes spans in content respond to taps; the transparent
        // highlight stops a tapped link from being shaded.
        tv_custom_notice_dialog_note2.setHighlightColor(Color.TRANSPARENT);
        tv_custom_notice_dialog_note2.setMovementMethod(LinkMovementMethod.getInstance());
        tv_custom_notice_dialog_note3.setText(context.getString(com.drameren.ui.R.string.rule_content3));
        TextView tv_dialog_exit = (TextView) view.findViewById(R.id.tv_dialog_exit);
        tv_dialog_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports refusal with false before dismissing; the use button below reports
                // acceptance with true.
                callback.userAction(false);
                dialog.dismiss();
            }
        });
        TextView tv_dialog_use = (TextView) view.findViewById(R.id.tv_dialog_use);
        tv_dialog_use.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.userAction(true);
                dialog.dismiss();
            }
        });
        // With both cancel paths turned off, the shown ways to close the dialog are the two
        // buttons, and each calls the callback first.
        dialog.setCancelable2(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showWithGravity(context, view, 1.0f, Gravity.CENTER);
    }
}
