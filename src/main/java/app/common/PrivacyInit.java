/*
 * Starts the SDKs that must wait until the user accepts the privacy policy. initAfterPrivacyAgreed
 * logs the step, runs initThirdPartySdks and then starts DeviceRisk, and isInitialized reports the
 * stored acceptance flag.
 */
package app.common;

import android.app.Activity;
import android.content.Context;

import app.chat.ConversationManager;

import com.alipay.mobile.android.verify.sdk.MPVerifyService;
import com.alsania.ui.ShowSelfApp;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

public class PrivacyInit {
    public static void initAfterPrivacyAgreed(Activity act) {
        FileLogger.logInfo("PrivacyUtils", "getDeviceInfoAfterPrivacyAgreed");
        initThirdPartySdks(act);
        DeviceRisk.start(act);
    }

    private static void initSdkWithContext(Context context) {
        OaidListener helper = new OaidListener(null);

        // These three flags are passed to initOaid positionally, so they must stay in this order.
        boolean setReLogin = true;
        boolean setDowngrade = false;
        boolean useGvCodeForOAID = false;
        helper.initOaid(context, setReLogin, setDowngrade, useGvCodeForOAID);
    }

    public static void initThirdPartySdks(Activity act) {
        CrashReport.initCrashReport(act, "YOUR_BUGLY_APP_ID", true);
        ConversationManager.instance.initSdk();
        // Both callbacks are empty, so the outcome of this initialisation is not acted on.
        QbSdk.initX5Environment(act, new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean b) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
        MPVerifyService.markUserAgreedPrivacyPolicy(act.getApplicationContext());
        initSdkWithContext(ShowSelfApp.getAppContext());

    }

    public static boolean isInitialized() {
        // Reflects only the saved acceptance, not whether the SDKs here have actually been
        // started.
        return AppPrefs.isPrivacyAccepted();
    }
}
