package stage;

import java.util.ArrayList;

import app.beauty2.FilterChain;
import app.beauty2.FilterStage;
import filter.FilterFrame;

/**
 * The 锐化 (sharpening) stage: on while {@link FilterChain#sharpenLevel} is above 0, and adds that level (0..100,
 * as a fraction) to each frame's intensity.
 */
public class SharpenStage implements FilterStage {

    @Override
    public boolean isEnabled() {
        return FilterChain.sharpenLevel > 0;
    }

    @Override
    public void apply(ArrayList<FilterFrame> frames) {
        for (FilterFrame frame : frames) {
            frame.intensity += FilterChain.sharpenLevel / 100f;
        }
    }
}
