package pkdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.RoomPkInviteBean;
import com.alsania.show.view.InvitePkAnchorsLayout;
import com.alsania.utils.Utils;

import org.json.JSONObject;

import java.util.List;

import app.common.DensityUtils;
import app.pk.ImageLoader2;
import app.response.ServerApi;

/**
 * What the PK dialogs of this package share: a bottom sheet window, the row of anchors (avatar
 * and nickname each) and the PK operation request (the operate codes of PkDialogController).
 */
final class PkDialogs {

    static final int OP_INVITE = 1;
    static final int OP_CANCEL_ALL = 4;
    static final int OP_STOP_INVITE = 6;
    static final int OP_START_AGAIN = 7;
    /** Type code of a PK among several rooms, and of a random multi-room PK. */
    static final int PK_TYPE_MULTI = 3;
    static final int PK_TYPE_RANDOM_MULTI = 6;

    private PkDialogs() {
    }

    static void setBottomSheet(Dialog dialog, View content) {
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Lays the anchors side by side in the row, replacing what it held. */
    static void bindAnchors(InvitePkAnchorsLayout row, List<RoomPkInviteBean> anchors) {
        row.removeAllViews();
        if (anchors == null) {
            return;
        }
        Context context = row.getContext();
        int avatarSize = DensityUtils.dp2px(48);
        for (RoomPkInviteBean anchor : anchors) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(DensityUtils.dp2px(6), 0, DensityUtils.dp2px(6), 0);
            ImageView avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.loadAvatar(anchor.avatar, avatar);
            item.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
            TextView name = new TextView(context);
            name.setText(anchor.nickName);
            name.setTextColor(Color.WHITE);
            name.setTextSize(12);
            name.setMaxLines(1);
            item.addView(name);
            row.addView(item);
        }
    }

    /** Sends a PK operation of the given room; the action runs once the server has taken it, else its message shows. */
    static void sendOperation(Context context, int roomId, int operateCode, int pkTypeCode, final Runnable onSuccess) {
        RequestParams params = new RequestParams();
        params.putInt("roomId", roomId);
        params.putInt("operateCode", operateCode);
        params.putInt("pkTypeCode", pkTypeCode);
        String url = BaseHttpRequest.buildSignedUrl(ServerApi.pkGameInvitedOperateUrl, 1);
        new BaseHttpRequest(url, params, new ResponseParser(1), context).postText((request, result) -> {
            if (result instanceof JSONObject) {
                JSONObject json = (JSONObject) result;
                if (json.optInt(ServerApi.statusCodeKey) == ServerApi.defaultCodeA) {
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                } else {
                    Utils.showToast(json.optString(ServerApi.messageKey));
                }
            }
        });
    }
}
