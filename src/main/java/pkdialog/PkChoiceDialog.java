package pkdialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.drameren.ui.R;
import com.alsania.show.bean.RoomPkInviteBean;
import com.alsania.ui.show.AudioShowActivity;

import java.util.ArrayList;

import app.pk.databinding.RoomInvitePkingBinding;

/**
 * The host's choice in a PK among several rooms (room_invite_pking_layout): the rooms in it, and
 * either "PK in progress" while the round runs or "start again" once it has ended; "stop" ends the
 * invitation. Each choice goes to the server and closes the dialog once taken.
 */
public class PkChoiceDialog extends Dialog {

    private final RoomInvitePkingBinding binding;

    public PkChoiceDialog(AudioShowActivity activity, ArrayList<RoomPkInviteBean> rooms, boolean pking) {
        super(activity, R.style.dialog_transparent);
        binding = RoomInvitePkingBinding.inflate(LayoutInflater.from(activity));
        PkDialogs.setBottomSheet(this, binding.getRoot());
        PkDialogs.bindAnchors(binding.flPkMatchList, rooms);
        binding.tvPking.setText("PK中");
        binding.tvStartPkAgain.setText("再来一局");
        binding.tvStopInvite.setText("结束邀请");
        binding.tvStartPkAgain.setOnClickListener(v -> PkDialogs.sendOperation(getContext(), activity.getRoomId(),
                PkDialogs.OP_START_AGAIN, PkDialogs.PK_TYPE_MULTI, this::dismiss));
        binding.tvStopInvite.setOnClickListener(v -> PkDialogs.sendOperation(getContext(), activity.getRoomId(),
                PkDialogs.OP_STOP_INVITE, PkDialogs.PK_TYPE_MULTI, this::dismiss));
        binding.viewEmpty.setOnClickListener(v -> dismiss());
        refreshChoice(pking);
    }

    /** true while the PK round runs; false offers to start again. */
    public void refreshChoice(boolean pking) {
        binding.tvPking.setVisibility(pking ? View.VISIBLE : View.GONE);
        binding.tvStartPkAgain.setVisibility(pking ? View.GONE : View.VISIBLE);
    }
}
