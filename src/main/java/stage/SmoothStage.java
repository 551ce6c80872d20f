package stage;

import java.util.ArrayList;

import app.beauty2.FilterChain;
import app.beauty2.FilterStage;
import filter.FilterFrame;

/**
 * The 磨皮 (smoothing) stage: on while {@link FilterChain#smoothLevel} is above 0, and adds that level (0..100,
 * as a fraction) to each frame's intensity.
 */
public class SmoothStage implements FilterStage {

    @Override
    public boolean isEnabled() {
        return FilterChain.smoothLevel > 0;
    }

    @Override
    public void apply(ArrayList<FilterFrame> frames) {
        for (FilterFrame frame : frames) {
            frame.intensity += FilterChain.smoothLevel / 100f;
        }
    }
}
