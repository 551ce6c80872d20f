/*
 * Shows the members of a team. Each row has a nickname, a room id, a rounded avatar and grade
 * image, a contribution count hidden when zero, and a live or rest badge as the background. The
 * divider is hidden under the last row. setMembers swaps the list and redraws. Images are
 * requested through the shared Volley ImageLoader on every bind with a listener that rounds the
 * result.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.TeamProtectMemberBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class TeamProtectMemberAdapter extends BaseAdapter {

    /**
     * Must be non-null: getCount and getView read it without a check.
     */
    private ArrayList<TeamProtectMemberBean> members;
    private Context context;
    private LayoutInflater inflater;

    public TeamProtectMemberAdapter(Context context, ArrayList<TeamProtectMemberBean> members) {
        this.members = members;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list and refreshes at once, so the row count and dividers are recomputed from
     * the new size.
     */
    public void setMembers(ArrayList<TeamProtectMemberBean> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamProtectViewHolder holder;
        // Inflates and caches child views only for new rows; recycled rows take the holder from
        // their tag.
        if (convertView == null) {
            holder = new TeamProtectViewHolder();
            convertView = inflater.inflate(R.layout.team_protect_members_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.iv_team_protect_anchor_head);
            holder.live = (ImageView) convertView.findViewById(R.id.iv_team_protect_anchor_live);
            holder.grade = (ImageView) convertView.findViewById(R.id.iv_team_protect_grade);
            holder.name = (TextView) convertView.findViewById(R.id.tv_team_protect_anchor_name);
            holder.contributions = (TextView) convertView.findViewById(R.id.tv_team_protect_rank_contributions);
            holder.roomId = (TextView) convertView.findViewById(R.id.tv_team_protect_anchor_room_id);
            holder.contributionLayout = (RelativeLayout) convertView.findViewById(R.id.rl_team_protect_rank_contributions);
            holder.divideLine = (ImageView) convertView.findViewById(R.id.iv_divide_line);

            convertView.setTag(holder);
        } else {
            holder = (TeamProtectViewHolder) convertView.getTag();
        }
        TeamProtectMemberBean member = members.get(position);
        holder.name.setText(member.getNickName());
        // The empty-string concatenation passes text to setText; a bare int would select setText's
        // resource-id overload.
        holder.roomId.setText(member.getRoomId() + "");
        // Each image request gets its own listener tied to the target view, so the avatar and
        // grade bitmaps are rounded into the right views.
        ImageLoader.getInstance(context).displayImage(member.getAvatar(), holder.head, new TeamProtectMemberAdapter.TeamProtectImageListener(holder.head));
        ImageLoader.getInstance(context).displayImage(member.getGrade(), holder.grade, new TeamProtectMemberAdapter.TeamProtectImageListener(holder.grade));
        // Exactly 0 hides the contribution block. Any other value shows it, with the count turned
        // into text.
        if (member.getContributions() == 0) {
            holder.contributionLayout.setVisibility(View.GONE);
        } else {
            holder.contributionLayout.setVisibility(View.VISIBLE);
            holder.contributions.setText(member.getContributions() + "");
        }
        // Live status 1 uses the live badge and every other value the rest badge. Both are set as
        // the background on each bind.
        if (member.getLiveStatus() == 1) {
            holder.live.setBackgroundResource(R.drawable.icon_team_protect_live);
        } else {
            holder.live.setBackgroundResource(R.drawable.icon_team_protect_rest);
        }

        // Only the last position hides its divider, so rows moved by recycling or by setMembers
        // get the right state.
        if(position == members.size() - 1){
            holder.divideLine.setVisibility(View.GONE);
        }else{
            holder.divideLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class TeamProtectViewHolder {
        ImageView head;
        ImageView live;
        ImageView grade;
        TextView name;
        TextView contributions;
        TextView roomId;
        RelativeLayout contributionLayout;
        ImageView divideLine;
    }

    /**
     * Shows each loaded bitmap rounded through Utils.toRoundBitmap with 0 as the second argument.
     * On an error the view is left unchanged.
     */
    public class TeamProtectImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public TeamProtectImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
            imageView.setImageBitmap(Utils.toRoundBitmap(imageContainer.getBitmap(), 0));
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {

        }
    }
}
