/*
 * The dialog is built once, and refreshList is called again as matches change. Each call rebinds
 * the room row and restarts the countdown from the new seconds. dismiss stops the timer.
 */
package pkdialog;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;

import com.drameren.ui.R;
import com.alsania.show.bean.RoomPkInviteBean;
import com.alsania.ui.show.AudioShowActivity;

import java.util.ArrayList;
import java.util.List;

import app.pk.databinding.RoomRandomMultiMatchBinding;

/**
 * The rooms matched so far for a random multi-room PK (room_random_multi_match_layout) with the
 * seconds left to match; "cancel" withdraws the host's room from matching.
 */
public class InviteListDialog extends Dialog {

    private final int roomId;
    private final RoomRandomMultiMatchBinding binding;
    private CountDownTimer countDown;

    public InviteListDialog(AudioShowActivity activity, int roomId, int time, ArrayList<RoomPkInviteBean> rooms) {
        super(activity, R.style.dialog_transparent);
        this.roomId = roomId;
        binding = RoomRandomMultiMatchBinding.inflate(LayoutInflater.from(activity));
        PkDialogs.setBottomSheet(this, binding.getRoot());
        binding.tvRandomMatch.setText("匹配中");
        binding.tvCancelMatchOne.setText("取消匹配");
        // The dialog closes only after the server accepts the cancel. Otherwise the toast shows
        // the server's message and the dialog stays open.
        binding.rlPkMatchCancel.setOnClickListener(v -> PkDialogs.sendOperation(getContext(), roomId,
                PkDialogs.OP_CANCEL_ALL, PkDialogs.PK_TYPE_RANDOM_MULTI, this::dismiss));
        refreshList(rooms, time);
    }

    /** New matched rooms and seconds left; zero or less shows no countdown. */
    public void refreshList(List<RoomPkInviteBean> rooms, int seconds) {
        PkDialogs.bindAnchors(binding.flMatchList, rooms);
        // The previous timer must stop first, or two timers would both write the label.
        cancelCountDown();
        if (seconds <= 0) {
            binding.tvCancelMatchTwo.setVisibility(View.GONE);
            return;
        }
        binding.tvCancelMatchTwo.setVisibility(View.VISIBLE);
        binding.tvCancelMatchTwo.setText(seconds + "s");
        // The long multiply keeps large second counts from overflowing int, and the timer ticks
        // once a second.
        countDown = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This rounds up so the label matches the whole seconds left: with 2,400 ms left
                // it shows "3s", not "2s".
                binding.tvCancelMatchTwo.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the count reaches zero, the label hides, the same as a refresh with zero
                // seconds.
                binding.tvCancelMatchTwo.setVisibility(View.GONE);
            }
        }.start();
    }

    private void cancelCountDown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }

    @Override
    public void dismiss() {
        // Without this, the timer would keep running and updating the view after the dialog
        // closes.
        cancelCountDown();
        super.dismiss();
    }
}
