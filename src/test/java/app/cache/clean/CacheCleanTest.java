package app.cache.clean;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.LocalFileService;
import com.alipay.xmedia.common.biz.thread.TaskService;
import com.alipay.xmedia.common.biz.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cacheconfig.CacheCleanConfig;
import config.ConfigManager;
import multimedia.LeaveHintReceiver;
import testing.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The multimedia cache clean: the leave hint schedules it (HintHandler), the foreground cancels it. */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanTest {
    private static final String LEAVE = "com.alipay.mobile.framework.USERLEAVEHINT";
    private static final String BACK = "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND";

    @Test
    public void theFileCacheIsCleanedOnlyAfterAFullDelayInTheBackgroundWithTheSwitchOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.setApplicationContext(context);
        CacheCleanConfig config = ConfigManager.getInstance().getCacheCleanConfig();
        config.cleanDelaySeconds = 30;
        File cached = new File(LocalFileService.cacheDirectory(), "clip1");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[]{1, 2, 3});
        }
        LeaveHintReceiver receiver = new LeaveHintReceiver();
        Looper looper = TaskService.INS.commonLooper();

        // back in the foreground before the delay ends: the queued clean is dropped
        receiver.onReceive(context, new Intent(LEAVE));
        shadowOf(looper).idleFor(Duration.ofSeconds(29));
        receiver.onReceive(context, new Intent(BACK));
        shadowOf(looper).idleFor(Duration.ofSeconds(60));
        // the switch off: no clean is scheduled at all
        config.autoCleanSwitch = 0;
        receiver.onReceive(context, new Intent(LEAVE));
        shadowOf(looper).idleFor(Duration.ofSeconds(60));
        Thread.sleep(500);
        assertTrue(cached.exists());

        // switch on and the full delay in the background: the cache is emptied
        config.autoCleanSwitch = 1;
        receiver.onReceive(context, new Intent(LEAVE));
        shadowOf(looper).idleFor(Duration.ofSeconds(30));
        assertTrue(AppHost.waitFor(() -> !cached.exists(), 5000));
    }
}
