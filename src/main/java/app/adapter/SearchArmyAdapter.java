/*
 * Shows army search results, one row per SearchArmyBean, each with an icon, a level badge, a name
 * line and a tap target. setArmies swaps in a new list and triggers a rebind. getView inflates
 * search_army_item once per recycled view and caches its children in a SearchArmyHolder tag. Icons
 * load asynchronously through SearchArmyAvatarListener, which puts a rounded bitmap in its
 * ImageView, and a tap opens TeamPersonActivity for that army.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;

import java.util.List;

import app.common.AppPrefs;

public class SearchArmyAdapter extends BaseAdapter{
    private Activity activity;
	ImageLoader imageLoader;
	LoginResultInfo loginInfo;
	private List<SearchArmyBean> armies;
	private Context context;
	
	private class SearchArmyHolder{
		ImageView groupIcon;
		ArmyBadgeView levelBadge;
		TextView nicknameText;
		ImageView fg1Icon;
		ImageView fg2Icon;
	}
	
	public SearchArmyAdapter(Context context, Activity activity) {
		super();
		this.context = context;
		this.loginInfo = AppPrefs.getLoginInfo(context);
		this.activity = activity;
		this.imageLoader = ImageLoader.getInstance(context);
	}

	public void setArmies(List<SearchArmyBean> armies) {
		this.armies = armies;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list, as before the first setArmies call, gives zero rows, so getView is never
		// asked for one.
		if(armies != null && armies.size() > 0){
			return armies.size();
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchArmyHolder searchArmyHolder;
		if(convertView == null){
			searchArmyHolder = new SearchArmyHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_army_item, parent, false); 
			searchArmyHolder.groupIcon = (ImageView) convertView.findViewById(R.id.iv_team_group_icon);
			searchArmyHolder.fg1Icon = (ImageView) convertView.findViewById(R.id.iv_search_army_fg1);
			searchArmyHolder.fg2Icon = (ImageView) convertView.findViewById(R.id.iv_search_army_fg2);
			searchArmyHolder.levelBadge = (ArmyBadgeView) convertView.findViewById(R.id.layout_team_group_level);
			searchArmyHolder.nicknameText = (TextView) convertView.findViewById(R.id.tv_team_group_nickName);
			convertView.setTag(searchArmyHolder);
		}else {
			searchArmyHolder = (SearchArmyHolder) convertView.getTag();
		}
		final SearchArmyBean army = armies.get(position);
		// Built as HTML: the army name, the army_guard string, then the shown group id in coloured
		// parentheses.
		String nicknameTv = army.getArmyName() + context.getResources().getString(R.string.army_guard) + "(<font color=\"#e53b77\">" + army.getShowArmyGroupId() + "</font>)";
		searchArmyHolder.nicknameText.setText(Html.fromHtml(nicknameTv));
		// 显示军团等级信息
		searchArmyHolder.levelBadge.setBadgeImage(army.getLevel(),
				army.getLevelNumShow(), army.getAppLevelBgImage());
		imageLoader.displayImage(army.getArmyIcon(), searchArmyHolder.groupIcon, new SearchArmyAvatarListener(searchArmyHolder.groupIcon));
		// The last row shows the second divider image and all other rows the first. Both
		// visibilities are set every time because a recycled row can move between being last and
		// not last.
		if(position == armies.size()-1){
			searchArmyHolder.fg1Icon.setVisibility(View.GONE);
			searchArmyHolder.fg2Icon.setVisibility(View.VISIBLE);
		}else {
			searchArmyHolder.fg1Icon.setVisibility(View.VISIBLE);
			searchArmyHolder.fg2Icon.setVisibility(View.GONE);
		}
		// Captures this row's army, so it is replaced on every bind. The extras "jid" and "name"
		// carry the army id and name.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, TeamPersonActivity.class);
				i.putExtra("jid", army.getId());
				i.putExtra("name", army.getArmyName());
				context.startActivity(i);
			}
		});
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, indexed the same way as getCount.
		return armies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Errors are dropped, leaving the view's previous image in place.
	 */
	public class SearchArmyAvatarListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public SearchArmyAvatarListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}

		@Override
		public void onResponse(ImageLoader.ImageContainer ic, boolean b) {
			imageView.setImageBitmap(Utils.toRoundBitmap(ic.getBitmap(), 0));
		}
	}

}
