package testing;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.common.AppPrefs;
import app.common.LoginPrefs;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.LoadingActivity;
import com.drameren.ui.R;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its host does here: the server replacement on loopback, screens reached the way the app reaches them. */
public final class AppHost {
    private AppHost() {
    }

    public static void startServer() throws java.io.IOException {
        StubServer.start();
        // each test is a new run of the app: the app's static lists of live screens start empty
        app.request.TaskManager.refreshListeners.clear();
        app.request.TaskManager.taskListeners.clear();
        com.alsania.ui.BaseActivity.activityList.clear();
        STARTED.clear();
        TASK.clear();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(TASK);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(TASK);
        // and no tap has been taken yet (Utils drops a tap that follows the last one within a second of the wall clock)
        try {
            for (String name : new String[] {"lastClickTime", "lastFastClickTime"}) {
                java.lang.reflect.Field f = com.alsania.utils.Utils.class.getDeclaredField(name);
                f.setAccessible(true);
                f.setLong(null, 0L);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's running task as a device lists it (ActivityManager.getRunningTasks): its top is the activity resumed last. */
    private static final Task TASK = new Task();

    private static final class Task extends ArrayList<Activity> implements Application.ActivityLifecycleCallbacks {
        public void onActivityResumed(Activity a) {
            remove(a);
            add(a);
            list(a);
        }

        public void onActivityPaused(Activity a) {
            if (a.isFinishing() && remove(a)) {
                list(a);
            }
        }

        public void onActivityDestroyed(Activity a) {
            if (remove(a)) {
                list(a);
            }
        }

        private void list(Activity a) {
            ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
            info.numActivities = size();
            info.baseActivity = isEmpty() ? null : get(0).getComponentName();
            info.topActivity = isEmpty() ? null : get(size() - 1).getComponentName();
            shadowOf((ActivityManager) a.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(isEmpty() ? new ArrayList<>() : List.of(info));
        }

        public void onActivityCreated(Activity a, Bundle state) {
        }

        public void onActivityStarted(Activity a) {
        }

        public void onActivityStopped(Activity a) {
        }

        public void onActivitySaveInstanceState(Activity a, Bundle state) {
        }
    }

    /** The activities started here, so that those which finish are destroyed as the system destroys them. */
    private static final List<org.robolectric.android.controller.ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        for (java.util.Iterator<org.robolectric.android.controller.ActivityController<? extends Activity>> it = STARTED.iterator(); it.hasNext(); ) {
            org.robolectric.android.controller.ActivityController<? extends Activity> c = it.next();
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                it.remove();
            }
        }
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(c);
        return c.get();
    }

    /** Lets the main looper and the app's background requests run until the condition holds (or the time is up). */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * As waitFor, with the condition read under the server replacement's lock: a step the server takes (a payment, then
     * what it paid for) is seen whole or not at all, so what the test reads of it after the wait is all there.
     */
    public static boolean waitForServer(BooleanSupplier condition, long millis) {
        stubserver.State state = StubServer.state();
        return waitFor(() -> {
            synchronized (state) {
                return condition.getAsBoolean();
            }
        }, millis);
    }

    /** As waitFor, with the main looper's clock moved on 50 ms a round (animations, posted delays). */
    public static boolean waitFrames(BooleanSupplier condition) {
        return waitFrames(condition, 10000);
    }

    /** As waitFrames, for up to millis of the wall clock (a screen's first page from the server on a loaded machine). */
    public static boolean waitFrames(BooleanSupplier condition, long millis) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        }, millis);
    }

    /** Whether the text shows within ten seconds of frames. */
    public static boolean shows(String text) {
        return waitFrames(() -> texts().contains(text));
    }

    /** Takes every window off the screen (the next test of the class starts with none). */
    public static void closeWindows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object windows = global.getMethod("getInstance").invoke(null);
        for (View root : roots()) {
            global.getMethod("removeView", View.class, boolean.class).invoke(windows, root, true);
        }
    }

    /** The root views of all windows on screen (activities, then dialogs and popups), the top one last. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                    shown.add(v);
                }
            }
            // an activity's own window under the dialogs and popups shown over it
            shown.sort(java.util.Comparator.comparingInt(v -> v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    ? ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type : 0));
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown view with this id, searched from the top window down. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(int id) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return (V) v;
            }
        }
        return null;
    }

    public static boolean click(int id) {
        View v = find(id);
        return v != null && v.performClick();
    }

    /** The texts of the shown windows, one line a text view, top window last. */
    public static String texts() {
        StringBuilder out = new StringBuilder();
        for (View root : roots()) {
            collect(root, out);
        }
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Whether the view is drawn inside its window: shown, and its visible rect on the screen is not empty. */
    public static boolean inWindow(View v) {
        android.graphics.Rect rect = new android.graphics.Rect();
        return v != null && v.isShown() && v.getGlobalVisibleRect(rect) && !rect.isEmpty();
    }

    /** Asserts that the shown views with these ids are drawn inside the window (the screen shows what the job uses). */
    public static void assertInWindow(int... ids) {
        StringBuilder outside = new StringBuilder();
        for (int id : ids) {
            if (!inWindow(find(id))) {
                outside.append(' ').append(org.robolectric.RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
            }
        }
        if (outside.length() > 0) {
            throw new AssertionError("not inside the window:" + outside);
        }
    }

    /** Draws the shown windows once, as a device draws each frame (a pager's smooth turn moves on only when drawn). */
    public static boolean draw() {
        for (View root : roots()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
        return true;
    }

    /** Draws the shown windows into target/screens/{name}.png (a look at the screen a job uses). */
    public static void png(String name) throws Exception {
        png(new File("target/screens/" + name + ".png"));
    }

    /** Draws the shown windows one over the other into a PNG the size of the first. */
    public static void png(File file) throws Exception {
        List<View> roots = roots();
        View base = roots.get(0);
        int w = Math.max(1, base.getWidth()), h = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            canvas.save();
            canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts, as the system would, the activity that {@code from} asked for last; null when it asked for none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts LoadingActivity from the launcher, as the system does. */
    public static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return start(com.alsania.ui.LoadingActivity.class, launcher);
    }

    /** What a past login by account and password leaves on the device: terms accepted, the login kept in LoginPrefs. */
    public static void storeLogin(String account, String password) {
        app.common.AppPrefs.setMsgShowRule(true);
        app.common.AppPrefs.setMsgShowPermissions(true);
        app.common.LoginPrefs.getInstance().setCommonAccount(0, account, password);
        app.common.LoginPrefs.getInstance().setLoginType(0);
    }

    /** Waits until {@code from} asks for another activity and starts it; null when it asks for none in time. */
    public static Activity follow(Activity from, long millis) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(from.getApplication()).peekNextStartedActivity() != null, millis);
        return next(from);
    }

    /** The user's HomeActivity after a launch with a stored login (job 1's chain). */
    public static Activity home(String account, String password) {
        storeLogin(account, password);
        return follow(launch(), 20000);
    }

    /** The user's HomeActivity with the day's youth-mode notice put off by its "Later", as a user may. */
    public static Activity homeNoticesPutOff(String account, String password) {
        Activity home = home(account, password);
        String later = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.juvenile_prompt_later);
        waitFor(() -> clickText(later), 1000);
        return home;
    }

    /**
     * Logs the user in and enters the room as a user does: HomeActivity's hall tab (its hot tag, 1, which the server
     * lists), the room's row (its anchor's name) scrolled to and tapped; the room screen the tap asked for is started.
     */
    public static com.alsania.ui.show.AudioShowActivity enterRoom(String account, String password, int roomid) {
        stubserver.State state = StubServer.state();
        String anchor;
        synchronized (state) {
            anchor = state.user(state.rooms.get(roomid).owner).nickname;
        }
        Activity home = hall(account, password);
        if (!waitFor(() -> scrollTo(anchor), 15000)) {
            throw new AssertionError("the hall does not list " + anchor + ":\n" + texts());
        }
        waitFor(() -> false, 1100); // a room tap within a second of the last tap is dropped (Utils.isClickBlocked)
        clickText(anchor);
        Activity room = follow(home, 10000);
        if (!(room instanceof com.alsania.ui.show.AudioShowActivity)) {
            throw new AssertionError("the room screen was not asked for: " + room);
        }
        return (com.alsania.ui.show.AudioShowActivity) room;
    }

    /** The user's HomeActivity on its hall tab; the location and youth-mode prompts are put off, as a user may. */
    public static Activity hall(String account, String password) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens asked for before this login (another user's) are not opened
        }
        Activity home = homeNoticesPutOff(account, password);
        int uid = StubServer.state().find(account).uid;
        if (!(home instanceof com.alsania.ui.HomeActivity) || !waitFor(() -> AppPrefs.getLoginInfo(app).getUserId() == uid, 20000)
                || !click(R.id.home_bottom_tab1)) {
            throw new AssertionError("no hall tab: " + home);
        }
        if (waitFor(() -> texts().contains("位置权限申请"), 1000)) {
            clickText("取消");
        }
        return home;
    }

    /** Whether the text shows; if not, the shown lists that go on are moved half a screen on, as a user's swipe does. */
    private static boolean scrollTo(String text) {
        if (texts().contains(text)) {
            return true;
        }
        for (View root : roots()) {
            scrollOn(root);
        }
        return false;
    }

    private static void scrollOn(View v) {
        if (v instanceof android.widget.AbsListView && inWindow(v) && v.canScrollVertically(1)) {
            ((android.widget.AbsListView) v).scrollListBy(v.getHeight() / 2);
        } else if (v instanceof androidx.recyclerview.widget.RecyclerView && inWindow(v) && v.canScrollVertically(1)) {
            v.scrollBy(0, v.getHeight() / 2);
        } else if (v instanceof ViewGroup && v.isShown()) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrollOn(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The controller of an activity started here (to end it or hand it a new intent, as the system does). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> controller(T activity) {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : STARTED) {
            if (c.get() == activity) {
                return (org.robolectric.android.controller.ActivityController<T>) c;
            }
        }
        throw new AssertionError("not started here: " + activity);
    }

    /**
     * Ends, as the system ends them, the room screens started here that are still open: an anchor's camera and the
     * room's timers stop, and its window goes before the next test's host is made (a timer's frame would lay it out
     * while the next test has no application yet).
     */
    public static void endRooms() {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : STARTED) {
            if (c.get() instanceof com.alsania.ui.show.AudioShowActivity && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Steps of a test that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs the steps while the server replacement answers the path with what answer makes (a reply of a form that it
     * never sends), in place of its own route, which is set back after.
     */
    @SuppressWarnings("unchecked")
    public static void answering(String path, java.util.function.Supplier<StubServer.Answer> answer, Steps steps) throws Exception {
        Field exact = StubServer.class.getDeclaredField("EXACT");
        exact.setAccessible(true);
        StubServer.Route own = ((java.util.Map<String, StubServer.Route>) exact.get(null)).get(path);
        StubServer.route(path, (StubServer.Route) java.lang.reflect.Proxy.newProxyInstance(AppHost.class.getClassLoader(),
                new Class<?>[] {StubServer.Route.class}, (proxy, method, args) -> answer.get()));
        try {
            steps.run();
        } finally {
            StubServer.route(path, own);
        }
    }

    /** Clicks the nearest clickable view holding the shown text (a list item, a button); false when none. */
    public static boolean clickText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findText(roots.get(i), text);
            for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        return false;
    }

    /** The shown text view holding exactly the text, searched under v (a window's root); null when none. */
    public static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Logs the server's user in through the app: stores the password login as the login screen does (LoginPrefs, type 0),
     * then starts LoadingActivity from the launcher, accepts the agreement, and lets its auto-login reach the server
     * replacement until the login is stored (and, given a few seconds, the next screen is asked for). Returns the login the app stored.
     */
    public static LoginResultInfo login(String account, String password) {
        LoginPrefs.getInstance().setCommonAccount(0, account, password);
        LoginPrefs.getInstance().setLoginType(0);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        if (waitFor(() -> find(R.id.tv_dialog_use) != null, 5000)) {
            click(R.id.tv_dialog_use);
        }
        if (waitFor(() -> find(R.id.tv_know) != null, 5000)) {
            click(R.id.tv_know);
        }
        int uid = StubServer.state().find(account).uid;
        if (!waitFor(() -> AppPrefs.getLoginInfo(loading).getUserId() == uid, 20000)) {
            throw new AssertionError("the login did not finish");
        }
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null, 20000);
        loading.finish();
        return AppPrefs.getLoginInfo(loading);
    }

    /**
     * As {@link #follow}, with the app's task kept as the system keeps it: when the activity asked for is singleTask in
     * the manifest and one of it runs here, no second one is made; the activities started after it finish and it gets
     * the intent (onNewIntent) and comes back to the front. Robolectric starts each activity anew, whatever its launch
     * mode; the system does this. Any other activity is started as {@link #next} starts it.
     */
    public static Activity followInTask(Activity from, long millis) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(from.getApplication()).peekNextStartedActivity() != null, millis);
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from.getApplication()).peekNextStartedActivity();
        }
        if (intent == null || intent.getComponent() == null) {
            return next(from);
        }
        int mode;
        try {
            mode = from.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return next(from);
        }
        int at = -1;
        for (int i = 0; i < STARTED.size(); i++) {
            Activity a = STARTED.get(i).get();
            if (a.getClass().getName().equals(intent.getComponent().getClassName()) && !a.isFinishing() && !a.isDestroyed()) {
                at = i;
            }
        }
        if (mode != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || at < 0) {
            return next(from);
        }
        if (shadowOf(from).getNextStartedActivity() == null) {
            shadowOf(from.getApplication()).getNextStartedActivity();
        }
        List<org.robolectric.android.controller.ActivityController<? extends Activity>> above = new ArrayList<>(STARTED.subList(at + 1, STARTED.size()));
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : above) {
            c.get().finish();
        }
        org.robolectric.android.controller.ActivityController<? extends Activity> back = STARTED.get(at);
        back.pause().newIntent(intent).resume();
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : above) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
            STARTED.remove(c);
        }
        return back.get();
    }

    /** A picture of one colour, as a JPEG file in the temp folder (what a gallery or camera hands the app). */
    public static File jpg(String name, int color) throws java.io.IOException {
        File jpg = new File(System.getProperty("java.io.tmpdir"), name + "-" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap picture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return jpg;
    }

    /**
     * Whether the address that a screen's web view loaded last is the server replacement's and answers a plain GET with
     * 200 (the page a user's row opens is there).
     */
    public static boolean served(android.webkit.WebView page) {
        String url = shadowOf(page).getLastLoadedUrl();
        if (url == null || !url.startsWith(StubServer.baseUrl())) {
            return false;
        }
        try {
            java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            try {
                return get.getResponseCode() == 200;
            } finally {
                get.disconnect();
            }
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Scrolls the view's scrolling parents until the whole view stands in them (as a user scrolls to a row). */
    public static void scrollTo(View v) {
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
    }
}
