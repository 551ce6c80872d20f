/*
 * Backs a set of reward tiles, drawing each Reward with its bitmap, an optional value label and a
 * dark mask that stays until the reward is clicked. refreshRewards rebuilds the list so that
 * clicked rewards keep their positions while the other positions are refilled in random order,
 * drawing first from the new data, and then redraws. The constructor rejects a null or empty list,
 * so getItem and getCount start from a non-empty list.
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

import com.drameren.ui.R;
import com.alsania.domain.Reward;

import app.common.FileLogger;

import java.util.ArrayList;
import java.util.Random;

public class RewardAdapter extends BaseAdapter {
    private ArrayList<Reward> rewards;
    private LayoutInflater inflater;

    public RewardAdapter(ArrayList<Reward> rewards, Context context) {
        if (rewards == null || rewards.isEmpty()) {
            throw new IllegalArgumentException(
                    "the data of Adapter can't be Empty !");
        }
        inflater = LayoutInflater.from(context);
        this.rewards = rewards;
    }

    //刷新数据
    public void refreshRewards(ArrayList<Reward> refreshDatas){
        // Only an initial capacity; the new list ends up the same size as the old one.
        int number = 9;
        ArrayList<Reward> n_rewards = new ArrayList<>(number);
        ArrayList<Reward> temp = new ArrayList<>();
        ArrayList<Integer> unclickRewardsIndex = new ArrayList<>();
        ArrayList<Integer> clickRewardsIndex = new ArrayList<>();
        ArrayList<Integer> tempIndexs = new ArrayList<>();
        // Splits the current positions into clicked ones, which keep their place, and unclicked
        // ones, which are refilled.
        for (int i = 0; i < rewards.size(); i++) {
            if(rewards.get(i).isClicked){
                clickRewardsIndex.add(i);
            }else {
                unclickRewardsIndex.add(i);
            }
        }
        // The new data comes first and the old unclicked rewards follow, so the picks below take
        // from the new data before any old entry.
        temp.addAll(refreshDatas);
        for (int i=0;i<unclickRewardsIndex.size();i++){
            temp.add(rewards.get(unclickRewardsIndex.get(i)));
        }

        Random random = new Random();
        int count1 = 0;
        // Builds a random permutation of 0 to k-1, where k is the number of unclicked positions,
        // by retrying until each index has been picked once.
        while (count1<unclickRewardsIndex.size()){
            int i = random.nextInt(unclickRewardsIndex.size());
            if(!tempIndexs.contains(i)){
                tempIndexs.add(i);
                count1++;
            }
        }

        // Takes the first k entries of temp in the shuffled order; for example, with 9 rewards of
        // which 2 are clicked, k is 7, and if the new data holds at least 7 items all 7 come from
        // it.
        for (int i = 0; i < tempIndexs.size(); i++) {
           n_rewards.add(temp.get(tempIndexs.get(i)));
        }

        for (int j = 0; j < clickRewardsIndex.size(); j++) {
            // Clicked positions are inserted in ascending order, so each index is at most the
            // current size and lands at its old position: clicked positions 2 and 5 end up at 2
            // and 5 again.
            n_rewards.add(clickRewardsIndex.get(j), rewards.get(clickRewardsIndex.get(j)));
        }

        rewards = n_rewards;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        RewardViewHolder holder = null;
        if (convertView == null) {
            holder = new RewardViewHolder();
            convertView = inflater.inflate(R.layout.reward_item, null, false);
            holder.frontImage = (ImageView) convertView
                    .findViewById(R.id.iv_front);
            holder.giftLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_gift);
            holder.giftImage = (ImageView) holder.giftLayout
                    .findViewById(R.id.iv_gift);
            holder.valueText = (TextView) holder.giftLayout
                    .findViewById(R.id.tv_value);
            holder.blackMask = (ImageView) holder.giftLayout
                    .findViewById(R.id.iv_black);
            convertView.setTag(holder);
        } else {
            holder = (RewardViewHolder) convertView.getTag();
        }
        Reward reward = getItem(i);
        // Reads the bitmap size for logging, so every reward shown here must carry a bitmap.
        FileLogger.logToConsole("Bitmap", "w "+reward.bitmap.getWidth()+"; h "+reward.bitmap.getHeight());
        // The mask covers an unclicked reward and is hidden once the reward is clicked.
        if (reward.isClicked) {
            holder.blackMask.setVisibility(View.INVISIBLE);
        } else {
            holder.blackMask.setVisibility(View.VISIBLE);
        }
        // The value label appears only for a positive value and joins the number with the type
        // string.
        if (reward.vlaue > 0) {
            holder.valueText.setVisibility(View.VISIBLE);
            holder.valueText.setText(reward.vlaue + reward.getType());
        } else {
            holder.valueText.setVisibility(View.GONE);
        }
        holder.giftImage.setImageBitmap(reward.bitmap);

        return convertView;
    }

    @Override
    public Reward getItem(int i) {
        return rewards.get(i);
    }

    @Override
    public int getCount() {
        return rewards.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class RewardViewHolder {
        public ImageView frontImage;
        public RelativeLayout giftLayout;
        public ImageView giftImage;
        public TextView valueText;
        public ImageView blackMask;
    }
}
