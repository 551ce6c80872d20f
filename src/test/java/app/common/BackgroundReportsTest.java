/*
 * Checks two reports that the app sends in the background after sign-in. Before each test the stub
 * server starts; each test then adds its own account and reaches the home screen through AppHost.
 * Because the reports leave on their own threads, the checks poll the server's recorded state with
 * timeouts. The device record is keyed by the advertising id, and the error log is the newest
 * entry in the server's list.
 */
package app.common;

import android.app.Activity;

import com.alsania.domain.SystemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.log.LogWriter;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 35: the start's risk report (v2/devices/shumei) and the error-log upload (v2/sys/uploadErrorLog) land on the server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReportsTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test's sign-in and reports reach a running server.
        AppHost.startServer();
    }

    @Test
    public void startReportsTheDevice() {
        StubServer.state().addUser("report35", "secret35", null);
        AppHost.homeNoticesPutOff("report35", "secret35");
        // The server files the device report under this id, so the test reads the record back by
        // the same value.
        String device = SystemInfo.getShareSystem().getIdfa();
        // the Shumei stand-in issues no id, so the report carries an empty signature (ErrorTask)
        assertTrue(AppHost.waitForServer(() -> StubServer.state().device(device) != null
                && StubServer.state().device(device).containsKey("shumei.deviceSignature"), 10000));
        assertEquals("android", StubServer.state().device(device).get("shumei.os"));
        // After the report has landed, the app's own preference must also say that the risk
        // reporting is on.
        assertTrue(AppPrefs.isShumeiEnabled());
    }

    @Test
    public void errorLogIsUploadedAndItsReferenceShown() {
        int uid = StubServer.state().addUser("report36", "secret36", null).uid;
        Activity home = AppHost.homeNoticesPutOff("report36", "secret36");
        // Counting the logs first lets the wait below notice this upload even if earlier tests
        // left logs behind.
        int before = StubServer.state().errorLogs().size();
        LogWriter.getInstance().logAndUpload("room 36 froze", home);
        assertTrue(AppHost.waitFor(() -> StubServer.state().errorLogs().size() > before, 10000));
        List<Map<String, Object>> logs = StubServer.state().errorLogs();
        // The upload appends its log, so the last entry is the one sent here.
        Map<String, Object> log = logs.get(logs.size() - 1);
        assertEquals(uid, log.get("uid"));
        assertTrue(String.valueOf(log.get("text")).contains("room 36 froze"));
        // the copy dialog shows the server's reference of the log
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(String.valueOf(log.get("ref"))), 5000));
    }
}
