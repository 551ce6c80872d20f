/*
 * Shows a team badge made of a badge image, an optional label, and the medal level drawn as one
 * small digit image per decimal digit. The image comes from a URL or, when the URL is empty, from
 * a local drawable. setBadge finds the child views of the inflated army_badge_layout on every call
 * and rebuilds the digit row from scratch. BadgeImageListener resizes the badge image view once
 * the remote bitmap arrives.
 */
package com.alsania.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.DensityUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;

/**战队等级*/
public class ArmyBadgeView extends RelativeLayout {
	/**图片id*/
	private int[] badgeResIds = { R.drawable.showself_team_teamlevel_num_0, R.drawable.showself_team_teamlevel_num_1,
			R.drawable.showself_team_teamlevel_num_2, R.drawable.showself_team_teamlevel_num_3,
			R.drawable.showself_team_teamlevel_num_4, R.drawable.showself_team_teamlevel_num_5,
			R.drawable.showself_team_teamlevel_num_6, R.drawable.showself_team_teamlevel_num_7,
			R.drawable.showself_team_teamlevel_num_8, R.drawable.showself_team_teamlevel_num_9 };

	private Context context;

	public ArmyBadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ArmyBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		// Inflated with no parent and then added, so the children come from army_badge_layout and
		// setBadge looks them up by id.
		View rootView = RelativeLayout.inflate(context, R.layout.army_badge_layout, null);
		addView(rootView);
	}

	private void addDigitImage(int resId, LinearLayout llBadgeNumber) {
		ImageView iv = new ImageView(context);
		// Every digit image gets a fixed size of 7.3 by 9.5 dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dipToPx(context, 7.3f), DensityUtils.dipToPx(context, 9.5f));
		iv.setBackgroundResource(resId);

		llBadgeNumber.addView(iv, params);
	}
	/**如果图片地址为空，则显示本地"army_no_badge_bg"图片(一个战队的图片)*/
	public void setBadge(int medal, int showLevel, String showText, String badgeUrl) {
		String medalStr = String.valueOf(medal);
		int digit;
		LinearLayout llBadgeNumber = (LinearLayout) findViewById(R.id.ll_team_group_badge_number);
		TextView tvBadge = (TextView) findViewById(R.id.tv_team_group_badge);
		ImageView ivBadge = (ImageView) findViewById(R.id.iv_team_group_badge);
		// A null or empty showText leaves the label's current text unchanged.
		if (!TextUtils.isEmpty(showText)) {
			tvBadge.setText(showText);
		}
		if (TextUtils.isEmpty(badgeUrl)) {
			ivBadge.setBackgroundResource(R.drawable.army_no_badge_bg);// 设置本地战队图片
		} else {
			ImageLoader.getInstance(context).displayImage(badgeUrl, ivBadge, new BadgeImageListener(ivBadge));
		}
		// Cleared before rebuilding so that repeated calls do not add digits after the old ones.
		llBadgeNumber.removeAllViews();
		if (showLevel == 1 && medal >= 0) {// 1 显示军团等级 0 不显示军团等级
			for (int i = 0; i < medalStr.length(); i++) {
				// Example: medal 205 gives the string "205" and the digits 2, 0 and 5, each mapped
				// to its drawable in badgeResIds; a negative medal never gets here because of the
				// medal >= 0 test.
				digit = medalStr.charAt(i) - '0';
				if (digit < 10) {
					addDigitImage(badgeResIds[digit], llBadgeNumber);
				}
			}
		}
	}

	public void setBadgeImage(int medal, int showLevel, String badgeUrl) {
		// Passes null text, so the label keeps whatever it showed before.
		setBadge(medal, showLevel, null, badgeUrl);
	}

	private class BadgeImageListener implements ImageLoader.ImageListener {

		private ImageView imageView;
		private RelativeLayout.LayoutParams layoutParams;

		public BadgeImageListener(ImageView imageView) {
			super();
			this.imageView = imageView;
			layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			if (response != null && response.getBitmap() != null) {
				// Integer math scales the bitmap to 10/16 of its pixel size and then treats that
				// as dp: a 64 by 32 bitmap gives 40 by 20 before dp conversion.
				int height = response.getBitmap().getHeight() * 10 / 16;
				int width = response.getBitmap().getWidth() * 10 / 16;
				layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_team_group_badge);
				layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_team_group_badge);
				layoutParams.height = DensityUtils.dipToPx(context, height);
				layoutParams.width = DensityUtils.dipToPx(context, width);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageBitmap(response.getBitmap());
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

	}
}
