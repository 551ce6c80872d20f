package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.show.bean.RoomPkInviteBean;

import app.common.ImageLoadListener;
import app.pk.ImageLoader2;

import java.util.List;

/**
 * PK invite list, one row per RoomPkInviteBean.
 */
public class PkInviteAdapter3 extends BaseQuickAdapter<RoomPkInviteBean, BaseViewHolder> {
    private PkInviteListener inviteListener;

    public PkInviteAdapter3(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        // mContext is the context that convert passes to the image loaders.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RoomPkInviteBean invite) {
        ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
        ImageView iv_invite_level = helper.getView(R.id.iv_invite_level);
        TextView iv_invite_button = helper.getView(R.id.tv_invite_button);
        LottieAnimationView iv_live_status = helper.getView(R.id.tv_live);

        ((TextView) helper.getView(R.id.tv_invite_nickname)).setText(invite.nickName);
        ((TextView) helper.getView(R.id.tv_invite_room_id)).setText("房间号"+":"+invite.roomId);

        iv_invite_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setInviteListener must be called before any invite button is clicked. The
                // listener field starts out null, and this call does not check it.
                inviteListener.onInvite(invite.roomId, invite.avatar);
            }
        });
        // Only liveStatus 1 shows and starts the live animation. Other values stop it and hide it,
        // so a recycled row does not keep animating.
        if (invite.liveStatus == 1) {
            iv_live_status.setVisibility(View.VISIBLE);
            iv_live_status.setAnimation("lottie/live.json");
            iv_live_status.r();
            iv_live_status.p(true);
        } else {
            iv_live_status.i();
            iv_live_status.setVisibility(View.GONE);
        }

        ImageLoader2.loadImageCircle(mContext, invite.avatar, iv_user_avatar);
        // Level icons go through ImageLoadListener with the arguments 1 and mContext, separate
        // from the circular avatar loader above.
        ImageLoader.getInstance(mContext).displayShowImage(invite.anchorLevelUrl, iv_invite_level, new ImageLoadListener(iv_invite_level, 1, mContext));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
    }

    /**
     * Replaces any earlier listener. Rows that are already bound pick up the new one, because the
     * field is read when the click happens.
     */
    public void setInviteListener(PkInviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    public interface PkInviteListener {
        void onInvite(int roomId, String avatar);
    }
}
