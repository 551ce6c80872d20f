/*
 * Starts third-party login or sharing through a LoginShareManager kept in one static field.
 * onActivityResult and onNewIntent can then forward platform callbacks to whichever manager
 * started the latest login or share. Each share or shareWithData call shows a progress dialog and
 * replaces the stored manager. reset drops it, so later callbacks are ignored.
 */
package app.share2;

import android.content.Context;
import android.content.Intent;

import model.ReportInfo;
import app.share.AuthListener;
import app.share.ShareListener;
import auth.LoginShareManager;

import com.drameren.ui.R;
import com.alsania.domain.ShareData;
import com.alsania.utils.Utils;

public class ShareHelper {
    /**
     * Only one flow is tracked at a time. Starting a new one discards the reference to the
     * previous manager.
     */
    private static LoginShareManager handler;

    public static void share(int type, Context context, AuthListener listener) {
        Utils.showProgressDialog(context);
        if (handler != null) {
            handler = null;
        }
        handler = new LoginShareManager(type, context);
        handler.setLoginCallback(listener);
        handler.login();
    }

    /**
     * Does nothing when no manager is stored, for example before any share or after reset.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
       if (handler != null){
           handler.handleActivityResult(requestCode, resultCode, data);
       }
    }

    public static void onNewIntent(Intent data) {
       if (handler != null){
           handler.handleIntent(data);
       }
    }

    /**
     * 分享  1 qq \ 2 微信好友 \ 3 微博 \ 11 qq空间 \ 22 微信朋友圈
     */
    public static void shareWithData(int type, int shareType , Context context, ShareData data, ShareListener listener) {
        Utils.showProgressDialog(context);
        // Clearing the field first means an unrecognised type leaves it null. That sends the call
        // to the else branch below, which only dismisses the dialog.
        if (handler != null) {
            handler = null;
        }
        // Share targets 2 and 22 both use manager type 2, and 1 and 11 both use type 1. If the
        // matching app is not available, the dialog is dismissed, a toast is shown and the method
        // returns without sharing.
        switch (type){
            case 2:
            case 22:
                handler = new LoginShareManager(2, context);
                if(!handler.isAvailable()){
                    Utils.dismissProgressDialog(context);
                    Utils.showToast(context.getResources().getString(R.string.no_install_wx_tip));
                    return;
                }else{
                    break;
                }
            case 1:
            case 11:
                handler = new LoginShareManager(1, context);
                if(!handler.isAvailable()){
                    Utils.dismissProgressDialog(context);
                    Utils.showToast(context.getResources().getString(R.string.no_install_qq));
                    return;
                }else{
                    break;
                }
            case 3:
                handler = new LoginShareManager(3, context);
                if(!handler.isAvailable()){
                    Utils.dismissProgressDialog(context);
                    Utils.showToast(context.getResources().getString(R.string.no_install_weibo));
                    return;
                }else{
                    break;
                }
        }
        if(data != null && handler != null){
            // The original target, such as 22 rather than 2, is passed to the manager here.
            handler.setType(type);
            // ShareData is packed into ReportInfo fields: title goes to name, content to id, url
            // to osVersion and image to source.
            ReportInfo reportInfo = new ReportInfo();
            reportInfo.setName(data.title);
            reportInfo.setId(data.content);
            reportInfo.setOsVersion(data.url);
            reportInfo.setSource(data.image);
            handler.setShareCallback(listener);
            handler.share(reportInfo,shareType);
        }else{
            Utils.dismissProgressDialog(context);
        }
    }

    public static void reset() {
        handler = null;
    }
}
