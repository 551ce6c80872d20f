/*
 * Display callbacks for round, countdown and elapsed times and the final-seconds animation.
 */
package app.show;

public interface CountdownView {
    void showCountdownTime(String time);

    void onTickAnimation(float interpolatedTime);

    void onCountdownStart(int seconds);

    void onCountdownFinished();

    void onRoundFinished();

    void showElapsedTime(String time);
}
