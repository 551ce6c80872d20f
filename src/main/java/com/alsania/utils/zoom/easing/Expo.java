/*
 * Computes exponential easing from powers of two, with exact endpoint checks because the formulas
 * alone stop just short of their ends.
 */
package com.alsania.utils.zoom.easing;

/**
 * Equations for Expo.
 *
 */
public class Expo implements Easing {

    public double easeInOut(double time, double begin, double change, double duration) {
        // Both ends are returned directly; the formulas would stop short of them by change / 2048.
        if (time == 0) {
            return begin;
        }
        if (time == duration) {
            return begin + change;
        }
        if ((time /= duration / 2) < 1) {
            return change / 2 * Math.pow(2, 10 * (time - 1)) + begin;
        } else {
            return change / 2 * (-Math.pow(2, -10 * --time) + 2) + begin;
        }
    }

    public double easeIn(double time, double begin, double change, double duration) {
        // Without the zero check, time 0 would give begin + change / 1024, since 2^(10 * (0 - 1))
        // = 2^-10.
        return (time == 0) ? begin : (change * Math.pow(2, 10 * (time / duration - 1)) + begin);
    }

    public double easeOut(double time, double begin, double change, double duration) {
        return (time == duration) ? begin + change : (change * (-Math.pow(2, -10 * time / duration) + 1) + begin);
    }

}
