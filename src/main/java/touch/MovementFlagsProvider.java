/*
 * Supplies the drag and swipe flags for each RecyclerView row.
 */
package touch;

import androidx.recyclerview.widget.RecyclerView;

public interface MovementFlagsProvider {
    int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
