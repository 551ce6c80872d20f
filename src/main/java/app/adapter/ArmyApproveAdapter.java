/*
 * Backs a list of ArmyApproveAddBean rows, each showing a nickname, an avatar, a second image, a
 * date line and a state label, plus either a pair of yes/no buttons or a result text. getView
 * reuses recycled rows through a holder kept in the view tag, tags both buttons with the row's
 * bean and routes their clicks to the listener given at construction, so that listener reads the
 * bean back from the clicked view's tag. Each row is laid out in two passes, first by the bean's
 * status and then by its type, and the type pass can override visibility set by the status pass.
 * setBeans swaps the whole list and refreshes the view.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.utils.Utils;
import app.common.AppPrefs;
import app.common.DateUtils;

import java.util.ArrayList;

public class ArmyApproveAdapter extends BaseAdapter {
    /**
     * Backing list; getCount calls size() on it with no null check, so it has to be non-null
     * whenever the list view queries the adapter.
     */
    private ArrayList<ArmyApproveAddBean> beans;
    private Context mContext;
    private LoginResultInfo loginInfo;
    private String userName;
    /**
     * One shared handler for every row's yes and no buttons; it receives the button view, whose
     * tag holds that row's bean.
     */
    private View.OnClickListener itemClickListener;

    public ArmyApproveAdapter(Context mContext, ArrayList<ArmyApproveAddBean> beans, View.OnClickListener itemClickListener) {
        this.mContext = mContext;
        this.beans = beans;
        // Login info is read from preferences once here, so a later change of login is only seen
        // by a newly built adapter.
        loginInfo = AppPrefs.getLoginInfo(mContext);
        userName = loginInfo.getUserName();
        this.itemClickListener  = itemClickListener;
    }

    /**
     * Stores the given list reference itself and calls notifyDataSetChanged so the list view
     * re-reads the count and rebinds visible rows.
     */
    public void setBeans(ArrayList<ArmyApproveAddBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Null comes back only when the list itself is null; an out-of-range position still throws
        // from ArrayList.get.
        if (beans != null) {
            return beans.get(position);
        }
        else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a particular bean
        // across setBeans calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ArmyApproveHolder holder;
        // First use of this row: inflate against the parent with attachToRoot false so the list
        // view attaches it, look up each child once and keep them in the holder tag so recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new ArmyApproveHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_listview_army_approveadd, parent, false);
            holder.managerText = (TextView)view.findViewById(R.id.textView_item_army_approveadd_manager);
            holder.nameText = (TextView)view.findViewById(R.id.textView_item_army_approveadd_name);
            holder.stateText = (TextView)view.findViewById(R.id.textView_item_army_approveadd_state);
            holder.timeText = (TextView)view.findViewById(R.id.textView_item_army_approveadd_time);
            holder.resultText = (TextView)view.findViewById(R.id.textViewitem_army_approveadd_result);
            holder.noButton = (Button)view.findViewById(R.id.button_item_army_approveadd_no);
            holder.yesButton = (Button)view.findViewById(R.id.button_item_army_approveadd_yes);
            holder.avatarImage = (ImageView)view.findViewById(R.id.imageView_item_army_approveadd);
            holder.logImage = (ImageView)view.findViewById(R.id.imageView_item_army_approveadd_log);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (ArmyApproveHolder) view.getTag();
        }
        // Tags and listeners are reset on every bind because a recycled row may have last shown
        // another bean; without this a click would report that older bean.
        final ArmyApproveAddBean bean = beans.get(position);
        holder.noButton.setTag(bean);
        holder.yesButton.setTag(bean);
        holder.noButton.setOnClickListener(itemClickListener);
        holder.yesButton.setOnClickListener(itemClickListener);

        // Status 0 shows both buttons and hides the result and manager lines; 1 and 2 hide the
        // buttons and show the manager line with the pass or refuse result text. Any other status
        // changes no visibility, so a recycled row keeps what the previous bean left.
        switch (bean.getStatus()){
            case 0:
                holder.yesButton.setVisibility(View.VISIBLE);
                holder.noButton.setVisibility(View.VISIBLE);
                holder.resultText.setVisibility(View.GONE);
                holder.managerText.setVisibility(View.GONE);
                break;
            case 1:
                holder.resultText.setVisibility(View.VISIBLE);
                holder.yesButton.setVisibility(View.GONE);
                holder.noButton.setVisibility(View.GONE);
                holder.resultText.setText(mContext.getResources().getString(R.string.army_approved_pass));
                holder.managerText.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.resultText.setVisibility(View.VISIBLE);
                holder.yesButton.setVisibility(View.GONE);
                holder.noButton.setVisibility(View.GONE);
                holder.resultText.setText(mContext.getResources().getString(R.string.army_approved_refuse));
                holder.managerText.setVisibility(View.VISIBLE);
                break;
        }

        // Set on every bind even while hidden: the manager label string followed directly by the
        // manager nickname.
        holder.managerText.setText(mContext.getResources().getString(R.string.army_approved_manager)+bean.getManagerNickName());
        holder.nameText.setText(bean.getUserNickName());
        holder.timeText.setText(mContext.getResources().getString(R.string.army_approved_time)+ DateUtils.formatDate(bean.getApplyDate()));
        // The avatar goes through AvatarImageListener, which rounds the bitmap before showing it;
        // the second image is shown as loaded.
        ImageLoader.getInstance(mContext).displayImage(bean.getAvatar(),holder.avatarImage,new AvatarImageListener(holder.avatarImage));
        ImageLoader.getInstance(mContext).displayImage(bean.getNormallmage(), holder.logImage);
        // Runs after the status switch and can override it: type 2 hides the result and manager
        // lines whatever the status, and type 3 hides the result, shows the manager line and
        // replaces the time line with a different label plus the dispose date. For example status
        // 1 with type 3 ends with no buttons, no result text, the manager line visible and the
        // dispose date shown. Type 1 only sets the label in gray.
        switch (bean.getType()) {
            case 1:
                holder.stateText.setText(mContext.getResources().getString(R.string.army_approved_state1));
                holder.stateText.setTextColor(Color.GRAY);
                break;
            case 2:
                holder.stateText.setText(mContext.getResources().getString(R.string.army_approved_state2));
                holder.stateText.setTextColor(Color.parseColor("#FF7DA9"));
                holder.resultText.setVisibility(View.GONE);
                holder.managerText.setVisibility(View.GONE);
                break;
            case 3:
                holder.stateText.setText(mContext.getResources().getString(R.string.army_approved_state3));
                holder.stateText.setTextColor(Color.parseColor("#FF7DA9"));
                holder.resultText.setVisibility(View.GONE);
                holder.managerText.setVisibility(View.VISIBLE);
                holder.timeText.setText(mContext.getResources().getString(R.string.army_approved_time_manager)+ DateUtils.formatDate(bean.getDisposeDate()));
                break;
        }
        return view;
    }

    /**
     * Child views of one inflated row; a single instance lives in each row's tag.
     */
    class ArmyApproveHolder {
        TextView managerText;
        TextView nameText;
        TextView stateText;
        TextView timeText;
        TextView resultText;
        Button noButton;
        Button yesButton;
        ImageView avatarImage;
        ImageView logImage;
    }

    /*
    * 头像图片加载回调
    * */
    public class AvatarImageListener implements ImageLoader.ImageListener{
        private ImageView imageView;
        public AvatarImageListener(ImageView imageView){
            this.imageView = imageView;
        }
        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Swaps in a rounded copy of the delivered bitmap, made by Utils.getRoundBitmap with
            // 0.0F as its second argument.
            imageView.setImageBitmap(Utils.getRoundBitmap(response.getBitmap(), 0.0F));
        }


    }
}
