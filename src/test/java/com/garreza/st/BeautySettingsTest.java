/*
 * Exercises the broadcast screen's beauty panel both through the running app and directly through
 * DBManager and the helper classes. The UI tests log in, open the broadcast screen and its panel
 * with broadcast(), change the whitening slider or pick a preset, leave with leave() and reopen,
 * and then check that the new panel reads back what DBManager stored. Another UI test backs out of
 * the panel and taps start until the server marks the anchor's room live. The remaining tests need
 * no screen: saved and cleared choices in DBManager, a refused licence and an unreadable licence
 * file in STLicenseUtils, and material listing in FileUtils.
 */
package com.garreza.st;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreza.st.db.DBManager;
import com.garreza.st.db.entity.DBBeautyEntity;
import com.garreza.st.db.entity.DBFilterEntity;
import com.garreza.st.db.entity.DBMakeUpEntity;
import com.garreza.st.entity.BeautyItemEntity;
import com.garreza.st.entity.MakeupItemEntity;
import com.garreza.st.utils.ContextHolder;
import com.garreza.st.utils.FileUtils;
import com.garreza.st.utils.STLicenseUtils;
import com.garreza.st.view.TextThumbSeekBar;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.drameren.ui.R;
import com.media.laifeng.ui.RenderSurfaceView;
import com.softsugar.sensear.STMobileAuthentificationNative;
import com.softsugar.sensear.model.LicenseResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: the beauty panel of the broadcast screen, its saved choices, and the SenseAR licence gate it runs up to (the
 * stand-in refuses the licence; the engine logs the refusal and the panel still opens on its menu data).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautySettingsTest {
    private Context context;
    /**
     * Each test builds its own DBManager, but every instance reads and writes the same app
     * database, so a test that needs empty tables clears them first.
     */
    private DBManager db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // ContextHolder receives the application context before the DBManager is built in the next
        // line.
        ContextHolder.initial(context);
        db = new DBManager();
    }

    /** The broadcast screen that a test leaves open ends with the test. */
    @After
    public void endTheShow() {
        AppHost.endRooms();
    }

    /** The home tab's start button opens the broadcast screen with the camera and microphone granted. */
    private static AudioShowActivity broadcast(Activity home) {
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // Permissions are granted on the application before the start tap, so the screen that tap
        // opens already holds them.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppHost.click(R.id.home_bottom_tab1));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.iv_start_live) != null, 10000));
        assertTrue(AppHost.click(R.id.iv_start_live));
        // follow waits up to 10 s for the screen started from home and returns it.
        Activity show = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(show), show instanceof AudioShowActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_live_beauty) != null, 10000));
        AppHost.waitFor(() -> false, 600); // the start panel drops a tap within 500 ms of another
        assertTrue(AppHost.click(R.id.tv_live_beauty));
        // The panel counts as open once basic_effect_view exists; whiten() and preset() search
        // inside it.
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.basic_effect_view) != null, 10000));
        return (AudioShowActivity) show;
    }

    /** The whitening slider of the panel's base beauty tab. */
    private static TextThumbSeekBar whiten() {
        // clickText returns false when the text is absent, and the screen's texts are passed as
        // the failure message.
        assertTrue(AppHost.texts(), AppHost.clickText("基础美颜"));
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.clickText("美白"), 5000));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.sb_beauty_primary_strength) != null, 5000));
        return AppHost.find(R.id.sb_beauty_primary_strength);
    }

    @Test
    public void theBroadcastScreensBeautyPanelKeepsAValueForItsNextOpen() throws Exception {
        AppHost.startServer();
        db.deleteAllBaseBeauty(); // the app's database outlives a test of this class
        db.clearBeautyPresetSelection();
        StubServer.state().addUser("anchor11", "secret11", null);
        StubServer.state().addTag(1, "热门");
        Activity home = AppHost.homeNoticesPutOff("anchor11", "secret11");
        AudioShowActivity show = broadcast(home);
        TextThumbSeekBar bar = whiten();
        // With the whitening rows deleted above, the slider opens on its default of 0.3.
        assertEquals(0.3f, bar.getValue(), 1e-6);
        bar.setProgress(70); // the user drags the slider to 70 of 100
        // The listener is called by hand with fromUser true, as a finger drag reports it, so 70 of
        // 100 is saved as 0.7.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 70, true);
        // A lookup key carrying the same uid and beauty_type as the panel's whitening item.
        BeautyItemEntity whitenItem = new BeautyItemEntity("美白", 0, 0);
        whitenItem.uid = "beauty_whiten";
        whitenItem.beauty_type = 101;
        assertEquals(0.7f, db.queryBaseBeauty(whitenItem).strength, 1e-6);

        leave(show);
        // A second broadcast builds a new panel, so the 0.7 read next can only come from the
        // database.
        show = broadcast(home);
        assertEquals(0.7f, whiten().getValue(), 1e-6);

        // the preset 经典 picked by a tap shows as picked in the next broadcast's panel
        assertTrue(preset("经典").performClick());
        AppHost.png("beauty-preset");
        AppHost.assertInWindow(R.id.rv_beauty_category_tabs, R.id.rv_beauty_effect_items, R.id.beautyCategoryPresetTxt);
        // The tap on 经典 is saved under its uid straight away.
        assertEquals("beauty_preset_classic", db.queryBeautyPresetSelectionUid());
        leave(show);
        // The returned screen is not needed here; preset() looks for the item in the newly built
        // panel.
        broadcast(home);
        assertTrue(preset("经典").isSelected());
    }

    /** Back closes the panel: the start panel shows again, and its start button starts the show. */
    @Test
    public void backClosesThePanelAndTheStartPanelStartsTheShow() throws Exception {
        AppHost.startServer();
        // The anchor is kept so its room can be found once the show starts.
        State.User anchor = StubServer.state().addUser("anchor11b", "secret11", null);
        StubServer.state().addTag(1, "热门");
        broadcast(AppHost.homeNoticesPutOff("anchor11b", "secret11"));
        List<View> roots = AppHost.roots();
        // The panel's window is taken to be the newest root view, so the back key goes to the
        // panel and not to the screen under it.
        View panel = roots.get(roots.size() - 1);
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both down and up are sent, as a hardware key sends them.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.basic_effect_view) == null && AppHost.inWindow(AppHost.find(R.id.tv_start)), 5000));
        AppHost.assertInWindow(R.id.et_live_title, R.id.tv_live_beauty, R.id.tv_start);
        // the camera's session starts (its engine is a stand-in that reports none), then the start button is tapped
        ((RenderSurfaceView) AppHost.find(R.id.render_surface_view)).getRenderer().updateSession(null, new ArrayList<>());
        AppHost.waitFor(() -> false, 600); // the start panel drops a tap within 500 ms of another
        assertTrue(AppHost.click(R.id.tv_start));
        // Polls until the server marks the anchor's room live, which shows that the start tap
        // reached it.
        assertTrue(AppHost.waitFor(() -> StubServer.state().roomOf(anchor).live, 10000));
    }

    /** The anchor leaves (back, then OK ends the show): the next broadcast screen makes a new panel. */
    private static void leave(AudioShowActivity show) {
        // onKeyDown is called on the activity itself, so the stop confirmation comes up without
        // the panel's window in between.
        show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("确认要停播吗？"), 5000));
        assertTrue(AppHost.clickText(show.getString(com.dravanex.R.string.positive)));
        // The screen that ending the show opens is closed too, leaving home on top for the next
        // broadcast().
        AppHost.follow(show, 5000).finish();
        assertTrue(AppHost.waitFor(show::isFinishing, 5000));
    }

    /** The preset item of the panel's preset tab with this name. */
    private static View preset(String name) {
        assertTrue(AppHost.texts(), AppHost.clickText("预设"));
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(name), 5000));
        RecyclerView list = AppHost.find(R.id.rv_beauty_effect_items);
        // Only items that are currently laid out are checked; a preset scrolled out of view ends
        // in the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (name.contentEquals(((TextView) item.findViewById(R.id.beauty_item_description)).getText())) {
                return item;
            }
        }
        throw new AssertionError(AppHost.texts());
    }

    @Test
    public void savedChoicesAreReadBack() {
        BeautyItemEntity whiten = new BeautyItemEntity("whiten", 0, 0);
        whiten.uid = "beauty_whiten";
        whiten.beauty_type = 101;
        whiten.current_use = true;
        // A progress of 0.45 is stored as a strength of 0.45, as the read below checks.
        whiten.setProgress(0.45f);
        db.insertBaseBeauty(whiten);
        db.insertFilter("filter_category_texture", "/x/filter_texture/soft.model", 0.6f);
        // The filter is inserted at 0.6 and then updated, so the read below must give 0.7.
        db.updateFilterStrength(0.7f);
        db.insertMakeup("402", "rose", "/x/makeup_lip/rose.zip", 0.8f);
        // The same makeup key "402" is updated rather than added, so one row holds 0.5.
        db.updateMakeup("402", 0.5f);
        db.saveBeautyPresetSelection("beauty_preset_natural");

        DBBeautyEntity stored = db.queryBaseBeauty(whiten);
        assertEquals(0.45f, stored.strength, 1e-6);
        assertTrue(stored.current_use);
        BeautyItemEntity restored = db.queryBaseBeauty().get(0);
        assertEquals("beauty_whiten", restored.uid);
        assertEquals(101, restored.beauty_type);
        DBFilterEntity filter = db.queryFilter();
        assertEquals("/x/filter_texture/soft.model", filter.filterPath);
        assertEquals(0.7f, filter.filterStrength, 1e-6);
        List<DBMakeUpEntity> makeups = db.queryMakeup();
        assertEquals(1, makeups.size());
        assertEquals(0.5f, makeups.get(0).makeupStrength, 1e-6);
        assertEquals("beauty_preset_natural", db.queryBeautyPresetSelectionUid());
        // Writing a filter stamps the filter time, so it reads back as greater than zero.
        assertTrue(db.queryTimeStamp().getTimeStampFilter() > 0);

        db.deleteAllFilter();
        db.deleteMakeup("402");
        // After the deletes, each query gives null or an empty list instead of throwing.
        db.clearBeautyPresetSelection();
        assertNull(db.queryFilter());
        assertTrue(db.queryMakeup().isEmpty());
        assertNull(db.queryBeautyPresetSelectionUid());
    }

    @Test
    public void clearedChoicesReadAsNone() {
        db.insertStyle("style_category_nature", "/x/style_nature/a.zip", 0.8f, 0.8f);
        assertEquals("/x/style_nature/a.zip", db.queryStyle().path);
        db.deleteAllStyle();
        db.deleteAllBaseBeauty();
        assertNull(db.queryStyle());
        assertTrue(db.queryBaseBeauty().isEmpty());
        // Deleting a style also stamps the style time.
        assertTrue(db.queryTimeStamp().getTimeStampStyle() > 0);
    }

    @Test
    public void theLicenceIsRefusedAndNoActivationCodeIsKept() {
        // The licence is refused with ST_E_INVALID_AUTH; the following lines check that no
        // activation code is returned or stored in preferences.
        LicenseResult result = STLicenseUtils.checkLicenseFromString(context, "licence text", false);
        assertEquals(STMobileAuthentificationNative.ST_E_INVALID_AUTH, result.getResultCode());
        assertNull(result.getActivationCode());
        assertNull(context.getSharedPreferences("activate_code_file", Context.MODE_PRIVATE)
                .getString("activate_code", null));
    }

    @Test
    public void anEmptyLicenceFileFailsToRead() throws Exception {
        File empty = new File(context.getFilesDir(), "empty.lic");
        // A zero-byte file stands for a licence file that cannot be read.
        assertTrue(empty.createNewFile());
        LicenseResult result = STLicenseUtils.checkLicenseFromLocalFile(context, empty.getPath(), false);
        assertEquals(STLicenseUtils.ERROR_CODE_LICENSE_FILE_READ_FAILED, result.getResultCode());
    }

    @Test
    public void materialsAreListedFromTheirFolderAndAMissingFolderGivesNone() throws Exception {
        // A missing folder gives an empty list, not null.
        assertTrue(FileUtils.getMakeupFiles(context, "makeup_missing").isEmpty());
        File dir = new File(context.getExternalFilesDir(null), "makeup_lip");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "10_red.zip").createNewFile());
        assertTrue(new File(dir, "2_rose.zip").createNewFile());
        // The png adds no item of its own; it becomes the icon of the zip with the same base name.
        assertTrue(new File(dir, "2_rose.png").createNewFile());
        // The sort goes by the number before the underscore, so 2_rose comes before 10_red, where
        // a plain string sort would put "10" first.
        List<MakeupItemEntity> lips = FileUtils.sortByLeadingNumber(FileUtils.getMakeupFiles(context, "makeup_lip"));
        assertEquals(2, lips.size());
        assertEquals("2_rose", lips.get(0).name);
        assertEquals(new File(dir, "2_rose.png").getPath(), lips.get(0).iconUrl);
        // 10_red has no matching png, so its icon stays null.
        assertNull(lips.get(1).iconUrl);
    }
}
