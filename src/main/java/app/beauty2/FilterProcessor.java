package app.beauty2;

import java.util.ArrayList;

import filter.FilterFrame;

/** Runs the beauty filter stages over a batch of frames, in place. */
public interface FilterProcessor {

    void process(ArrayList<FilterFrame> filterFrames);
}
