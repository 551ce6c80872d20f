// Stand-in for the WeChat platform of the sign-in and share SDK (see LoginShareManager): it holds the
// listeners of the latest WeChat sign-in or share, which the app's WXEntryActivity hands WeChat's
// answer to.
package auth;

import android.content.Context;

import app.share.AuthListener;
import app.share.ShareListener;

public class WechatPlatform {

    private static WechatPlatform instance;

    private AuthListener authListener;
    private ShareListener shareListener;

    public static synchronized WechatPlatform getInstance(Context context) {
        if (instance == null) {
            instance = new WechatPlatform();
        }
        return instance;
    }

    void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public AuthListener getAuthListener() {
        return authListener;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }
}
