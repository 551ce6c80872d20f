/*
 * Computes circular easing from quarter-circle arcs through Math.sqrt, mapping time on 0..duration
 * to begin..begin + change.
 */
package com.alsania.utils.zoom.easing;

/**
 * Equations for Circ.
 *
 */
public class Circ implements Easing {

    @Override
    public double easeIn(double time, double begin, double change, double duration) {
        // A time fraction outside -1..1 makes the square-root argument negative, and the result is
        // NaN.
        return -change * (Math.sqrt(1 - (time /= duration) * time) - 1) + begin;
    }

    @Override
    public double easeInOut(double time, double begin, double change, double duration) {
        double p, r;
        if ((time /= duration / 2) < 1) {
            p = -change / 2;
            r = Math.sqrt(1 - time * time) - 1;
        } else {
            p = change / 2;
            // time is shifted by -2 so the second arc ends at begin + change when time reaches
            // duration.
            r = Math.sqrt(1 - (time -= 2) * time) + 1;
        }
        return p * r + begin;
    }

    @Override
    public double easeOut(double time, double begin, double change, double duration) {
        return change * Math.sqrt(1 - (time = time / duration - 1) * time) + begin;
    }

}
