package com.alsania.show.pk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drameren.ui.R;
import com.alsania.show.bean.ElneNixBean;

import java.util.List;

import app.pk.ImageLoader2;
import app.pk.databinding.ElneNixBinding;
import app.pk.databinding.ElneNixBindingImpl;

/**
 * The top contributors of both sides under the PK header (room_pk_regals_layout): three slots for
 * this room (ally) and three for the opponent (enemy), champion first. A click on a filled slot
 * goes to the listener with the side as the plain tag (true for this room) and the rank index
 * under the slot's own id. In show time the winner's MVP slot is marked.
 */
public class PkRegalsView extends FrameLayout {

    private final ElneNixBinding binding;
    private final ElneNixItemView[] allySlots;
    private final ElneNixItemView[] enemySlots;
    private OnClickListener itemClickListener;
    private boolean showTime;

    public PkRegalsView(Context context) {
        this(context, null);
    }

    public PkRegalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.room_pk_regals_layout, this, true);
        View[] roots = new View[getChildCount()];
        for (int i = 0; i < roots.length; i++) {
            roots[i] = getChildAt(i);
        }
        binding = new ElneNixBindingImpl(null, roots);
        allySlots = new ElneNixItemView[]{binding.regalAllyChampion,
                binding.regalAllyRunnerUp, binding.regalAllyThirdWinner};
        enemySlots = new ElneNixItemView[]{binding.regalEnemyChampion,
                binding.regalEnemyRunnerUp, binding.regalEnemyThirdWinner};
        for (int i = 0; i < allySlots.length; i++) {
            initSlot(allySlots[i], true, i);
            initSlot(enemySlots[i], false, i);
        }
        reset();
    }

    private void initSlot(ElneNixItemView slot, boolean isLocalUser, int index) {
        ImageView avatar = new ImageView(getContext());
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        slot.addView(avatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        slot.setTag(isLocalUser);
        slot.setTag(slot.getId(), index);
        slot.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        });
    }

    public void setOnItemClickListener(OnClickListener listener) {
        itemClickListener = listener;
    }

    /** Binds both sides for the battle round. */
    public void bindPkRanks(List<ElneNixBean> selfRanks, List<ElneNixBean> opponentRanks) {
        showTime = false;
        binding.lottieView.setVisibility(GONE);
        updateRanks(selfRanks, opponentRanks);
    }

    /** Binds both sides for a PK joined in its show-time phase. */
    public void bindShowTimeRanks(List<ElneNixBean> selfRanks, List<ElneNixBean> opponentRanks) {
        showTime = true;
        updateRanks(selfRanks, opponentRanks);
    }

    /** The battle round ended: the ranks are final and the MVP slots are marked. */
    public void switchToShowTime(List<ElneNixBean> selfRanks, List<ElneNixBean> opponentRanks) {
        bindShowTimeRanks(selfRanks, opponentRanks);
    }

    /** New contribution ranks during the current phase. */
    public void updateRanks(List<ElneNixBean> selfRanks, List<ElneNixBean> opponentRanks) {
        setVisibility(VISIBLE);
        bindSide(allySlots, selfRanks);
        bindSide(enemySlots, opponentRanks);
    }

    private void bindSide(ElneNixItemView[] slots, List<ElneNixBean> ranks) {
        for (int i = 0; i < slots.length; i++) {
            ElneNixItemView slot = slots[i];
            ImageView avatar = (ImageView) slot.getChildAt(0);
            ElneNixBean bean = ranks != null && i < ranks.size() ? ranks.get(i) : null;
            if (bean == null) {
                avatar.setImageDrawable(null);
                slot.setBackgroundColor(Color.TRANSPARENT);
                slot.setClickable(false);
                slot.setVisibility(INVISIBLE);
                continue;
            }
            ImageLoader2.loadAvatar(bean.getAvatar(), avatar);
            slot.setBackgroundColor(showTime && bean.isWinnerMvp()
                    ? Color.parseColor("#ffd700") : Color.TRANSPARENT);
            slot.setClickable(true);
            slot.setVisibility(VISIBLE);
        }
    }

    /** Empties both sides and hides the view until the next PK binds it. */
    public void reset() {
        showTime = false;
        bindSide(allySlots, null);
        bindSide(enemySlots, null);
        binding.lottieView.setVisibility(GONE);
        setVisibility(GONE);
    }
}
