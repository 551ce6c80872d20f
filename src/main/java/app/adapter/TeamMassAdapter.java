/*
 * Shows team assembly entries as rows. Each row has a 1-based rank, a formatted time, and an HTML
 * sentence built from two string resources around the coloured nickname and room id. It also has a
 * rounded avatar delivered through a Volley ImageLoader listener. The last row swaps which of two
 * divider images is shown. Tapping a row enters that entry's room through RoomEnterHelper.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.ui.show.RoomEnterHelper;
import app.common.DateUtils;
import com.alsania.utils.Utils;

import java.util.List;

public class TeamMassAdapter extends BaseAdapter {

    ImageLoader imageLoader;
    private List<TeamMassListBean> teamMassList;
    private Context context;

    public TeamMassAdapter(Context context, List<TeamMassListBean> teamMassList) {
        this.context = context;
        this.teamMassList = teamMassList;
        this.imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null or empty list reports no rows.
        if (teamMassList != null && teamMassList.size() > 0) {
            return teamMassList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return teamMassList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamMassViewHolder teamMassViewHolder;
        View view;
        // Views are looked up once per new row and cached in a holder on the tag; recycled rows
        // reuse it.
        if (convertView == null) {
            teamMassViewHolder = new TeamMassViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.team_mass_item, parent, false);
            teamMassViewHolder.icon = (ImageView) view.findViewById(R.id.iv_team_mass_icon);
            teamMassViewHolder.rank = (TextView) view.findViewById(R.id.tv_team_mass_rank);
            teamMassViewHolder.time = (TextView) view.findViewById(R.id.tv_team_mass_time);
            teamMassViewHolder.text = (TextView) view.findViewById(R.id.tv_team_mass_text);
            teamMassViewHolder.fg1 = (ImageView) view.findViewById(R.id.team_mass_fg1);
            teamMassViewHolder.fg2 = (ImageView) view.findViewById(R.id.team_mass_fg2);
            view.setTag(teamMassViewHolder);
        } else {
            view = convertView;
            teamMassViewHolder = (TeamMassViewHolder) view.getTag();
        }

        final TeamMassListBean teamMassListBean = teamMassList.get(position);
        // The rank is the list position plus one, for example position 0 shows 1. The empty-string
        // concatenation turns it into text.
        teamMassViewHolder.rank.setText(position + 1 + "");
        teamMassViewHolder.time.setText(DateUtils.formatShortDateTime(teamMassListBean.getMassData()));
        // the nickname is user input, so it is escaped before being rendered as HTML
        String textDesc = context.getResources().getString(R.string.army_assemble_at) + "<font color=\"#e53b77\">" + TextUtils.htmlEncode(teamMassListBean.getNickName()) + "(" + teamMassListBean.getRoomID() + ")</font>"
                + context.getResources().getString(R.string.army_assemble_room);
        teamMassViewHolder.text.setText(Html.fromHtml(textDesc));
        // A new listener is bound to this row's icon on each bind, so the rounded bitmap lands in
        // the view that requested it.
        imageLoader.displayImage(teamMassListBean.getAvatar(), teamMassViewHolder.icon, new TeamMassImageListener(teamMassViewHolder.icon));

        // The last row shows fg2 and hides fg1; every other row does the reverse.
        if (position == teamMassList.size() - 1) {
            teamMassViewHolder.fg1.setVisibility(View.GONE);
            teamMassViewHolder.fg2.setVisibility(View.VISIBLE);
        } else {
            teamMassViewHolder.fg1.setVisibility(View.VISIBLE);
            teamMassViewHolder.fg2.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and captures the current bean, so a recycled row
        // opens the room it now shows. The source passed is UNKNOWN.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomEnterHelper.enterRoomWithUserRoute(context, teamMassListBean.getRoomID(), "", RoomEnterHelper.RoomEnterSource.UNKNOWN.getValue());
            }
        });
        return view;
    }

    private class TeamMassViewHolder {
        ImageView icon, fg1, fg2;
        TextView rank;
        TextView time;
        TextView text;
    }

    /**
     * Receives bitmaps from the Volley ImageLoader and shows them rounded through
     * Utils.toRoundBitmap with a second argument of 0.
     */
    public class TeamMassImageListener implements ImageLoader.ImageListener {

        private ImageView imageView;

        public TeamMassImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * On failure the view keeps whatever image it already had.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }

        /**
         * Volley may call this once with isImmediate true before the download finishes, when the
         * container may not hold a bitmap yet, and again when the image arrives. Each call rounds
         * whatever the container holds.
         */
        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {

            imageView.setImageBitmap(Utils.toRoundBitmap(imageContainer.getBitmap(), 0));
        }
    }
}
