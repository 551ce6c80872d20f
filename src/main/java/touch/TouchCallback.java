/*
 * Receives move requests between two rows and a clear call when a row's interaction ends.
 */
package touch;

import androidx.recyclerview.widget.RecyclerView;

public interface TouchCallback {
    void onItemClear(RecyclerView.ViewHolder viewHolder);

    boolean onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);
}
