/*
 * Feeds a list view of room audience members: each row shows the member's avatar, an optional
 * guardian badge and an optional tag image. Tapping the avatar or the badge asks the hosting
 * AudioShowActivity to show that member's user card. Rows follow the view-holder pattern, so a
 * recycled row is rebound from its cached holder, and every optional element is explicitly shown
 * or hidden on each bind. The member list is replaced wholesale through setMembers, and all images
 * go through one shared ImageLoader.
 */
package app.show.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.RoomMemberInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import app.common.ImageViewListener;

public class AudienceListAdapter extends BaseAdapter {

    /**
     * Stored as passed, not copied; null until setMembers is first called.
     */
    private ArrayList<RoomMemberInfo> audiences;
    private LayoutInflater inflater;
    private AudioShowActivity activity;
    private ImageLoader imageLoader;

    public AudienceListAdapter(AudioShowActivity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(activity);
    }

    /**
     * Replaces the whole list and asks the list view to rebuild its visible rows.
     */
    public void setMembers(ArrayList<RoomMemberInfo> members) {
        audiences = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows before data arrives.
        if (audiences != null)
            return audiences.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return audiences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids are not stable across setMembers calls.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudienceViewHolder holder = null;
        // A new row inflates the layout once and caches its four child views in a holder kept as
        // the row's tag; a recycled row reads that holder back instead of searching again.
        if (convertView == null) {
            holder = new AudienceViewHolder();
            convertView = inflater.inflate(R.layout.live_audience_list_item, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_audience_item_avatar);
            holder.guardianView = (ImageView) convertView.findViewById(R.id.iv_audience_item_avatar_guardian);
            holder.tagView = (ImageView) convertView.findViewById(R.id.iv_audience_item_tag);
            holder.tagLayout = (RelativeLayout) convertView.findViewById(R.id.rl_xiang_lian);
            convertView.setTag(holder);
        } else {
            holder = (AudienceViewHolder) convertView.getTag();
        }
        RoomMemberInfo info = audiences.get(position);
        // The uid travels on the view tag and is read back on click, so the listener opens the
        // card of the member bound now, even after the row has been recycled for another position.
        holder.avatarView.setTag(info.uid);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                activity.showUserCard((Integer) v.getTag());

            }
        });
        imageLoader.displayImage(info.headUrl, holder.avatarView, new ImageViewListener(holder.avatarView));
        // The guardian level picks the badge: level 3 builds the key "room.member.wand.3", whose
        // URL comes from ResourceManager; zero or less hides the badge.
        if (info.guardian > 0) {
            holder.guardianView.setVisibility(View.VISIBLE);
            String key = "room.member.wand." + info.guardian;
            String url = ResourceManager.getConstantsString(key);
            imageLoader.displayImage(url, holder.guardianView);
        } else {
            holder.guardianView.setVisibility(View.GONE);
        }
        holder.guardianView.setTag(info.uid);
        holder.guardianView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.showUserCard((Integer) v.getTag());
            }
        });

        // Both branches set visibility and background, so a recycled row never keeps the tag of
        // its previous member.
        if (!TextUtils.isEmpty(info.tagUrl)) {
            imageLoader.displayImage(Utils.resolveImageUrl(info.tagUrl), holder.tagView);
            holder.tagLayout.setBackgroundResource(R.drawable.level_lian);
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
            holder.tagLayout.setBackgroundDrawable(null);
        }
        return convertView;
    }

    /**
     * Cache of one row's child views, filled once when the row is inflated.
     */
    class AudienceViewHolder {
        ImageView avatarView;
        ImageView tagView;
        RelativeLayout tagLayout;
        ImageView guardianView;
    }
}
