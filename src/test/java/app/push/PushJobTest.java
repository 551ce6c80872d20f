package app.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListActivity;
import com.galvavik.poker.PokerJavaCppBridge;
import com.galvavik.poker.push.ShowLuckReceiver;
import com.galvavik.poker.push.ShowLuckService;
import com.galvavik.poker.util.RobatXMPPUtil;
import com.drameren.ui.R;
import com.melvirex.SJPushHelperActivity;
import com.melvirex.oppo.OppoPushMessageService;
import com.melvirex.oppo.OppoPushQMessageService;
import com.melvirex.vivo.VivoPushHelperActivity;
import com.melvirex.vivo.VivoPushMessageReceiverImpl;
import com.melvirex.xiaomi.MiPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;
import stubserver.XmppServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: push. HomeActivity binds the user to the push library; the device's token is registered; a tap opens its link. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void theTokenIsRegisteredAndATappedPushOpensItsLink() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        State.User u = StubServer.state().addUser("push19", "secret19", null);
        State.User other = StubServer.state().addUser("push19b", "secret19", null);
        Activity home = AppHost.homeNoticesPutOff("push19", "secret19");
        assertNotNull(home);
        Context app = home.getApplication();
        // the Xiaomi push service hands the app's receiver the device token
        MiPushCommandMessage registered = new MiPushCommandMessage();
        registered.getCommandArguments().add("token-19");
        new MiPushMessageReceiver().onReceiveRegisterResult(app, registered);
        assertTrue(AppHost.waitFor(() -> StubServer.state().pushRegs.containsKey("token-19"), 5000));
        Map<String, Object> reg = StubServer.state().pushRegs.get("token-19");
        assertEquals(String.valueOf(u.uid), reg.get("userID"));
        assertEquals("1", String.valueOf(reg.get("deviceType")));

        // a message arrives and is shown; its tap goes through the trampoline to the link's screen
        tap(home, "showself://usercard/" + other.uid + "/1");
        // (the card screen itself is job 21's)
        Intent card = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(other.uid, card.getIntExtra("id", 0));
        // the tap is recorded on the server
        assertTrue(AppHost.waitFor(() -> StubServer.state().pushClicks.contains(u.uid), 5000));
    }

    /** After the session expired (job 34), a tap leads to the login list, which keeps the push's link. */
    @Test
    public void aTapAfterTheSessionExpiredOpensTheLoginListWithItsLink() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        StubServer.state().addUser("push19c", "secret19", null);
        Activity home = AppHost.homeNoticesPutOff("push19c", "secret19");
        assertNotNull(home);
        home.sendBroadcast(new Intent("SHOWSELF_SESSION_EXPIRED_ACTION").setPackage(home.getPackageName()).putExtra("skip_to_page", 1));
        assertTrue(AppHost.waitFor(ShowSelfApp::getSessionFlag, 5000));
        tap(home, "showself://getgold");
        Activity login = AppHost.next(home);
        assertTrue(String.valueOf(login), login instanceof LoginListActivity);
        assertEquals("showself://getgold", login.getIntent().getStringExtra("PUSH_PROTOCOL"));
        AppHost.assertInWindow(R.id.rl_login_list_phone_login, R.id.rl_login_list_wx_login, R.id.agreement_check_box);
    }

    /**
     * The vendors' push services reach the app's handlers by their actions: Xiaomi's and vivo's receivers, OPPO's two
     * message services and the tap trampolines are registered for them; the tap of a notification that a vendor shows
     * starts SJPushHelperActivity with the push's link (PushManager.skipTypeKey), and the link's screen opens.
     */
    @Test
    public void theVendorsHandlersAreRegisteredAndTheirTapOpensTheLink() throws Exception {
        StubServer.state().addUser("push19d", "secret19", null);
        State.User other = StubServer.state().addUser("push19e", "secret19", null);
        Activity home = AppHost.homeNoticesPutOff("push19d", "secret19");
        assertNotNull(home);
        PackageManager pm = home.getPackageManager();
        for (Class<?> c : new Class<?>[] {MiPushMessageReceiver.class, VivoPushMessageReceiverImpl.class}) {
            assertTrue(c.getName(), pm.getReceiverInfo(new ComponentName(home, c), 0).exported);
        }
        for (Class<?> c : new Class<?>[] {OppoPushMessageService.class, OppoPushQMessageService.class}) {
            assertTrue(c.getName(), pm.getServiceInfo(new ComponentName(home, c), 0).exported);
        }
        // each vendor's push service delivers by its action, which resolves to the app's handler
        for (String action : new String[] {"com.xiaomi.mipush.RECEIVE_MESSAGE", "com.xiaomi.mipush.MESSAGE_ARRIVED", "com.xiaomi.mipush.ERROR"}) {
            assertEquals(action, MiPushMessageReceiver.class.getName(), handler(pm.queryBroadcastReceivers(new Intent(action).setPackage(home.getPackageName()), 0)));
        }
        assertEquals(VivoPushMessageReceiverImpl.class.getName(),
                handler(pm.queryBroadcastReceivers(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(home.getPackageName()), 0)));
        assertEquals(OppoPushMessageService.class.getName(),
                handler(pm.queryIntentServices(new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE").setPackage(home.getPackageName()), 0)));
        assertEquals(OppoPushQMessageService.class.getName(),
                handler(pm.queryIntentServices(new Intent("com.heytap.mcs.action.RECEIVE_MCS_MESSAGE").setPackage(home.getPackageName()), 0)));
        for (Class<?> c : new Class<?>[] {SJPushHelperActivity.class, VivoPushHelperActivity.class}) {
            assertTrue(c.getName(), pm.getActivityInfo(new ComponentName(home, c), 0).exported);
        }

        Intent tap = new Intent().setComponent(new ComponentName(home, SJPushHelperActivity.class))
                .putExtra(PushManager.skipTypeKey, "showself://usercard/" + other.uid + "/0").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNotNull(pm.resolveActivity(tap, 0));
        Activity trampoline = Robolectric.buildActivity(SJPushHelperActivity.class, tap).setup().get();
        Activity card = AppHost.follow(trampoline, 5000);
        assertTrue(String.valueOf(card), card instanceof CardActivity);
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.findText(card.getWindow().getDecorView(), "push19e"))));
        AppHost.assertInWindow(R.id.tv_card_other_name);
        assertTrue(trampoline.isFinishing());
    }

    /** The game's XMPP push connection (ShowLuckService): a login that found the server unreachable is tried again at the service's next start. */
    @Test
    public void anXmppLoginThatFoundNoServerIsTriedAgainAtTheServicesNextStart() throws Exception {
        State.User u = StubServer.state().addUser("luck19", "secret19", null);
        Application app = RuntimeEnvironment.getApplication();
        // the XMPP server is down (its socket closed) when the game's layer hands over the user's XMPP login
        ((Runnable) System.getProperties().get("stubserver.xmpp.owner")).run();
        PokerJavaCppBridge.connectXmpp(String.valueOf(u.uid), "secret19", "127.0.0.1", Integer.parseInt(StubServer.setting("xmpp.port").trim()));
        assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 5000));
        // the service is started with the intent that the receiver asked for, as the system starts it
        ServiceController<ShowLuckService> controller = Robolectric.buildService(ShowLuckService.class).create();
        ShowLuckService service = controller.get();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertTrue(AppHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ShowLuckService.ServiceThread), 20000));
        assertFalse(RobatXMPPUtil.getInstance().isLogin());
        // the server is up again, and the service's next start (the wake-up) logs in
        XmppServer.start();
        app.sendBroadcast(new Intent(ShowLuckReceiver.ACTION_AWAKEN).setPackage(app.getPackageName()));
        assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 5000));
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertTrue(AppHost.waitFor(() -> RobatXMPPUtil.getInstance().isLogin(), 20000));
        controller.destroy();
    }

    /** The one handler that an action resolves to (its class name), or what was found instead. */
    private static String handler(List<ResolveInfo> found) {
        if (found.size() != 1) {
            return String.valueOf(found);
        }
        ResolveInfo r = found.get(0);
        return r.activityInfo != null ? r.activityInfo.name : r.serviceInfo.name;
    }

    /** A message with this link reaches the app's Xiaomi receiver, is shown, and its notification is tapped. */
    private static void tap(Activity home, String link) throws Exception {
        Context app = home.getApplication();
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"title\":\"新消息\",\"body\":\"点开看看\",\"skipLink\":\"" + link + "\"}");
        new MiPushMessageReceiver().onReceivePassThroughMessage(app, message);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull(shown);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ResolveInfo trampoline = app.getPackageManager().resolveActivity(tap, 0);
        assertNotNull(trampoline);
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) {
            // the screens asked for before
        }
        Robolectric.buildActivity(Class.forName(trampoline.activityInfo.name).asSubclass(Activity.class), tap).setup();
        assertTrue(AppHost.waitFor(() -> shadowOf(home.getApplication()).peekNextStartedActivity() != null, 5000));
    }
}
