/*
 * Drives YJLiveShowFragment's room-screen methods directly on an AudioShowActivity that is built
 * but never set up, then checks what shows: the coin text, and the combo-gift bar and free-gift
 * view turning visible and gone.
 */
package com.alsania.show.fragment;

import android.view.View;

import com.alsania.domain.RoomMemberInfo;
import com.alsania.ui.show.AudioShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class YJLiveShowFragmentTest {

    @Test
    public void roomScreenFollowsTheRoom() {
        // the page stands in its room, AudioShowActivity, whose viewer list (AudienceListAdapter) its viewer bar uses
        YJLiveShowFragment screen = new YJLiveShowFragment(Robolectric.buildActivity(AudioShowActivity.class).get());
        RoomMemberInfo viewer = new RoomMemberInfo();
        viewer.uid = 7;
        // The same viewer is added twice and then removed by its uid 7; nothing is asserted for
        // these calls, so they only have to run without throwing on the duplicate.
        screen.updateRoomMembers(viewer);
        screen.updateRoomMembers(viewer);
        screen.removeUser(7);
        screen.setCurrentMoney(120);
        assertEquals("120", screen.moneyText.getText().toString());
        screen.initComboHit();
        assertEquals(View.VISIBLE, screen.giftBarView.getVisibility());
        screen.hideComboGift();
        assertEquals(View.GONE, screen.giftBarView.getVisibility());
        screen.setFreeGiftState(0);
        screen.initFreeGift();
        assertEquals(View.VISIBLE, screen.freeGiftView.getVisibility());
        screen.freeGiftView.hide();
        assertEquals(View.GONE, screen.freeGiftView.getVisibility());
    }
}
