/*
 * Fills a ranked list of fan contributions, one row per FansConsumInfo, numbered from its
 * position. The constructor compares the logged-in user from AppPrefs with the userId whose list
 * is shown and keeps the result in isSelf. That flag steers both the row layout choice and the
 * text of the info field. When isSelf is true, rows are recycled; otherwise each row is inflated
 * anew, with one layout for the viewer's own entry and another for everyone else. Avatars go
 * through ImageLoader2 and credit icons through the shared ImageLoader, and tapping a row may open
 * CardActivity.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.FansConsumInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.CardActivity;

import java.util.List;

import app.pk.ImageLoader2;
import app.common.AppPrefs;
import app.common.DialogManager;

public class FansContributeAdapter extends BaseAdapter{

	/**
	 * Must be non-null, because getCount, getItem and getView dereference it without a check.
	 */
	private List<FansConsumInfo> contributions;
	
	private LoginResultInfo loginInfo;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	private Context context;
	private boolean isSelf;
	
	private class ContributeHolder{
		ImageView rankImage;
		TextView genderText;
		TextView rankingText;
		TextView nameText;
		ImageView creditIcon;
		TextView roomInfoText;
	}
	
	public FansContributeAdapter(Context context, List<FansConsumInfo> contributions, int userId) {
		super();
		this.context = context;
		this.contributions = contributions;
		this.imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loginInfo = AppPrefs.getLoginInfo(context);
		// Fixed for the adapter's lifetime: setContributions changes the rows but not this flag.
		isSelf = loginInfo.getUserId() == userId;
	}

	/**
	 * Replaces the list wholesale and asks the ListView to rebind every visible row.
	 */
	public void setContributions(List<FansConsumInfo> contributions) {
		this.contributions = contributions;

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contributions.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FansConsumInfo info = contributions.get(position);
		ContributeHolder contributeHolder;
		if(isSelf){//查看自己的贡献榜时复用行布局
			if(convertView == null){
				contributeHolder = new ContributeHolder();
				convertView = inflater.inflate(R.layout.contributeadapter_layout, null);
				contributeHolder.rankImage = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
				contributeHolder.genderText = (TextView) convertView.findViewById(R.id.iv_anchor_gender);
				contributeHolder.rankingText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking);
				contributeHolder.nameText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
				contributeHolder.creditIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
				contributeHolder.roomInfoText = (TextView) convertView.findViewById(R.id.iv_anchor_room_info);
				convertView.setTag(contributeHolder);
			}else {
				contributeHolder = (ContributeHolder) convertView.getTag();
			}
		}else{
			// convertView is not reused here because the viewer's own row and the other rows use
			// different layouts, and a recycled view could be of the wrong one.
			if(loginInfo.getUserId() == info.getUid()){
				contributeHolder = new ContributeHolder();
				convertView = inflater.inflate(R.layout.contributeadapter_layout, null);
				contributeHolder.rankImage = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
				contributeHolder.genderText = (TextView) convertView.findViewById(R.id.iv_anchor_gender);
				contributeHolder.rankingText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking);
				contributeHolder.nameText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
				contributeHolder.creditIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
				contributeHolder.roomInfoText = (TextView) convertView.findViewById(R.id.iv_anchor_room_info);
				convertView.setTag(contributeHolder);
			}else{
				contributeHolder = new ContributeHolder();
				convertView = inflater.inflate(R.layout.contributeadapter_layout1, null);
				contributeHolder.rankImage = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
				contributeHolder.genderText = (TextView) convertView.findViewById(R.id.iv_anchor_gender);
				contributeHolder.rankingText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking);
				contributeHolder.nameText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
				contributeHolder.creditIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
				contributeHolder.roomInfoText = (TextView) convertView.findViewById(R.id.iv_anchor_room_info);
				convertView.setTag(contributeHolder);
			}
		}
		
		//处理性别
		if(info.getGender() == 2){
			contributeHolder.genderText.setBackgroundResource(R.drawable.female_age);
		}else{
			contributeHolder.genderText.setBackgroundResource(R.drawable.male_age);
		}
		
		// The ranking style is reset on every bind so a reused row carries no old background or
		// colour. Position 0 reads "NO.1" and position 4 reads "NO.5".
		contributeHolder.rankingText.setBackgroundDrawable(null);
		contributeHolder.rankingText.setText("NO."+String.valueOf(position+1));
		contributeHolder.rankingText.setTextColor(Color.parseColor("#999999"));
		  
		ImageLoader2.loadImageCircle(context, info.getAvatar(), contributeHolder.rankImage);
		imageLoader.displayImage(info.getCredit_url(), contributeHolder.creditIcon);
		contributeHolder.nameText.setText(info.getNickName());
		// Only when viewing someone else's list does the viewer's own row get a prompt that opens
		// a dialog. Every other row shows the contribution count in a coloured HTML span.
		if(!isSelf){
			if(loginInfo.getUserId() == info.getUid()){
				contributeHolder.roomInfoText.setText("点击查看");
				contributeHolder.roomInfoText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog text formats popularity_value_description1 with the
						// contribution value in both slots. Both callbacks are empty, so closing
						// the dialog has no further effect.
						DialogManager.getInstance().showDialog(context, "",
								String.format(context.getResources().getString(R.string.popularity_value_description1), info.getContribute(), info.getContribute()), "",
								0,true,new DialogManager.DialogCallback() {
									
									@Override
									public void dismiss() {
										
									}

									@Override
									public void onConfirm() {
										
									}
								});
					}
				});
			}else{
				contributeHolder.roomInfoText.setText(Html.fromHtml("贡献<font color=\"#af41cf\">"+info.getContribute()+"</font>人气"));
			}
		}else{
			contributeHolder.roomInfoText.setText(Html.fromHtml("贡献<font color=\"#af41cf\">"+info.getContribute()+"</font>人气"));
		}
		// Anonymous entries never open a card, and uids below 7000000 are ignored as well. The
		// listener is reattached on every bind so it captures this row's info.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!info.isAnonymous()){
					if(info.getUid() < 7000000){
						return; 
					}
					Intent intent = new Intent(context, CardActivity.class);
					intent.putExtra("id", info.getUid());
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Unlike getItemId, this returns the FansConsumInfo itself.
	 */
	@Override
	public Object getItem(int position) {
		return contributions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
