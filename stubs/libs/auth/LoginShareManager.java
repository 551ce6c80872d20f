// Stand-in for the sign-in and share SDKs behind the app's login/share handler (QQ 1, WeChat 2, Weibo 3,
// one-key login 6 ...), which cannot be had here: it tells whether the platform's app is installed. A sign-in
// opens the installed platform app and hands its answer on: WeChat answers the app's WXEntryActivity (see
// WechatPlatform), QQ and Weibo answer the calling screen's onActivityResult (extras openid, access_token,
// expires_in), handed on as a LogEntry whose level is the app's login type (1 Weibo, 2 QQ; WeChat's 5 is set by
// WXEntryActivity). A platform that is not installed, the carrier's one-key sign-in, and every share end as an error.
package auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.share.AuthListener;
import app.share.ShareListener;
import model.LogEntry;
import model.ReportInfo;

public class LoginShareManager {

    private final Context context;
    private int type;
    private AuthListener loginCallback;
    private ShareListener shareCallback;

    public LoginShareManager(int type, Context context) {
        this.type = type;
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLoginCallback(AuthListener loginCallback) {
        this.loginCallback = loginCallback;
        if (type == 2 || type == 22) {
            WechatPlatform.getInstance(context).setAuthListener(loginCallback);
        }
    }

    public void setShareCallback(ShareListener shareCallback) {
        this.shareCallback = shareCallback;
        if (type == 2 || type == 22) {
            WechatPlatform.getInstance(context).setShareListener(shareCallback);
        }
    }

    /** Whether the platform's app (WeChat, QQ, Weibo) is installed; other types need none. */
    public boolean isAvailable() {
        String pkg = platformPackage();
        if (pkg == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Request code of the sign-in screen of QQ and Weibo. */
    private static final int REQUEST_SIGN_IN = 11101;

    private String platformPackage() {
        return type == 1 ? "com.tencent.mobileqq" : type == 2 ? "com.tencent.mm" : type == 3 ? "com.sina.weibo" : null;
    }

    public void login() {
        if (loginCallback == null) {
            return;
        }
        if (platformPackage() == null || !isAvailable()) {
            loginCallback.onError("sign-in service unavailable");
            return;
        }
        Intent signIn = new Intent("auth.action.SIGN_IN").setPackage(platformPackage())
                .putExtra("app", context.getPackageName());
        if (type != 2 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(signIn, REQUEST_SIGN_IN);
        } else {
            context.startActivity(signIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void share(ReportInfo content, int shareType) {
        if (shareCallback != null) {
            shareCallback.onError();
        }
    }

    /** The app's login type of the platform (LoginListActivity, SettingFragment, XmppManager): 1 Weibo, 2 QQ. */
    private int loginType() {
        return type == 3 ? 1 : type == 1 ? 2 : type;
    }

    /** The platform's answer to the sign-in: the account (openid), its token and expiry, as a LogEntry of level = login type. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SIGN_IN || loginCallback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            loginCallback.onCancel();
            return;
        }
        String openId = data == null ? null : data.getStringExtra("openid");
        String token = data == null ? null : data.getStringExtra("access_token");
        if (openId == null || token == null) {
            loginCallback.onError("授权失败");
            return;
        }
        LogEntry entry = new LogEntry();
        entry.setLevel(loginType());
        entry.setSource(openId);
        entry.setTag(openId);
        entry.setMessage(token);
        entry.setTime(data.getLongExtra("expires_in", 0));
        loginCallback.onSuccess(entry);
    }

    public void handleIntent(Intent data) {
    }
}
