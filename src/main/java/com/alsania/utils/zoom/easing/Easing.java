package com.alsania.utils.zoom.easing;

/** An easing curve of the zoom animations: the value at a time between begin and begin + change. */
public interface Easing {
    double easeIn(double time, double begin, double change, double duration);

    double easeInOut(double time, double begin, double change, double duration);

    double easeOut(double time, double begin, double change, double duration);
}
