/*
 * Computes Back easing curves that pull slightly past the start or end before settling; each
 * method maps elapsed time on 0..duration to a value running from begin to begin + change. The
 * four-argument overloads delegate to the five-argument forms, and any overshoot of zero is
 * replaced by 1.70158, so zero cannot turn the overshoot off.
 */
package com.alsania.utils.zoom.easing;

/**
 * Equations for Back.
 *
 */
public class Back implements Easing {

    public double easeIn(double time, double begin, double change, double duration) {
        return easeIn(time, begin, change, duration, 0);
    }

    public double easeIn(double time, double begin, double change,
                         double duration, double overshoot) {
        if (overshoot == 0) {
            overshoot = 1.70158;
        }
        // time becomes the 0..1 fraction first; at time == duration the factor is 1 * ((s + 1) -
        // s) = 1, so the result is exactly begin + change.
        return change * (time /= duration) * time
                * ((overshoot + 1) * time - overshoot) + begin;
    }

    public double easeInOut(double time, double begin, double change, double duration) {
        // Passes 0.9, which is used as given, while easeIn and easeOut pass 0 and so fall through
        // to 1.70158.
        return easeInOut(time, begin, change, duration, 0.9);
    }

    public double easeInOut(double time, double begin, double change,
                            double duration, double overshoot) {
        if (overshoot == 0) {
            overshoot = 1.70158;
        }
        // Both halves scale the overshoot by 1.525 before use, and the second half shifts time by
        // -2 so the curve ends at begin + change.
        if ((time /= duration / 2) < 1)
            return change / 2 * (time * time * (((overshoot *= 1.525) + 1) * time - overshoot)) + begin;
        return change / 2 * ((time -= 2) * time * (((overshoot *= 1.525) + 1) * time + overshoot) + 2) + begin;
    }

    public double easeOut(double time, double begin, double change, double duration) {
        return easeOut(time, begin, change, duration, 0);
    }

    public double easeOut(double time, double begin, double change,
                          double duration, double overshoot) {
        if (overshoot == 0) {
            overshoot = 1.70158;
        }
        return change * ((time = time / duration - 1) * time * ((overshoot + 1) * time + overshoot) + 1) + begin;
    }

}
