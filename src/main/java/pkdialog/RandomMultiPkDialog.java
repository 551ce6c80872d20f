package pkdialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.drameren.ui.R;
import com.alsania.ui.show.AudioShowActivity;

import app.pk.databinding.DialogRandomMultiPkMatchBinding;

/**
 * Random multi-room PK (dialog_random_multi_pk_match): one button applies the host's room to
 * matching and, while it is matching, cancels it; the state changes once the server has taken
 * the request. "Back" closes the dialog and tells the given listener.
 */
public class RandomMultiPkDialog extends Dialog {

    private final int roomId;
    private final DialogRandomMultiPkMatchBinding binding;
    private boolean matching;

    public RandomMultiPkDialog(AudioShowActivity activity, int roomId, boolean isStart,
                               final View.OnClickListener backListener) {
        super(activity, R.style.dialog_transparent);
        this.roomId = roomId;
        binding = DialogRandomMultiPkMatchBinding.inflate(LayoutInflater.from(activity));
        PkDialogs.setBottomSheet(this, binding.getRoot());
        binding.tvRandomMultiMatchRule.setText("随机匹配在线主播，3-4人开始多人PK");
        binding.ivBack.setOnClickListener(v -> {
            dismiss();
            if (backListener != null) {
                backListener.onClick(v);
            }
        });
        binding.rlPkMatchCancel.setOnClickListener(v -> {
            if (!matching) {
                PkDialogs.sendOperation(getContext(), roomId, PkDialogs.OP_INVITE,
                        PkDialogs.PK_TYPE_RANDOM_MULTI, () -> setMatching(true));
            } else {
                PkDialogs.sendOperation(getContext(), roomId, PkDialogs.OP_CANCEL_ALL,
                        PkDialogs.PK_TYPE_RANDOM_MULTI, () -> setMatching(false));
            }
        });
        setMatching(isStart);
    }

    private void setMatching(boolean matching) {
        this.matching = matching;
        binding.tvRandomMatch.setText(matching ? "取消匹配" : "随机匹配");
        binding.ivBack.setVisibility(matching ? View.GONE : View.VISIBLE);
    }
}
