package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;

/**
 * Row of a PK record list (layout_pk_record_item): the anchor's avatar, name and level, the PK time and the action button.
 */
public class PkRecordViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarView;
    public TextView nameText;
    public ImageView levelView;
    public TextView timeText;
    public View actionView;

    public PkRecordViewHolder(View itemView) {
        super(itemView);
        avatarView = (ImageView) itemView.findViewById(R.id.iv_pk_avatar);
        nameText = (TextView) itemView.findViewById(R.id.tv_pk_nickname);
        levelView = (ImageView) itemView.findViewById(R.id.iv_pk_level);
        timeText = (TextView) itemView.findViewById(R.id.tv_pk_time);
        actionView = itemView.findViewById(R.id.tv_pk_action);
    }
}
