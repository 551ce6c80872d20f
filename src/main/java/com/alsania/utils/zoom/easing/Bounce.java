/*
 * Computes Bounce easing: easeOut chains four parabolic arcs, easeIn mirrors it in both time and
 * value, and easeInOut plays easeIn over the first half and easeOut over the second, each at
 * double speed and half the change.
 */
package com.alsania.utils.zoom.easing;

/**
 * Equations for Bounce.
 *
 */
public class Bounce implements Easing {

    public double easeInOut(double time, double begin, double change, double duration) {
        if (time < duration / 2) {
            return easeIn(time * 2, 0, change, duration) * .5 + begin;
        }
        return easeOut(time * 2 - duration, 0, change, duration) * .5 + change * .5 + begin;
    }

    public double easeIn(double time, double begin, double change, double duration) {
        return change - easeOut(duration - time, 0, change, duration) + begin;
    }

    public double easeOut(double time, double begin, double change, double duration) {
        // 7.5625 is 2.75 squared, so the first arc reaches exactly change at the time fraction
        // 1/2.75; the last arc ends at .984375 + 7.5625 * (0.125 / 2.75)^2 = 1.
        if ((time /= duration) < (1 / 2.75)) {
            return change * (7.5625 * time * time) + begin;
        } else if (time < (2 / 2.75)) {
            return change * (7.5625 * (time -= (1.5 / 2.75)) * time + .75) + begin;
        } else if (time < (2.5 / 2.75)) {
            return change * (7.5625 * (time -= (2.25 / 2.75)) * time + .9375) + begin;
        } else {
            return change * (7.5625 * (time -= (2.625 / 2.75)) * time + .984375) + begin;
        }
    }

}
