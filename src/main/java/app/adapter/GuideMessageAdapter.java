/*
 * Lists guide messages in a dialog, each row showing an image plus the first action's text and
 * button label. Tapping the button runs task 10073 through TaskManager and hands the message's
 * actions to the ShowselfService context, which executes the first one unless it is type 3.
 * Tapping the text toggles it between 3 and 20 lines, and the previously tapped text is collapsed
 * first through the shared lastExpandedText.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import app.common.AppPrefs;
import app.message.GiftHelper;
import app.request.TaskManager;
import app.request.TaskParams;
import com.drameren.ui.R;
import com.alsania.domain.GuideActionInfo;
import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowselfService;
import com.alsania.view.FoxDialogManager;

import java.util.HashMap;
import java.util.List;

/**
 * 妖妖灵聊天界面列表适配器
 */

public class GuideMessageAdapter extends BaseAdapter {

    private Context context;
    private List<GuideMessageInfo> messages;
    private FoxDialogManager guideCallback;
    private Dialog dialog;
    ImageLoader imageLoader;

    public GuideMessageAdapter(Context _context, List<GuideMessageInfo> messages, FoxDialogManager guideCallback, Dialog dialog) {
        this.context = _context;
        this.messages = messages;
        this.guideCallback = guideCallback;
        this.dialog = dialog;

        this.imageLoader = ImageLoader.getInstance(_context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return (null == messages) || messages.size() <= 0 ? 0 : this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not used, so no row state such
        // as expanded text carries over from one message to another.
        View view = View.inflate(context, R.layout.foxdialog_item, null);
        ImageView iv_message_icon = (ImageView) view.findViewById(R.id.iv_message_icon);
        TextView tv_message_content = (TextView) view.findViewById(R.id.tv_message_content);
        Button btn_message_action = (Button) view.findViewById(R.id.btn_message_action);

        GuideMessageInfo messageInfo = this.messages.get(position);
        List<GuideActionInfo> actions = messageInfo.getAction_arrays();
        GuideActionInfo actionInfo = null;
        // Only the first action supplies the row's text and button label; with no actions, both
        // keep the layout's defaults.
        if (actions != null && actions.size() > 0)
            actionInfo = actions.get(0);
        imageLoader.displayImage(messageInfo.getFoximage(), iv_message_icon);

        if (null != actionInfo) {
            tv_message_content.setText(actionInfo.getContent());
            btn_message_action.setText(actionInfo.getFirst_button());
        }

        // The text listener gets a null message because the text branch of onClick never reads it.
        tv_message_content.setOnClickListener(new GuideActionClickListener(null));
        btn_message_action.setOnClickListener(new GuideActionClickListener(messageInfo));

        return view;
    }

    /**
     * Text view that was tapped last, shared by all rows, so tapping another message's text
     * collapses this one.
     */
    private TextView lastExpandedText;

    /**
     * Dispatches on the clicked view's id, so one class serves both the action button and the
     * message text.
     */
    private class GuideActionClickListener implements View.OnClickListener {

        private GuideMessageInfo message;

        public GuideActionClickListener(GuideMessageInfo message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_message_action) { // 操作按钮
                List<GuideActionInfo> actions = this.message.getAction_arrays();
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                map.put("type", 2);
                map.put("pushid", 0);
                // Integer.parseInt throws NumberFormatException if foxid is not a decimal integer,
                // and that happens before the task is run.
                map.put("foxid", Integer.parseInt(this.message.getFoxid()));
                TaskParams params = new TaskParams(10073, map);

                TaskManager.execute(params, context);

                if (null != actions && actions.size() > 0) {
                    /**
                     * 跳转到对应的 界面之后， 将未处理的list 存进去 并且设置当前已经展示过的提示数组 设置触发后的回调函数
                     */
                    ShowselfService service = (ShowselfService) context;
                    // The cast above throws ClassCastException unless the adapter was built with a
                    // ShowselfService as its context.
                    service.setGuideActions(actions);
                    service.setActionTag(this.message.getFoxid());
                    service.setPopupView(guideCallback);
                    service.setGuideIndex(0);
                    GuideActionInfo current = actions.get(0);
                    // An action of type 3 is not executed here; types 2 and 3 both remove this
                    // message for the signed-in user.
                    int actionType = Integer.parseInt(current.getAction_type());
                    if (actionType != 3)
                        ((ShowselfService) context).executeAction(current);
                    if (actionType == 2 || actionType == 3) {
                        GiftHelper h = GiftHelper.getInstance();
                        LoginResultInfo info = AppPrefs.getLoginInfo(context);
                        h.removeGuideMessage(this.message.getFoxid(), info.getUserId());
                        // Only the dialog closes while other guide messages remain for the user;
                        // when none remain, hideFox is called on the manager instead.
                        if (h.getGuideMessageCount(info.getUserId()) > 0)
                            dialog.dismiss();
                        else
                            guideCallback.hideFox();
                    }
                }
            } else if (id == R.id.tv_message_content) { // 点击文本事件
                // When a different text is tapped, the previous one is collapsed and tagged "3",
                // so its next tap expands it again.
                if (null != lastExpandedText && !lastExpandedText.equals(v)) {
                    lastExpandedText.setMaxLines(3);
                    lastExpandedText.setTag("3");
                }
                TextView contentText = (TextView) v;

                // The layout starts the tag at "3" (collapsed, as its maxLines), and each tap sets
                // it again, so the tag always holds a number.
                Integer maxLines = Integer.parseInt((String) contentText.getTag());
                if (null != maxLines) {
                    // A tag of "3" expands the text to 20 lines, and any other number collapses it
                    // back to 3, so repeated taps on one text alternate.
                    if (maxLines != 3) {
                        contentText.setMaxLines(3);
                        contentText.setTag("3");
                    } else {
                        contentText.setMaxLines(20);
                        contentText.setTag("20");
                    }
                } else {
                    contentText.setMaxLines(20);
                    contentText.setTag("20");
                }
                lastExpandedText = contentText;
            }
        }
    }
}
