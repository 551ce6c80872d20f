/*
 * Called when a RecyclerView row is swiped, with the swipe direction.
 */
package touch;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeListener {
     void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
}
