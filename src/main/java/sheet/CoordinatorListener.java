/*
 * Reports a coordinator update as a visible flag and a scrollable flag.
 */
package sheet;

public interface CoordinatorListener {

    void onCoordinatorUpdate(boolean visible, boolean scrollable);
}
