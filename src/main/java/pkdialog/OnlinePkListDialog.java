package pkdialog;

import android.app.Dialog;
import android.view.LayoutInflater;

import com.drameren.ui.R;
import com.alsania.show.bean.RoomPkInviteBean;
import com.alsania.ui.show.AudioShowActivity;

import java.util.ArrayList;

import app.pk.databinding.RoomRandomMultiPkingBinding;

/**
 * The rooms of a running random multi-room PK (room_random_multi_pking_layout), shown to the host
 * of the given room.
 */
public class OnlinePkListDialog extends Dialog {

    public OnlinePkListDialog(AudioShowActivity activity, int roomId, ArrayList<RoomPkInviteBean> rooms) {
        super(activity, R.style.dialog_transparent);
        RoomRandomMultiPkingBinding binding = RoomRandomMultiPkingBinding.inflate(LayoutInflater.from(activity));
        PkDialogs.setBottomSheet(this, binding.getRoot());
        PkDialogs.bindAnchors(binding.flMatchList, rooms);
    }
}
