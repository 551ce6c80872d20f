package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;

/**
 * Row of a PK invitation list (layout_pk_invite_item, layout_game_pk_invite_item): the inviter's avatar, name and level,
 * the invite time, the invite type's icon and text, and its accept and refuse buttons. The two invite adapters name
 * the same views differently; both names point at the same view.
 */
public class PkInviteHolder extends RecyclerView.ViewHolder {

    public TextView nicknameText, tvNickname;
    public ImageView avatarView, ivAvatar;
    public ImageView levelView, ivLevel;
    public TextView timeText, tvTime;
    public ImageView typeIcon, ivPkType;
    public TextView typeText, tvPkType;
    public View actionView, operateView;
    public View contentView;

    public PkInviteHolder(View itemView) {
        super(itemView);
        nicknameText = tvNickname = (TextView) itemView.findViewById(R.id.tv_pk_nickname);
        avatarView = ivAvatar = (ImageView) itemView.findViewById(R.id.iv_pk_avatar);
        levelView = ivLevel = (ImageView) itemView.findViewById(R.id.iv_pk_level);
        timeText = tvTime = (TextView) itemView.findViewById(R.id.tv_pk_time);
        typeIcon = ivPkType = (ImageView) itemView.findViewById(R.id.iv_pk_type);
        typeText = tvPkType = (TextView) itemView.findViewById(R.id.tv_pk_type);
        // the two taps the invite lists answer (PkDialogController, PkDialogController2): accept and refuse
        actionView = operateView = itemView.findViewById(R.id.tv_invite_accept);
        contentView = itemView.findViewById(R.id.tv_invite_refuse);
    }
}
