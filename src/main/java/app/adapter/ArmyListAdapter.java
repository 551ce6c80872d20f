/*
 * Feeds a ranked list of armies into a list view, one row per army showing rank, badge, name,
 * circular icon and a contribution value, and opens TeamPersonActivity for the tapped army. The
 * constructor and updateArmies both replace the adapter's own copy of the list, and updateArmies
 * also asks the list to redraw. getView reuses rows through a holder stored as the view's tag, so
 * each bind has to set every field again.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.pk.ImageLoader2;
import com.drameren.ui.R;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.view.ArmyBadgeView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 军团排名
 */
public class ArmyListAdapter extends BaseAdapter {

    /**
     * Bold font loaded once from the app's assets in the constructor and applied to every rank
     * label.
     */
    private Typeface typeface;
    /**
     * The adapter's own list: clear then addAll copies the caller's elements in, so later changes
     * to the caller's list show only after updateArmies.
     */
    private CopyOnWriteArrayList<ArmyListBean> armies = new CopyOnWriteArrayList<ArmyListBean>();
    private Activity activity;
    private AssetManager assets;

    public ArmyListAdapter(Activity context, List<ArmyListBean> armies) {
        super();

        this.activity = context;
        this.armies.clear();
        this.armies.addAll(armies);

        assets = context.getAssets();
        typeface = Typeface.createFromAsset(assets, "fonts/OSWALDBOLD.TTF");
    }

    /**
     * Swaps in a new set of armies and calls notifyDataSetChanged so the list asks again for
     * getCount and getView.
     */
    public void updateArmies(List<ArmyListBean> armies) {
        this.armies.clear();
        this.armies.addAll(armies);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return armies.size();
    }

    @Override
    public Object getItem(int position) {
        return armies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow row positions, not armies, so an army's id changes if updateArmies reorders
        // the list.
        return position;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    static class ArmyItemHolder {
        private TextView nameText;
        private TextView rankText;
        private ImageView iconView;
        private TextView contributionText;
        private ArmyBadgeView badgeView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArmyItemHolder armyItemHolder;
        View view;
        // A null convertView means there is no row to recycle, so one is inflated using the parent
        // for layout params but not attached to it yet.
        if (convertView == null) {
            armyItemHolder = new ArmyItemHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_army_listview, parent, false);
            armyItemHolder.nameText = (TextView) view.findViewById(R.id.textView_item_army_listview_armyname_army);
            armyItemHolder.badgeView = (ArmyBadgeView) view.findViewById(R.id.layout_army_badge_army);
            armyItemHolder.contributionText = (TextView) view.findViewById(R.id.textView_item_army_listview_contribution_army);
            armyItemHolder.iconView = (ImageView) view.findViewById(R.id.imageView_item_army_listview);
            armyItemHolder.rankText = (TextView) view.findViewById(R.id.textView_item_army_listview_left);
            view.setTag(armyItemHolder);

        } else {
            view = convertView;
            armyItemHolder = (ArmyItemHolder) view.getTag();
        }
        final ArmyListBean army = armies.get(position);
        armyItemHolder.rankText.setTypeface(typeface);
        armyItemHolder.rankText.setText("" + army.getRank());
        armyItemHolder.rankText.setTextColor(Color.parseColor("#c1c1c1"));
        armyItemHolder.badgeView.setBadgeImage(army.getArmyLevel(), army.getLevelNumShow(), army.getBadgeUrl());
        armyItemHolder.nameText.setText(army.getArmyName());
        ImageLoader2.loadImageCircle(activity, army.getArmyIconUrl(), armyItemHolder.iconView);
        armyItemHolder.contributionText.setText("荣耀值:" + army.getConValue());
        // The listener is replaced on every bind so that a recycled row opens the army it now
        // shows, passing that army's id as "jid" and its name as "name".
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TeamPersonActivity.class);
                intent.putExtra("jid", army.getId());
                intent.putExtra("name", army.getArmyName());
                activity.startActivity(intent);
            }
        });
        return view;
    }
}
