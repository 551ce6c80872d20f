package app.message;


import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.QuickReply;
import com.alsania.domain.RoomMessageInfo;
import com.alsania.domain.VipLimitInfo;
import com.alsania.domain.VipRuleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GiftHelperTest {
    private GiftHelper helper;

    @Before
    public void setUp() {
        // GiftHelper is a singleton, so it is cleared before each test to keep one test's rules,
        // replies and messages out of the next.
        helper = GiftHelper.getInstance();
        helper.clear();
    }

    @Test
    public void rightReachesAsManyUsersAsTheLevelAllows() {
        // Level "4" gets a rule with the number 2, which the checks below show is a quota of two
        // users.
        helper.saveVipRules(Collections.singletonList(new VipRuleInfo("4", 2)));
        helper.saveVipLimits(Collections.singletonList(new VipLimitInfo("1", "10", "4", 1, "0")));
        // User 10 is already covered by the saved limit and user 11 is a second user, so both fit
        // under the quota of two.
        assertTrue(helper.isAllowed("4", 1, 10));
        assertTrue(helper.isAllowed("4", 1, 11));
        helper.markUsed(1, 11, "4");
        // Once 11 is marked as used, the quota is full and user 12, a third user, is refused.
        assertFalse("quota of two users used up", helper.isAllowed("4", 1, 12));
        assertTrue("a user already reached stays reachable", helper.checkMessagePermission("4", 1, 11));
        assertFalse("no rule, no right", helper.hasPrivilege("6", 1, 10));
        // Clearing the limits frees the quota while the rule stays, so user 12 passes again.
        helper.clearVipLimits();
        assertTrue(helper.isAllowed("4", 1, 12));
    }

    @Test
    public void resourcePrefersTheExactEntry() {
        helper.saveQuickReplies(Arrays.asList(
                new QuickReply(0, 116, 0, 0, "0", "general"),
                new QuickReply(0, 116, 2, 1, "0", "to a woman, from a man"),
                new QuickReply(0, 132, 0, 0, "max_duration", "60")));
        // The exact (2, 1) entry wins over the general one.
        assertEquals("to a woman, from a man", helper.getHintText(116, 2, 1, "0"));
        // No entry matches (1, 2), so the lookup falls back to the (0, 0) entry of type 116.
        assertEquals("general", helper.getHintText(116, 1, 2, "0"));
        assertEquals("60", helper.getConfigValue(132, "max_duration"));
        // A missing entry yields an empty string rather than null.
        assertEquals("", helper.getText(134, "7"));
    }

    @Test
    public void guideMessagesKeepTheNewestUpToTheCacheSize() {
        // Three messages go into a cache of size 2, so one of them is dropped.
        for (int i = 0; i < 3; i++) {
            GuideMessageInfo info = new GuideMessageInfo();
            info.setFoxid("fox" + i);
            helper.saveGuideMessage(5, info, 2);
        }
        assertEquals(2, helper.getGuideMessageCount(5));
        // Reporting an action on fox2 removes it, leaving only fox1, which shows that fox0 was the
        // one dropped.
        helper.reportAction("fox2", 5);
        assertEquals(1, helper.getGuideMessageCount(5));
        helper.removeGuideMessage("fox1", 5);
        assertEquals(0, helper.getGuideMessageCount(5));
    }

    @Test
    public void roomMessageCacheDropsRedeliveries() {
        // Messages count as duplicates by id: a second object with id m1 is found, and a state
        // update reaches the stored first instance.
        RoomMessageCache cache = new RoomMessageCache();
        RoomMessageInfo first = new RoomMessageInfo();
        first.setId("m1");
        cache.add(first);
        RoomMessageInfo again = new RoomMessageInfo();
        again.setId("m1");
        assertTrue(cache.contains(again));
        cache.updateState("m1", 3);
        assertEquals(3, first.getState());
        RoomMessageInfo other = new RoomMessageInfo();
        other.setId("m2");
        assertFalse(cache.contains(other));
    }
}
