package com.alsania.ui;

import com.drameren.ui.R;

import org.junit.After;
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
import static org.junit.Assert.assertTrue;

/** Job 25: the army board (ArmyFragment, the rankings' 战队榜 tab) ranks the armies by what their members spent; an application to join one (JoinTeamGroupActivity) is kept once; an army's page (TeamPersonActivity) ranks its members, and its guarded anchors' row lists the anchors among them (TeamProtectMemberActivity); the leader takes an applicant in from the page's menu (ArmyManageDialog, ArmyApproveAdd); an army is found by name (SearchArmyActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArmyTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** The screens go when a test ends, so that the next test sees and taps only its own. */
    @After
    public void leave() throws Exception {
        AppHost.closeWindows();
    }

    @Test
    public void armiesAreRankedByWhatTheirMembersSpent() throws Exception {
        State.User viewer = state.addUser("viewer25", "secret25", null);
        State.User anchor = state.addUser("anchor25", "secret", null);
        State.User small = state.addUser("lead25a", "secret", null);
        State.User big = state.addUser("lead25b", "secret", null);
        small.money = 100;
        big.money = 500;
        state.addArmy(small, "小分队", 1);
        state.addArmy(big, "大军团", 1);
        assertTrue(state.pay(small, anchor, 50) && state.pay(big, anchor, 400));
        AppHost.login("viewer25", "secret25");

        Robolectric.buildActivity(RankingListActivity.class).setup();
        assertTrue(AppHost.shows("战队榜"));
        assertTrue(AppHost.clickText("战队榜"));
        assertTrue(AppHost.shows("大军团") && AppHost.shows("小分队"));
        String texts = AppHost.texts();
        assertTrue(texts.indexOf("大军团") < texts.indexOf("小分队"));
        assertTrue(AppHost.waitFrames(() -> AppHost.draw() && AppHost.inWindow(AppHost.find(R.id.viewPager_army_list))));
        AppHost.png("army_board");
    }

    /** The join button on the row of the army with this name (the list holds the other tests' armies too). */
    private static android.view.View joinButtonOf(String name) {
        android.widget.ListView armies = AppHost.find(R.id.lv_store_content);
        for (int i = 0; i < armies.getChildCount(); i++) {
            android.widget.TextView title = armies.getChildAt(i).findViewById(R.id.tv_team_group_nickName);
            if (title != null && title.getText().toString().startsWith(name)) {
                return armies.getChildAt(i).findViewById(R.id.tv_team_group_join);
            }
        }
        return null;
    }

    @Test
    public void anApplicationToJoinIsKeptOnceForTheLeader() throws Exception {
        State.User me = state.addUser("recruit25", "secret25", null);
        State.User lead = state.addUser("lead25c", "secret", null);
        State.Army army = state.addArmy(lead, "新兵营", 1);
        AppHost.login("recruit25", "secret25");

        // the army dialog's search entry (or InputFragment) opens the list of armies to join
        Robolectric.buildActivity(JoinTeamGroupActivity.class).setup();
        assertTrue(AppHost.shows("新兵营"));
        android.view.View join = joinButtonOf("新兵营");
        assertTrue(AppHost.inWindow(join));
        AppHost.png("army_join");
        assertTrue(join.performClick());
        assertTrue(AppHost.waitFor(() -> army.applicants.contains(me.uid), 10000));
        String applied = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.army_team_apply_success_tip);
        assertTrue(AppHost.waitFor(() -> applied.equals(ShadowToast.getTextOfLatestToast()), 5000));

        assertTrue(join.performClick());
        assertTrue(AppHost.waitFor(() -> "你已申请过该战队".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, army.applicants.size());
    }

    @Test
    public void theArmyPageShowsItsMembersByContribution() throws Exception {
        State.User me = state.addUser("member25", "secret25", null);
        State.User lead = state.addUser("lead25d", "secret", null);
        State.User anchor = state.addUser("anchor25d", "secret", null);
        State.Army army = state.addArmy(lead, "先锋队", 1);
        army.members.put(me.uid, 0);
        // an anchor in the army, live in its room: the army guards it
        army.members.put(anchor.uid, 0);
        state.roomOf(anchor).live = true;
        me.money = 100;
        assertTrue(state.pay(me, anchor, 80));
        AppHost.login("member25", "secret25");

        // the army list's rows and the army dialog's "mine" entry open it with the army's id ("jid")
        android.app.Activity page = Robolectric.buildActivity(TeamPersonActivity.class, new android.content.Intent().putExtra("jid", army.id)).setup().get();
        assertTrue(AppHost.shows("先锋队") && AppHost.shows("member25"));
        String texts = AppHost.texts();
        assertTrue(texts.contains("lead25d") && texts.indexOf("member25") < texts.lastIndexOf("lead25d")); // ranked by coins spent
        // the members' rows and, for a member, the page's menu
        AppHost.assertInWindow(R.id.tv_nav_title, R.id.rl_team_contribution1, R.id.rl_team_contribution2, R.id.rl_team_person_right);
        AppHost.png("army_page");

        // the guarded anchors' row (live of all) opens their list (TeamProtectMemberActivity, task 200030): the anchor with
        // its room and what the army's members gave it
        assertTrue(AppHost.shows("1/1"));
        AppHost.assertInWindow(R.id.rl_team_protect_num);
        assertTrue(AppHost.click(R.id.rl_team_protect_num));
        assertTrue(AppHost.next(page) instanceof TeamProtectMemberActivity);
        android.widget.ListView guarded = AppHost.find(R.id.lv_protect_content);
        assertTrue(AppHost.waitFrames(() -> guarded.getChildCount() > 1 && AppHost.inWindow(AppHost.findText(guarded.getChildAt(0), "anchor25d"))));
        android.view.View row = guarded.getChildAt(0);
        assertEquals("80", ((android.widget.TextView) row.findViewById(R.id.tv_team_protect_rank_contributions)).getText().toString());
        assertEquals(String.valueOf(state.roomOf(anchor).roomid), ((android.widget.TextView) row.findViewById(R.id.tv_team_protect_anchor_room_id)).getText().toString());
        AppHost.assertInWindow(R.id.tv_nav_title, R.id.tv_team_protect_rank_contributions);
        AppHost.png("army_guarded_anchors");
    }

    @Test
    public void theLeaderTakesAnApplicantIn() throws Exception {
        State.User lead = state.addUser("lead25e", "secret25", null);
        State.User recruit = state.addUser("recruit25e", "secret", null);
        State.Army army = state.addArmy(lead, "近卫军", 1);
        army.applicants.add(recruit.uid);
        AppHost.login("lead25e", "secret25");

        // the army's page (as the army list's rows open it), its menu, the menu's approvals
        android.app.Activity page = Robolectric.buildActivity(TeamPersonActivity.class, new android.content.Intent().putExtra("jid", army.id)).setup().get();
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.rl_team_person_right))));
        assertTrue(AppHost.click(R.id.rl_team_person_right));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.rl_check_army_approval_msg))));
        AppHost.png("army_menu");
        assertTrue(AppHost.click(R.id.rl_check_army_approval_msg));
        assertTrue(AppHost.next(page) instanceof ArmyApproveAdd);
        assertTrue(AppHost.shows("recruit25e wants to join"));
        android.widget.ListView list = AppHost.find(R.id.lv_army);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(AppHost.waitFrames(() -> AppHost.clickText("Agree")));
        assertTrue(AppHost.waitForServer(() -> army.members.containsKey(recruit.uid), 10000));
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.tv_army_empty) != null));
        assertTrue(army.applicants.isEmpty());
    }

    @Test
    public void anArmyIsFoundByName() {
        state.addUser("seeker25", "secret25", null);
        state.addArmy(state.addUser("lead25f", "secret", null), "铁骑营", 1);
        state.addArmy(state.addUser("lead25g", "secret", null), "飞虎队", 1);
        AppHost.login("seeker25", "secret25");

        // the army dialog's search entry (ArmyFragment) starts it; it first lists the armies
        Robolectric.buildActivity(SearchArmyActivity.class).setup();
        assertTrue(AppHost.shows("飞虎队"));
        ((android.widget.EditText) AppHost.find(R.id.et_search_army)).setText("铁骑");
        assertTrue(AppHost.click(R.id.btn_nav_right));
        // the full list shows the army too: the list changes when the search's answer comes
        assertTrue(AppHost.waitFrames(() -> !AppHost.texts().contains("飞虎队") && AppHost.texts().contains("铁骑营")));

        ((android.widget.EditText) AppHost.find(R.id.et_search_army)).setText("无此队");
        assertTrue(AppHost.click(R.id.btn_nav_right));
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.tv_search_no_army_tip) != null && !AppHost.texts().contains("铁骑营")));
    }
}
