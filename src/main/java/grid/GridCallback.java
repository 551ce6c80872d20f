package grid;

import android.widget.FrameLayout;

import java.util.List;

/**
 * Lays out the nine-grid link: binds each member's cell (the member as JSON), hidden cells, and
 * shows who is speaking.
 */
public interface GridCallback {
    void bindItem(FrameLayout gridLayout, FrameLayout.LayoutParams lp, int position, String streamInfoJson);

    void bindHiddenItem(FrameLayout gridLayout, FrameLayout.LayoutParams lp, int position, String streamInfoJson);

    void onSpeakingChanged(List<Integer> speakingPositions, FrameLayout gridLayout);
}
