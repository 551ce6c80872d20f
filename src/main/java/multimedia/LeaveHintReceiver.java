/*
 * Forwards the framework's user-leave-hint and brought-to-foreground local broadcasts to a
 * HintHandler. Leaving reports the cache and schedules a clean, and returning to the foreground
 * stops the clean. Nothing is received until registerUserLeaveHintReceiver is called. It posts a
 * delayed task that creates a fresh receiver and registers it with LocalBroadcastManager for both
 * actions. Broadcasts sent before the delay elapses are missed, and every call registers one more
 * instance.
 */
package multimedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.log2.LogHelper;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.thread.TaskService;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import app.cache.clean.HintHandler;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class LeaveHintReceiver extends BroadcastReceiver {
    /**
     * Milliseconds passed to postDelayed, so 10000 means registration happens about 10 seconds
     * after the call; static, so it is shared by every call.
     */
    private static int registerDelay = 10000;
    private Logger logger = LogHelper.getFgbgLogger(LeaveHintReceiver.class.getSimpleName());
    /**
     * Each receiver owns its own handler; two registrations give two handlers that both react to
     * the same broadcasts.
     */
    private volatile HintHandler hintHandler = new HintHandler();

    @Override public void onReceive(Context context, Intent intent) {
        // The action is logged only when AppUtils reports a debug application context.
        if (AppUtils.isDebug(AppUtils.getApplicationContext())) {
            logger.d("onReceive action: " + intent.getAction());

        }

        // USERLEAVEHINT triggers both reportCache here and scheduleClean below, in that order;
        // the exact-case match here and the case-insensitive one below can differ only by letter
        // case.
        if ("com.alipay.mobile.framework.USERLEAVEHINT".equals(intent.getAction())) {
            hintHandler.reportCache();
        }

        // Case-insensitive match: any casing of USERLEAVEHINT reaches scheduleClean, other actions
        // fall through to the foreground check.
        if ("com.alipay.mobile.framework.USERLEAVEHINT".equalsIgnoreCase(intent.getAction())) {
            hintHandler.scheduleClean();

        } else if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equalsIgnoreCase(intent.getAction())) {
            hintHandler.stopClean();
        }
    }

    // Registers the receiver after a delay on the common handler thread.
    public static void registerUserLeaveHintReceiver() {
        TaskService.INS.commonHandler().postDelayed(new Runnable() {
            @Override public final void run() {
                try {
                    LocalBroadcastManager receiverRegistry = LocalBroadcastManager.getInstance(AppUtils.getApplicationContext());
                    LeaveHintReceiver leaveHintReceiver = new LeaveHintReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.alipay.mobile.framework.USERLEAVEHINT");
                    intentFilter.addAction("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND");
                    // If no manager instance is returned, nothing is registered and nothing is
                    // logged.
                    if (receiverRegistry != null) {
                        receiverRegistry.registerReceiver(leaveHintReceiver, intentFilter);
                    }
                } catch (Exception e) {
                    Logger.E(LeaveHintReceiver.class.getSimpleName(), e,"registerUserLeaveHintReceiver");
                }
            }
        }, registerDelay);
    }
}
