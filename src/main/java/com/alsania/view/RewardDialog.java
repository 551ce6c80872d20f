/*
 * Runs a card-picking reward dialog. setRewards resets the state and shows one marker button per
 * allowed pick; show binds the first reward list to the grid and opens the dialog; each grid tap
 * flips a card and records its id. Once the pick limit is reached, the grid switches to the second
 * list, every card still face down is flipped, and the commit button appears. Commit closes the
 * dialog, sends the comma-joined ids and clears the state. Each flip is two half turns linked by
 * FlipEndListener and RevealRunnable.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.drameren.ui.R;
import com.alsania.domain.Reward;

import app.adapter.RewardAdapter;
import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 旋转礼物动画对话框
 *
 */
public class RewardDialog implements android.widget.AdapterView.OnItemClickListener{
	private Button commitButton;
	private ArrayList<Button> selectButtons;
	private GridView gridView;
	private View contentView;
	private Dialog dialog;
	private RewardAdapter adapter;
	private Context context;
	private ArrayList<Reward> rewards;
	private ArrayList<Reward> refreshedRewards;
	
	private StringBuilder selectedIds;
	private int rewardCount;
	private int selectedCount;
	/**
	 * One shared instance lives in a static field; the context given on the first getInstance call
	 * is kept and later contexts are ignored.
	 */
	private static RewardDialog instance;
	/**
	 * 工厂返回实例
	 */
	public static RewardDialog getInstance(Context context){
		if(instance == null){
			instance = new RewardDialog(context);
		}
		return instance;
	}
	private RewardDialog(Context context){
		selectedCount = 0;
		this.context = context;
		selectButtons = new ArrayList<Button>();
		selectedIds = new StringBuilder();
		dialog = new Dialog(context, R.style.dialog);
		initViews();
	}
	/**
	 * 翻转卡片
	 */
	private void flipCard(View v,float fromDegree,float endDegree){
		float centreX = v.getWidth() / 2.0f;
		float centreY = v.getHeight() / 2.0f;
		// With reverse set, the card recedes as it turns, and the listener starts the second half
		// when this one ends.
		FlipAnimation flip = new FlipAnimation(fromDegree, endDegree, centreX, centreY, 310.0f, true);
        flip.setDuration(500);
        flip.setFillAfter(true);
        flip.setInterpolator(new AccelerateInterpolator());
        flip.setAnimationListener(new FlipEndListener(v)); 
        v.startAnimation(flip);
	}
	
	public class FlipAnimation extends Animation {
		private final float fromDegrees;
	    private final float toDegrees;
	    private final float centerX;
	    private final float centerY;
	    private final float depth;
	    private final boolean reverse;
	    private Camera camera;
	    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse) {
	    	this.fromDegrees = fromDegrees;
	        this.toDegrees = toDegrees;
	        this.centerX = centerX;
	        this.centerY = centerY;
	        this.depth = depth;
	        this.reverse = reverse;
	    }
	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	    	 final float fromDegrees = this.fromDegrees;
	         // Linear blend of the two angles by interpolated time; from 0 to 90 at time 0.5 this
	         // gives 45 degrees.
	         float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
	         final float centreX = this.centerX;
	         final float centreY = this.centerY;
	         final Camera camera = this.camera;
	         final Matrix matrix = t.getMatrix();
	         camera.save();
	         // With reverse, the card moves from depth 0 to the full depth (155 at time 0.5);
	         // otherwise it comes back from the full depth to 0, so the two halves meet at the far
	         // point.
	         if (reverse) {
	             camera.translate(0.0f, 0.0f, (depth * interpolatedTime));
	         } else {
	             camera.translate(0.0f, 0.0f, (depth * (1.0f - interpolatedTime)));
	         }
	         camera.rotateY(degrees);
	         camera.getMatrix(matrix);
	         camera.restore();
	         // Shifting the origin to the view center before the rotation and back afterwards
	         // makes the card turn about its middle instead of its top-left corner.
	         matrix.preTranslate(-centreX, -centreY);
	         matrix.postTranslate(centreX, centreY);
	    }
	    @Override
	    public void initialize(int width, int height, int parentWidth, int parentHeight) {
	        super.initialize(width, height, parentWidth, parentHeight);
	        // The Camera exists only after initialize, which the animation framework calls before
	        // the first applyTransformation.
	        camera = new Camera();
	    }
	}
	/**
	 * 动画执行的监听，执行翻转结束。
	 */
	private final class FlipEndListener implements Animation.AnimationListener{
		private final View view;
		
		private FlipEndListener(View view) {
			this.view = view;
		}

		public void onAnimationEnd(Animation animation) {
			// Posting starts the second half on a later pass of the view's queue, not inside the
			// end callback of the first.
			view.post(new RevealRunnable(view));
		}

		public void onAnimationRepeat(Animation animation) { }
		public void onAnimationStart(Animation animation) { }
	}
	/**
	 * 执行反转的过程
	 */
	private final class RevealRunnable implements Runnable{
		private final View view;

        public RevealRunnable(View view) {
			this.view = view;
		}

        public void run() {
            final float centreX = view.getWidth() / 2.0f;
            final float centreY = view.getHeight() / 2.0f;

            // At the edge-on point the front image is hidden and the gift layout is shown, so the
            // second half turns from -90 to 0 with the new face visible.
            view.findViewById(R.id.iv_front).setVisibility(View.GONE);
            view.findViewById(R.id.rl_gift).setVisibility(View.VISIBLE);

            final FlipAnimation rotation =
                    new FlipAnimation(-90, 0, centreX, centreY, 310.0f, false);
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(rotation);
        }
    }
	/**
	 * 清空选中状态，数据
	 */
	private void clearSelection() {
		if(rewards != null){
			// These are the very lists handed to setRewards, so the caller's lists are emptied
			// too.
			rewards.clear();
		}
		if(refreshedRewards != null){
			refreshedRewards.clear();
		}
		commitButton.setVisibility(View.GONE);
		selectedCount = 0;
		selectedIds.delete(0, selectedIds.length());
	}
	/**
	 * 提交选中的礼物
	 */
	private void submitRewards(){
		// Nothing is sent when no card was picked.
		if(selectedIds.length() > 0){
			String ids = selectedIds.toString();
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("fuid", AppPrefs.getUser(context).getUserId());
			params.put("reward_ids", ids);
			params.put("day", rewardCount);
			// The request carries the user id, the picked ids and the pick limit under the key
			// day.
			TaskManager.execute(new TaskParams(10087, params), context);
		}
	}
	
	private void initViews(){
		contentView = View.inflate(context, R.layout.reward_dialog, null);
		commitButton = (Button)contentView.findViewById(R.id.bt_commit);
		gridView = (GridView)contentView.findViewById(R.id.gv);
		gridView.setOnItemClickListener(this);
		selectButtons.add((Button)contentView.findViewById(R.id.bt1));
		selectButtons.add((Button)contentView.findViewById(R.id.bt2));
		selectButtons.add((Button)contentView.findViewById(R.id.bt3));
		commitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Submitting must come before clearSelection, which empties the id builder that
				// submitRewards reads.
				dialog.dismiss();
				submitRewards();
				clearSelection();
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Reward reward = (Reward)parent.getItemAtPosition(position);
		// Taps beyond the pick limit and repeat taps on a card already turned are ignored.
		if(selectedCount < rewardCount && !reward.isClicked){
			flipCard(view, 0, 90);
			reward.isClicked = true;
			// Ids are joined with commas; for example, picks 7 then 12 give "7,12".
			if(selectedIds.length() > 0){
				selectedIds.append("," + reward.reward_Id);
			}else{
				selectedIds.append(reward.reward_Id);
			}
			// selectedCount indexes the next marker button to light, so the limit can be no higher
			// than the three buttons.
			selectButtons.get(selectedCount).setSelected(true);
			selectedCount ++;
			if(selectedCount == rewardCount){
				// Runs one second later, after both 500 ms halves of the last pick's flip.
				view.postDelayed(new Runnable() {
					public void run() {
						adapter.refreshRewards(refreshedRewards);
						for(Button button : selectButtons){
							button.setVisibility(View.GONE);
						}
						for(int i=0;i<gridView.getChildCount();i++){
							View v = gridView.getChildAt(i);
							// Only children still showing the front image are flipped, so picked
							// cards are not turned again.
							if(v.findViewById(R.id.iv_front).getVisibility() == View.VISIBLE){
								flipCard(gridView.getChildAt(i), 0, 90);
							}
						}
						commitButton.setVisibility(View.VISIBLE);
					}
				}, 1000);
			}
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 检测礼物奖励的显示
	 */
	public void setRewards(int rewardCount,ArrayList<Reward> rewards,ArrayList<Reward> refreshedRewards){
		// The previous round is cleared first, which also empties the previous lists.
		clearSelection();
		this.rewardCount = rewardCount;
		this.rewards = rewards;
		this.refreshedRewards = refreshedRewards;
		// rewardCount must not exceed the three marker buttons; buttons above the count keep
		// whatever visibility they already had.
		for(int i=0;i<rewardCount;i++){
			selectButtons.get(i).setVisibility(View.VISIBLE);
			selectButtons.get(i).setSelected(false);
		}
	}
	
	public void show(boolean flag,boolean isBackOutSide){
		// A new adapter is built from the current first list on every show, so setRewards has to
		// come before show.
		adapter = new RewardAdapter(rewards, context);
		gridView.setAdapter(adapter);
		Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
		// The minimum width is 80 percent of the display, e.g. 864 pixels on a screen 1080 wide.
		contentView.setMinimumWidth((int)(display.getWidth() * 0.8f));
		dialog.setContentView(contentView);
		dialog.setCancelable(flag);
		dialog.setCanceledOnTouchOutside(isBackOutSide);
		// Without an Activity context the window type is changed, and the second setType call is
		// the one that stays in effect.
		if(!(context instanceof Activity)){
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}
	public void dismiss(){
		dialog.dismiss();
	}
	public boolean isShowing(){
		return dialog.isShowing();
	}

	/** A reward pick is going on from show until the commit closes the dialog. */
	public boolean isPlaying(){
		return isShowing();
	}

	public boolean isRewardShowing(){
		return isShowing();
	}

	/** Closes the dialog when the app goes to the background. */
	public void hideReward(){
		// Unlike commit, this keeps the picks and ids; only setRewards or commit clears them.
		if(isShowing()){
			dismiss();
		}
	}

	/** Takes the dialog off the screen (an incoming call) and keeps the picks made so far. */
	public void pause(){
		if(isShowing()){
			dialog.hide();
		}
	}
}
