package stage;

import java.util.ArrayList;

import app.beauty2.FilterChain;
import app.beauty2.FilterStage;
import filter.FilterFrame;

/**
 * The 红润 (ruddy tone) stage: on while {@link FilterChain#ruddyLevel} is above 0, and adds that level (0..100,
 * as a fraction) to each frame's intensity.
 */
public class RuddyStage implements FilterStage {

    @Override
    public boolean isEnabled() {
        return FilterChain.ruddyLevel > 0;
    }

    @Override
    public void apply(ArrayList<FilterFrame> frames) {
        for (FilterFrame frame : frames) {
            frame.intensity += FilterChain.ruddyLevel / 100f;
        }
    }
}
