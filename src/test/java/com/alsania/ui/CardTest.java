package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: the Me tab (CardOwnFragment) shows the user's card; another user's card (CardActivity) follows and unfollows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    private static String text(int id) {
        TextView v = AppHost.find(id);
        return v == null ? null : v.getText().toString();
    }

    @Test
    public void meTabShowsTheUsersCard() throws Exception {
        State.User user = state.addUser("card21", "secret21", null);
        user.money = 88;
        State.User fan = state.addUser("fan21", "secret", null);
        state.following(fan.uid).add(user.uid);
        state.following(user.uid).add(fan.uid);
        state.following(state.addUser("fan21b", "secret", null).uid).add(user.uid);
        Activity home = AppHost.homeNoticesPutOff("card21", "secret21");
        assertNotNull(home);

        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> "card21".equals(text(R.id.tv_card_own_name)) && "88".equals(text(R.id.tv_card_own_diamond_num)), 10000));
        assertEquals("ID:" + user.uid, text(R.id.tv_card_own_showId));
        assertEquals("1", text(R.id.tv_card_own_follow_num));
        assertEquals("2", text(R.id.tv_card_own_fans_num));
        AppHost.png("card_own");
        AppHost.assertInWindow(R.id.tv_card_own_name, R.id.tv_card_own_follow_num, R.id.tv_card_own_fans_num,
                R.id.rl_diamond, R.id.rl_right_msg);

        // the free gift cell opens the free gifts' instructions with the server's figures: registered, most held, seconds to grow
        state.flowerGiftId = 3521;
        state.flowerMax = 4;
        state.flowerSeconds = 150;
        assertTrue(AppHost.click(R.id.ll_card_own_free_gift));
        Activity terms = AppHost.next(home);
        assertNotNull(terms);
        String registered = new java.text.SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", java.util.Locale.CHINA)
                .format(new java.util.Date(user.registered / 1000 * 1000));
        assertTrue(AppHost.waitFor(() -> terms.getString(R.string.text_get_speed, "150").equals(text(R.id.tv_get_free_gift_speed)), 10000));
        assertEquals(terms.getString(R.string.text_regist_date, registered), text(R.id.tv_regist_time));
        assertEquals(terms.getString(R.string.text_get_free_gift_total, "4"), text(R.id.tv_get_free_gift_total));
        AppHost.png("free_gift_terms");
        AppHost.assertInWindow(R.id.tv_regist_time, R.id.tv_get_free_gift_total, R.id.tv_get_free_gift_speed, R.id.tv_instruction);
    }

    /**
     * The web pages of an anchor's Me card (a user who owns a room gets the anchor's cells): 投诉, 实名认证 and 公众号,
     * each cell scrolled to and tapped, open HtmlDisplayActivity on an address that the server replacement answers.
     */
    @Test
    public void theMeCardsWebPagesAreServed() throws Exception {
        State.User user = state.addUser("pages21", "secret21", null);
        state.roomOf(user);
        Activity home = AppHost.homeNoticesPutOff("pages21", "secret21");
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> "pages21".equals(text(R.id.tv_card_own_name)), 10000));
        for (int id : new int[] {R.id.ll_card_own_complaint, R.id.ll_card_own_authentication, R.id.ll_card_own_public_number}) {
            String cell = home.getResources().getResourceEntryName(id);
            assertTrue(cell, AppHost.waitFrames(() -> AppHost.find(id) != null));
            android.view.View v = AppHost.find(id);
            AppHost.scrollTo(v);
            assertTrue(cell, AppHost.waitFrames(() -> AppHost.inWindow(v)));
            assertTrue(cell, AppHost.click(id));
            Activity page = AppHost.next(home);
            assertTrue(cell + ": " + page, page instanceof HtmlDisplayActivity);
            android.webkit.WebView web = page.findViewById(R.id.webView);
            assertTrue(cell + ": " + shadowOf(web).getLastLoadedUrl(), AppHost.waitFor(() -> AppHost.served(web), 5000));
            page.finish();
        }
    }

    @Test
    public void anotherUsersCardFollowsAndUnfollows() throws Exception {
        State.User me = state.addUser("viewer21", "secret21", null);
        State.User anchor = state.addUser("anchor21", "secret", null);
        AppHost.login("viewer21", "secret21");

        // a list item of a user (fans, follows, a room's viewers) opens CardActivity with the user's id
        Activity card = Robolectric.buildActivity(CardActivity.class, new Intent().putExtra("id", anchor.uid)).setup().get();
        assertTrue(AppHost.waitFor(() -> "anchor21".equals(text(R.id.tv_card_other_name)), 10000));
        AppHost.png("card_other");
        AppHost.assertInWindow(R.id.tv_card_other_name, R.id.tv_card_other_showId, R.id.btn_other_chat, R.id.btn_other_follow);
        assertTrue(AppHost.click(R.id.btn_other_follow));
        assertTrue(AppHost.waitFor(() -> state.following(me.uid).contains(anchor.uid), 10000));
        assertTrue(AppHost.waitFor(() -> shadowOf(card).getResultIntent() != null
                && shadowOf(card).getResultIntent().getIntExtra("followType", 0) == 1, 5000));

        assertTrue(AppHost.click(R.id.btn_other_follow));
        assertTrue(AppHost.waitFor(() -> !state.following(me.uid).contains(anchor.uid), 10000));
        assertTrue(AppHost.waitFor(() -> shadowOf(card).getResultIntent().getIntExtra("followType", 0) == 2, 5000));
    }

    /**
     * Another user's card, tab 成就 (AchievementFragment): each of its rows, scrolled to, shows its word inside the
     * window; the row of a VIP who chose to hide it (the settings' VIP display off) toasts the server's text; the
     * wealth row shows the coins missing to the next level and their share in the bar, the 座驾 row the car held;
     * another user who spent less shows other figures, and, never having chosen, the VIP row.
     */
    @Test
    public void theAchievementTabShowsItsRowsAndAHiddenVipsToast() throws Exception {
        state.addUser("achiever21", "secret21", null);
        State.User vip = state.addUser("hiddenvip21", "secret", null);
        state.addVipProduct(2121, 1, "VIP1 30天", 300, 30);
        state.owned.computeIfAbsent(vip.uid, k -> new java.util.HashMap<>()).put(2121, System.currentTimeMillis() + 30L * 86400000L);
        state.settingsOf(vip.uid).put("vipDisplay", false);
        state.sent.put(vip.uid, 12000L);
        state.addProduct(2122, "vehicle", "跑车", 100, 30);
        state.owned.get(vip.uid).put(2122, System.currentTimeMillis() + 30L * 86400000L);
        State.User small = state.addUser("small21", "secret", null);
        state.sent.put(small.uid, 300L);
        AppHost.login("achiever21", "secret21");

        Activity card = Robolectric.buildActivity(CardActivity.class, new Intent().putExtra("id", vip.uid)).setup().get();
        assertTrue(AppHost.waitFor(() -> "hiddenvip21".equals(text(R.id.tv_card_other_name)), 10000));
        int[] rows = {R.id.rl_other_profile, R.id.rl_other_wealth, R.id.rl_other_star, R.id.rl_other_army,
                R.id.rl_other_cloth, R.id.rl_other_vip, R.id.rl_other_car, R.id.rl_other_medal};
        String[] words = {"资料", "财富等级", "主播等级", "家族", "装扮", "VIP", "座驾", "勋章"};
        for (int i = 0; i < rows.length; i++) {
            int id = rows[i];
            assertTrue(words[i], AppHost.waitFrames(() -> AppHost.find(id) != null));
            android.view.View row = AppHost.find(id);
            AppHost.scrollTo(row);
            android.view.View word = AppHost.findText(row, words[i]);
            assertTrue(words[i], AppHost.waitFrames(() -> AppHost.inWindow(word)));
            if (i == 0) {
                AppHost.png("card_other_achievements");
            }
        }
        AppHost.png("card_other_achievements_end");

        // 12,000 coins spent: 8,000 short of the next level (from 10,000 to 20,000), the bar a fifth full; the car held
        AppHost.scrollTo(AppHost.find(R.id.rl_other_wealth));
        assertTrue(text(R.id.tv_upgrade_wealth_value), AppHost.waitFrames(() -> "还差8,000友币".equals(text(R.id.tv_upgrade_wealth_value))
                && Math.abs(filled(AppHost.find(R.id.tv_wealth_progress)) - 0.2) < 0.05 && AppHost.inWindow(AppHost.find(R.id.tv_wealth_progress))));
        AppHost.png("card_other_achievements_figures");
        AppHost.scrollTo(AppHost.find(R.id.rl_other_car));
        assertTrue(AppHost.waitFrames(() -> centre(AppHost.find(R.id.iv_achieve_motoring_icon)) == android.graphics.Color.rgb(40, 110, 220)
                && AppHost.inWindow(AppHost.find(R.id.iv_achieve_motoring_icon))));

        // the VIP row answers a tap once the VIP display is read; hidden, it toasts the server's text
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.rl_other_vip), 10000));
        assertTrue(AppHost.waitFor(() -> "该用户已隐藏VIP信息".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // another user's card: 300 coins spent, 700 short of the first level's end (1,000), the bar 3/10 full
        card.finish();
        Robolectric.buildActivity(CardActivity.class, new Intent().putExtra("id", small.uid)).setup();
        assertTrue(AppHost.waitFor(() -> "small21".equals(text(R.id.tv_card_other_name)), 10000));
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.rl_other_wealth) != null));
        AppHost.scrollTo(AppHost.find(R.id.rl_other_wealth));
        assertTrue(text(R.id.tv_upgrade_wealth_value), AppHost.waitFrames(() -> "还差700友币".equals(text(R.id.tv_upgrade_wealth_value))
                && Math.abs(filled(AppHost.find(R.id.tv_wealth_progress)) - 0.3) < 0.05 && AppHost.inWindow(AppHost.find(R.id.tv_wealth_progress))));
        AppHost.png("card_other_achievements_small");
        // a user who never chose shows the VIP row (its arrow: the row opens)
        AppHost.scrollTo(AppHost.find(R.id.rl_other_vip));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.iv_other_vip_arrow))));
    }

    /** An army member's card, tab 成就: the 家族 row shows the army's badge with its level's digit inside the window (task 200029). */
    @Test
    public void theAchievementTabShowsTheArmysBadge() throws Exception {
        state.addUser("armyfan21", "secret21", null);
        State.User soldier = state.addUser("soldier21", "secret", null);
        state.addArmy(soldier, "先锋营", 1);
        AppHost.login("armyfan21", "secret21");
        Robolectric.buildActivity(CardActivity.class, new Intent().putExtra("id", soldier.uid)).setup();
        assertTrue(AppHost.waitFor(() -> "soldier21".equals(text(R.id.tv_card_other_name)), 10000));
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.rl_other_army) != null));
        AppHost.scrollTo(AppHost.find(R.id.rl_other_army));
        assertTrue(AppHost.waitFrames(() -> {
            android.view.View badge = AppHost.find(R.id.iv_achieve_myarmy);
            android.view.ViewGroup digits = badge == null ? null : badge.findViewById(R.id.ll_team_group_badge_number);
            return digits != null && digits.getChildCount() == 1 && AppHost.inWindow(digits.getChildAt(0));
        }));
        AppHost.png("card_other_army_badge");
    }

    /** The colours of the view's middle row of pixels, as it is drawn (one blank pixel while it is not laid out). */
    private static int[] middle(android.view.View v) {
        if (v == null || v.getWidth() == 0 || v.getHeight() == 0) {
            return new int[1];
        }
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        int[] row = new int[v.getWidth()];
        b.getPixels(row, 0, row.length, 0, v.getHeight() / 2, row.length, 1);
        return row;
    }

    /** The colour at the view's centre. */
    private static int centre(android.view.View v) {
        int[] row = middle(v);
        return row[row.length / 2];
    }

    /** The share of a level bar drawn in its fill colour. */
    private static double filled(android.view.View bar) {
        return java.util.Arrays.stream(middle(bar)).filter(c -> c == android.graphics.Color.parseColor("#FFC107")).count() / (double) Math.max(1, bar == null ? 0 : bar.getWidth());
    }

    @Test
    public void followingSomeoneWhoBlockedYouIsRefused() {
        State.User me = state.addUser("blocked21", "secret21", null);
        State.User other = state.addUser("blocker21", "secret", null);
        state.blacklist.computeIfAbsent(other.uid, k -> new java.util.LinkedHashSet<>()).add(me.uid);
        AppHost.login("blocked21", "secret21");

        Activity card = Robolectric.buildActivity(CardActivity.class, new Intent().putExtra("id", other.uid)).setup().get();
        assertTrue(AppHost.waitFor(() -> "blocker21".equals(text(R.id.tv_card_other_name)), 10000));
        assertTrue(AppHost.click(R.id.btn_other_follow));
        AppHost.waitFor(() -> false, 1500);
        assertFalse(state.following(me.uid).contains(other.uid));
        assertEquals(null, shadowOf(card).getResultIntent());
    }

    /** The Me card's level cell (a plain user's: ll_user_card_own_level) opens UserLevelActivity, whose wealth page is asked for with the coins the server counts. */
    @Test
    public void theLevelPageShowsTheServersScore() {
        State.User user = state.addUser("level21", "secret21", null);
        user.money = 5;
        state.sent.put(user.uid, 300L);
        Activity home = AppHost.homeNoticesPutOff("level21", "secret21");
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> "5".equals(text(R.id.tv_card_own_diamond_num)), 10000));
        assertTrue(AppHost.click(R.id.ll_user_card_own_level));
        assertNotNull(AppHost.next(home));
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.level_webview) != null));
        com.tencent.smtt.sdk.WebView page = AppHost.find(R.id.level_webview);
        assertTrue(page.getUrl(), page.getUrl().contains("/level/rich?level=0&score_down=0&score_up=1000&short_score=700"));
    }

    /** The Me card's medal cell opens MedalMoreActivitys with the user's medals (held, run out, not held); a user medal is worn by its button. */
    @Test
    public void theMedalPageShowsTheUsersMedals() throws Exception {
        State.User user = state.addUser("medal21", "secret21", null);
        state.addMedal(901, "user", "星光勋章", "medal_901.png");
        state.addMedal(902, "anchor", "主播勋章", "medal_902.png");
        state.addMedal(903, "user", "未得勋章", "medal_903.png");
        state.giveMedal(user.uid, 901, 30);
        state.giveMedal(user.uid, 902, 0);
        Activity medals = medals("medal21", "主播勋章");
        String texts = AppHost.texts();
        assertTrue(texts, texts.contains("主播勋章\n" + medals.getString(R.string.medal_have_expired)));
        assertTrue(texts, texts.contains("未得勋章\n" + medals.getString(R.string.medal_not_get)));
        AppHost.png("medals");
        AppHost.assertInWindow(R.id.tv_medal_gift_desc1, R.id.user_card_motoring_use1);

        // the user tab's held medal: its button wears it
        assertTrue(AppHost.clickText(medals.getString(R.string.medal_adorn)));
        assertTrue(AppHost.waitFor(() -> state.medalsHeld.get(user.uid).get(901)[1] == 1, 10000));
        assertTrue(AppHost.shows(medals.getString(R.string.medal_cancel_adorn)));
    }

    /**
     * The medal page that the system ended in the background and restores from its saved state (as after a rotation or
     * when the user comes back to the app) shows the user's medals again.
     */
    @Test
    public void theMedalPageRestoredShowsItsMedalsAgain() throws Exception {
        State.User user = state.addUser("medalback21", "secret21", null);
        state.addMedal(904, "user", "复原勋章", "medal_904.png");
        state.giveMedal(user.uid, 904, 30);
        Activity medals = medals("medalback21", "复原勋章");
        android.os.Bundle saved = new android.os.Bundle();
        AppHost.controller(medals).pause().saveInstanceState(saved).stop().destroy();
        assertFalse(AppHost.texts().contains("复原勋章"));
        Robolectric.buildActivity(MedalMoreActivitys.class, medals.getIntent()).setup(saved);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("复原勋章"), 10000));
    }

    /** The user (password secret21) logs in and opens the Me card's medal cell: the medal page, once it shows the medal. */
    private Activity medals(String account, String medal) {
        Activity home = AppHost.homeNoticesPutOff(account, "secret21");
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> account.equals(text(R.id.tv_card_own_name)), 10000));
        assertTrue(AppHost.click(R.id.ll_card_own_medal));
        Activity medals = AppHost.next(home);
        assertTrue(AppHost.waitFrames(() -> AppHost.texts().contains(medal)));
        return medals;
    }

    /**
     * Another user's card: its menu's Report opens the report types (the server's list); another type sends the report
     * (task 20004), which the server keeps, and the card thanks the user; 返现违规 opens the customer service's page.
     */
    @Test
    public void theCardsReportListsTheTypesAndOpensTheReportPage() throws Exception {
        State.User me = state.addUser("reporter21", "secret21", null);
        State.User other = state.addUser("reported21", "secret", null);
        AppHost.login("reporter21", "secret21");

        Activity card = Robolectric.buildActivity(CardActivity.class, new Intent().putExtra("id", other.uid)).setup().get();
        assertTrue(AppHost.waitFor(() -> "reported21".equals(text(R.id.tv_card_other_name)), 10000));
        assertTrue(AppHost.click(R.id.iv_top_func));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.ll_card_func_report))));
        assertTrue(AppHost.click(R.id.ll_card_func_report));
        assertTrue("no report types", AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.rv_report_type))
                && AppHost.texts().contains("色情低俗") && AppHost.texts().contains("返现违规")));
        AppHost.png("card-report-types");
        for (String type : new String[] {"色情低俗", "广告骚扰", "返现违规", "其他"}) {
            assertTrue(type, AppHost.inWindow(textView(type)));
        }
        AppHost.assertInWindow(R.id.tv_report_type_dialog_cancel);

        // 色情低俗 is sent as a report of the user (the reported user has no room: room 0); the card thanks the user
        assertTrue(AppHost.clickText("色情低俗"));
        assertTrue(AppHost.waitForServer(() -> state.reports.stream().anyMatch(p -> p.reporter == me.uid
                && p.reported == other.uid && p.roomId == 0 && "色情低俗".equals(p.reason)), 10000));
        String thanks = "感谢您的举报，我们会尽快处理，如果您想关心事件进展，请联系客服";
        assertTrue(AppHost.texts(), AppHost.waitFrames(() -> AppHost.find(R.id.rv_report_type) == null && AppHost.inWindow(textView(thanks))));
        AppHost.png("card-report-thanks");
        assertTrue(AppHost.inWindow(textView("关闭")));
        assertTrue(AppHost.clickText("关闭"));

        // the menu, still open, reports again: 返现违规
        assertTrue(AppHost.waitFrames(() -> textView(thanks) == null && AppHost.inWindow(AppHost.find(R.id.ll_card_func_report))));
        assertTrue(AppHost.click(R.id.ll_card_func_report));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(textView("返现违规"))));
        assertTrue(AppHost.clickText("返现违规"));
        Activity page = AppHost.follow(card, 5000);
        assertTrue(String.valueOf(page), page instanceof HtmlDisplayActivity);
        assertEquals("举报", page.getIntent().getStringExtra("title"));
        assertEquals(StubServer.baseUrl() + "h5/customer/weixin.html", page.getIntent().getStringExtra("url"));
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.rv_report_type) == null
                && "举报".equals(String.valueOf(((TextView) page.findViewById(R.id.tv_nav_title)).getText()))));
        // the page's own window (the card's windows, under it on a device, are left out of the picture)
        android.view.View decor = page.getWindow().getDecorView();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(shot));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/card-report-page.png")) {
            shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(AppHost.inWindow(page.findViewById(R.id.tv_nav_title)));
    }

    /** The shown text view holding the text, in any window; null when none. */
    private static android.view.View textView(String text) {
        java.util.List<android.view.View> roots = AppHost.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            android.view.View v = AppHost.findText(roots.get(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
