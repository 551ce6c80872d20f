package com.alsania.ui;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 25: the army board (ArmyFragment, the rankings' 战队榜 tab) ranks the armies by what their members spent; an application to join one (JoinTeamGroupActivity) is kept once; an army's page (TeamPersonActivity) ranks its members; the leader takes an applicant in (ArmyApproveAdd); an army is found by name (SearchArmyActivity). */
@RunWith(RobolectricTestRunner.class)
public class ArmyTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void armiesAreRankedByWhatTheirMembersSpent() {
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
    }

    @Test
    public void anApplicationToJoinIsKeptOnceForTheLeader() {
        State.User me = state.addUser("recruit25", "secret25", null);
        State.User lead = state.addUser("lead25c", "secret", null);
        State.Army army = state.addArmy(lead, "新兵营", 1);
        AppHost.login("recruit25", "secret25");

        // the army dialog's search entry (or InputFragment) opens the list of armies to join
        Robolectric.buildActivity(JoinTeamGroupActivity.class).setup();
        assertTrue(AppHost.shows("新兵营"));
        assertTrue(AppHost.click(R.id.tv_team_group_join));
        assertTrue(AppHost.waitFor(() -> army.applicants.contains(me.uid), 10000));
        String applied = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.army_team_apply_success_tip);
        assertTrue(AppHost.waitFor(() -> applied.equals(ShadowToast.getTextOfLatestToast()), 5000));

        assertTrue(AppHost.click(R.id.tv_team_group_join));
        assertTrue(AppHost.waitFor(() -> "你已申请过该战队".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, army.applicants.size());
    }

    @Test
    public void theArmyPageShowsItsMembersByContribution() {
        State.User me = state.addUser("member25", "secret25", null);
        State.User lead = state.addUser("lead25d", "secret", null);
        State.User anchor = state.addUser("anchor25d", "secret", null);
        State.Army army = state.addArmy(lead, "先锋队", 1);
        army.members.put(me.uid, 0);
        me.money = 100;
        assertTrue(state.pay(me, anchor, 80));
        AppHost.login("member25", "secret25");

        // the army list's rows and the army dialog's "mine" entry open it with the army's id ("jid")
        Robolectric.buildActivity(TeamPersonActivity.class, new android.content.Intent().putExtra("jid", army.id)).setup();
        assertTrue(AppHost.shows("先锋队") && AppHost.shows("member25"));
        String texts = AppHost.texts();
        assertTrue(texts.contains("lead25d") && texts.indexOf("member25") < texts.lastIndexOf("lead25d")); // ranked by coins spent
    }

    @Test
    public void theLeaderTakesAnApplicantIn() {
        State.User lead = state.addUser("lead25e", "secret25", null);
        State.User recruit = state.addUser("recruit25e", "secret", null);
        State.Army army = state.addArmy(lead, "近卫军", 1);
        army.applicants.add(recruit.uid);
        AppHost.login("lead25e", "secret25");

        // the army dialog's approval entry (ArmyFragment, ArmyManageDialog) opens it with the army's id
        Robolectric.buildActivity(ArmyApproveAdd.class, new android.content.Intent().putExtra("jid", army.id)).setup();
        assertTrue(AppHost.shows("recruit25e wants to join"));
        android.widget.ListView list = AppHost.find(R.id.lv_army);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(AppHost.waitFrames(() -> AppHost.clickText("Agree")));
        assertTrue(AppHost.waitFor(() -> army.members.containsKey(recruit.uid), 10000));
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
        assertTrue(AppHost.shows("铁骑营"));
        assertTrue(!AppHost.texts().contains("飞虎队"));

        ((android.widget.EditText) AppHost.find(R.id.et_search_army)).setText("无此队");
        assertTrue(AppHost.click(R.id.btn_nav_right));
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.tv_search_no_army_tip) != null));
        assertTrue(!AppHost.texts().contains("铁骑营"));
    }
}
