// Stand-in for the sign-in and share SDKs behind the app's login/share handler (QQ 1, WeChat 2, Weibo 3,
// one-key login 6 ...), which cannot be had here: it tells whether the platform's app is installed, and every
// sign-in or share it is asked for ends as an error, as when the platform refuses.
package auth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.share.AuthListener;
import app.share.ShareListener;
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
        String pkg = type == 1 ? "com.tencent.mobileqq" : type == 2 ? "com.tencent.mm" : type == 3 ? "com.sina.weibo" : null;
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

    public void login() {
        if (loginCallback != null) {
            loginCallback.onError("sign-in service unavailable");
        }
    }

    public void share(ReportInfo content, int shareType) {
        if (shareCallback != null) {
            shareCallback.onError();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleIntent(Intent data) {
    }
}
