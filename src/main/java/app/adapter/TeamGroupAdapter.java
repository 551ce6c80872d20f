/*
 * Fills a list with legion groups. Each row shows a two-color name with the group's show id, the
 * member count over capacity, a level badge, the commander's name and a rounded icon, plus a join
 * button. The join button carries its TeamGroupBean as a tag and passes clicks to the listener
 * given to the constructor. Tapping elsewhere on the row opens TeamPersonActivity with the group's
 * id under "jid". setTeamGroups swaps in a new list and refreshes the rows.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamGroupBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;

import java.util.List;

import app.common.AppPrefs;
import app.common.RichTextBuilder;

/**
 * 军团列表adapter
 */
public class TeamGroupAdapter extends BaseAdapter{

    private Context context;
    ImageLoader imageLoader;
    private LoginResultInfo loginInfo;
    private List<TeamGroupBean> teamGroups;
    /**
     * 加入按钮的监听
     */
    private View.OnClickListener joinClickListener;
    private Activity activity;

    public TeamGroupAdapter(Context context,Activity activity,View.OnClickListener joinClickListener) {
        super();
        this.context = context;
        // Read from AppPrefs once, at construction, and not re-read on later binds.
        loginInfo = AppPrefs.getLoginInfo(context);
        this.joinClickListener = joinClickListener;
        this.activity = activity;
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * @param teamGroups 要显示的军团列表
     */
    public void setTeamGroups(List<TeamGroupBean> teamGroups) {
        // The list is stored as given and not copied. Null is allowed and counts as an empty list.
        this.teamGroups = teamGroups;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, which keeps getView from indexing a
        // null list.
        if (teamGroups != null && teamGroups.size() > 0) {
            return teamGroups.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so it only works for positions below getCount.
        return teamGroups.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final TeamGroupViewHolder holder;
        // A row is inflated and its views looked up only when there is no view to recycle. The
        // holder is kept in the view's tag for later binds.
        if (view == null){
            holder = new TeamGroupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.team_group_item, viewGroup, false);
            holder.icon = (ImageView) view.findViewById(R.id.iv_team_group_icon);
            holder.badgeIcon = (ImageView) view.findViewById(R.id.iv_team_bade_icon);
            holder.levelView = (ArmyBadgeView) view.findViewById(R.id.layout_team_group_level);
            holder.nickName = (TextView) view.findViewById(R.id.tv_team_group_nickName);
            holder.numberView = (TextView) view.findViewById(R.id.tv_team_group_number);
            holder.nameView = (TextView) view.findViewById(R.id.tv_team_group_name);
            holder.joinView = (TextView) view.findViewById(R.id.tv_team_group_join);
            view.setTag(holder);
        }else{
            holder = (TeamGroupViewHolder) view.getTag();
        }
        final TeamGroupBean team = teamGroups.get(i);
        // Example: army name "Alpha" and show id 1234 give "Alpha" plus the army_guard string in
        // gray #616161, followed by "(1234)" in red #e22f5a.
        String nameColor = team.getArmyName() + context.getResources().getString(R.string.army_guard);
        String id = "(" + team.getShowId() + ")";
        SpannableString msp = RichTextBuilder.buildTwoColorText(nameColor, Color.parseColor("#616161"), id, Color.parseColor("#e22f5a"));
        holder.nickName.setText(msp);
        // Example: 12 members and a capacity of 50 show as "12/50".
        holder.numberView.setText(team.getTotalMember() + "/" + team.getContainPerson());
        holder.levelView.setBadgeImage(team.getArmyLevel(), team.getLevelNumShow(), team.getAppLevelBgImage());
        holder.nameView.setText(context.getResources().getString(R.string.army_team_commander)+team.getNickName());
        // Rather than letting the loader set the image directly, the listener rounds each loaded
        // bitmap before putting it on this row's icon.
        imageLoader.displayImage(team.getArmyIconUrl(), holder.icon, new TeamAvatarListener(holder.icon));

        holder.joinView.setText(context.getResources().getString(R.string.join));
        // The click listener is shared by every row, so it has to read the tag from the clicked
        // view to know which team to join.
        holder.joinView.setTag(team);
        holder.joinView.setOnClickListener(joinClickListener);

        // A new listener is made on each bind, so the captured team always matches the data this
        // recycled row now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent trendIntent = new Intent(context, TeamPersonActivity.class);
                trendIntent.putExtra("jid", team.getId());
                context.startActivity(trendIntent);
            }
        });

        return view;
    }

    public class TeamAvatarListener implements ImageLoader.ImageListener {

        private ImageView imageView;

        public TeamAvatarListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }

        /**
         * Rounds the bitmap with Utils.roundBitmap using 0.0F before setting it. onErrorResponse
         * does nothing, so a failed load leaves the icon as it was.
         */
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            Bitmap bitmap = response.getBitmap();
            Bitmap bmp = Utils.roundBitmap(bitmap, 0.0F);
            imageView.setImageBitmap(bmp);
        }
    }

    /**
     * Caches one row's views so that recycled rows skip findViewById.
     */
    private class TeamGroupViewHolder{
        ImageView icon;
        ImageView badgeIcon;
        TextView nickName;
        TextView numberView;
        TextView nameView;
        TextView joinView;
        ArmyBadgeView levelView;
    }

}
