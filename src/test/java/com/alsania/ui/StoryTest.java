package com.alsania.ui;

import android.app.Activity;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: the story tab (HomeVideoFragment) pages through the anchors' stories, newest first. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void storyTabPagesTheStories() {
        state.addUser("story23", "secret23", null);
        State.User anchor = state.addUser("teller23", "secret", null);
        state.addStory(anchor, "第一个故事", StubServer.baseUrl() + "story/1.mp4");
        state.addStory(anchor, "第二个故事", StubServer.baseUrl() + "story/2.mp4");
        Activity home = AppHost.home("story23", "secret23");
        assertNotNull(home);

        assertTrue(AppHost.click(R.id.home_bottom_tab3));
        assertTrue(AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ViewPager pager = AppHost.find(R.id.vvp);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
        }, 10000));
    }
}
