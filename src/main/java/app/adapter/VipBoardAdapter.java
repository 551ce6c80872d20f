/*
 * Shows one expandable card per VIPDetial, with level images and texts from GiftHelper, a grid of
 * privilege icons, a collapsible list of privilege descriptions and two purchase buttons. Each
 * card is built once and kept in cachedViews, so later getView calls return the cached view and
 * ignore convertView. Tapping a card header toggles its list and collapses the card opened before,
 * tracked in expandedPanel and expandedArrow. Purchase buttons queue a task on the BaseActivity,
 * through the handler when one was given, and then show a loading indicator.
 */
package app.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.VIPDetial;
import com.alsania.domain.VPerm;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import app.message.GiftHelper;
import app.request.TaskParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipBoardAdapter extends BaseAdapter {

	/**
	 * Card views in the order they were first built. getView returns the entry at the requested
	 * index once the list is longer than that index.
	 */
	public List<View> cachedViews = new ArrayList<View>();
	private BaseActivity activity;
	private GiftHelper vipHelper;
	ImageLoader imageLoader;
	private List<VIPDetial> vips;
	
	/**
	 * Arrow and panel of the card opened last, shared across all cards so that only one card stays
	 * expanded at a time.
	 */
	private ImageView expandedArrow;
	private View expandedPanel;
	private Handler handler;

	public VipBoardAdapter(BaseActivity context, List<VIPDetial> vips,Handler handler) {
		this.activity = context;
		this.vips = vips;
		imageLoader = ImageLoader.getInstance(context);
		vipHelper = GiftHelper.getInstance();
		this.handler = handler;
	}

	/**
	 * Drops the data and the cached views, after which getCount returns 0.
	 */
	public void release()
	{
		vips = null;
		if (cachedViews != null)
		{
			cachedViews.clear();
			cachedViews = null;
		}
	}
	
	@Override
	public int getCount() {
		return vips == null ? 0 : vips.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A position already built is returned as is, so its bindings and listeners are set only
		// once.
		if (cachedViews.size() > position) {
			return cachedViews.get(position);
		}
		View view = View.inflate(activity, R.layout.vip_board_item, null);

		RelativeLayout rlVip = (RelativeLayout) view.findViewById(R.id.rl_vip);
		final TextView tvContentDesc = (TextView) view
				.findViewById(R.id.tv_vip_content_desc);
		final TextView tvContentDesc1 = (TextView) view
				.findViewById(R.id.tv_vip_content_desc1);
		ImageView ivTitleBg = (ImageView) view.findViewById(R.id.iv_vip_title_bg);
		ImageView ivContentBtnBg = (ImageView) view
				.findViewById(R.id.iv_vip_content_btn_bg);
		ImageView ivContentVip1Icon = (ImageView) view
				.findViewById(R.id.iv_vip_content_vip1_icon);
		// 权限内容
		final GridView gvContentVip = (GridView) view.findViewById(R.id.gv_vip_content_vip);
		// 按钮 购买特权
		ImageView ivBtnLeft = (ImageView) view.findViewById(R.id.iv_vip_btn_left);
		TextView tvBtnLeft = (TextView) view.findViewById(R.id.tv_vip_btn_left);
		ImageView ivBtnRight = (ImageView) view
				.findViewById(R.id.iv_vip_btn_right);
		TextView tvBtnRight = (TextView) view
				.findViewById(R.id.tv_vip_btn_right);
		final LinearLayout llVipPrivilege = (LinearLayout) view
				.findViewById(R.id.ll_vip_privilege);

		final VIPDetial detail = vips.get(position);
		int vip = detail.getVip();

		// 显示 等级图标
		imageLoader.displayImage(vipHelper.getVipValue(vip, 0), ivContentVip1Icon);
		imageLoader.displayImage(vipHelper.getVipValue(vip, 2), ivTitleBg);
		tvContentDesc.setText(vipHelper.getVipValue(vip, 4));
		tvContentDesc1.setText(vipHelper.getVipValue(vip, 1));

		// 显示 权益类型
		gvContentVip.setVisibility(View.VISIBLE);
		// The grid gets its own adapter over this card's perm list.
		gvContentVip.setAdapter(new VipPrivilegeAdapter(vips.get(position)));

		// A separate icon view that is never attached; it is only measured to get one icon's
		// height for sizing the grid.
		final FrameLayout fl_vip_privilege = (FrameLayout) View.inflate(activity,
				R.layout.vip_privilege_icon, null);
		final ImageView iv_vip_privilege_icon1 = (ImageView) fl_vip_privilege
				.findViewById(R.id.iv_vip_privilege_icon1);

		// 默认加载第一个图片获取图片高度
		ImageLoader.ImageListener getIconSizeListener = new ImageLoader.ImageListener() {

			@Override
			public void onResponse(ImageLoader.ImageContainer container,
					boolean arg1) {
				iv_vip_privilege_icon1.setImageBitmap(container.getBitmap());
				fl_vip_privilege.measure(0, 0);
				int measuredHeight = fl_vip_privilege.getMeasuredHeight();
				ViewGroup.LayoutParams layoutParams = gvContentVip.getLayoutParams();
				if (detail.getPerms().size() > 7) {
					layoutParams.height = measuredHeight * 2;
				} else {
					layoutParams.height = measuredHeight;
				}
				gvContentVip.setLayoutParams(layoutParams);
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				fl_vip_privilege.measure(0, 0);
				int measuredHeight = fl_vip_privilege.getMeasuredHeight();
				ViewGroup.LayoutParams layoutParams = gvContentVip.getLayoutParams();
				if (detail.getPerms().size() > 7) {
					layoutParams.height = measuredHeight * 2;
				} else {
					layoutParams.height = measuredHeight;
				}
				gvContentVip.setLayoutParams(layoutParams);
			}
		};
		// Loads the first perm's image, so each VIPDetial needs at least one perm.
		imageLoader.displayImage(detail.getPerms().get(0).getP_image(), iv_vip_privilege_icon1,
				getIconSizeListener);

		// 添加权益类型
		for (int i = 0, len = detail.getPerms().size(); i < len; i++) {
			View vipPrivilegeDetail = View.inflate(activity, R.layout.vip_privilege_item, null);
			ImageView ivIcon = (ImageView) vipPrivilegeDetail
					.findViewById(R.id.iv_vip_privilege_icon);
			TextView tvDesc = (TextView) vipPrivilegeDetail
					.findViewById(R.id.tv_vip_privilege_desc);
			imageLoader.displayImage(detail.getPerms().get(i).getP_image(), ivIcon);
			tvDesc.setText(detail.getPerms().get(i).getP_des());
			llVipPrivilege.addView(vipPrivilegeDetail);
		}

		// 设置购买按钮
		imageLoader.displayImage(vipHelper.getVipValue(detail.getVip(), 3), ivBtnLeft);
		tvBtnLeft.setText(detail.getProducts().get(0).getName());
		imageLoader.displayImage(vipHelper.getVipValue(detail.getVip(), 3), ivBtnRight);
		tvBtnRight.setText(detail.getProducts().get(1).getName());

		tvBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchaseProduct(detail.getProducts().get(0).getProductid(), detail.getProducts().get(0).getName());
			}
		});
		tvBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchaseProduct(detail.getProducts().get(1).getProductid(), detail.getProducts().get(1).getName());
			}
		});
		
		
		// The header's button background image also serves as this card's toggle arrow.
		final ImageView iv_vip_privilege_toggle_arrow = ivContentBtnBg;
		rlVip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击打开关闭vip特权
				if(expandedPanel!=null && expandedArrow!=null && !(expandedPanel.equals(llVipPrivilege)))
				{
					expandedPanel.setVisibility(View.GONE);
					expandedArrow.setImageResource(R.drawable.menublackarrow);
				}
				expandedPanel = llVipPrivilege;
				expandedArrow = iv_vip_privilege_toggle_arrow;
				
				// isShown is true only when the panel and all its ancestors are visible; the panel
				// and arrow image are flipped based on it.
				if (llVipPrivilege.isShown()) {
					llVipPrivilege.setVisibility(View.GONE);
					iv_vip_privilege_toggle_arrow.setImageResource(R.drawable.menublackarrow);
				} else {
					llVipPrivilege.setVisibility(View.VISIBLE);
					iv_vip_privilege_toggle_arrow.setImageResource(R.drawable.menublackarrowtobottom);
				}
			}
		});
		
		// Caching the built card keeps its expanded state and listeners when the same position is
		// shown again.
		cachedViews.add(view);
		return view;
	}

	/**
	 * Grid adapter showing one privilege icon per perm, with the icon view cached in a holder on
	 * recycled views.
	 */
	private class VipPrivilegeAdapter extends BaseAdapter {

		List<VPerm> perms;

		public VipPrivilegeAdapter(VIPDetial vipDetail) {
			perms=vipDetail.getPerms();
		}

		@Override
		public int getCount() {
			return perms == null ? 0 : perms.size();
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
			View view;
			PrivilegeIconHolder holder;
			if (convertView == null) {
				view = View.inflate(activity, R.layout.vip_privilege_icon, null);
				holder = new PrivilegeIconHolder();
				holder.icon = (ImageView) view.findViewById(R.id.iv_vip_privilege_icon1);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PrivilegeIconHolder) view.getTag();
			}

			imageLoader.displayImage(perms.get(position).getP_image(), holder.icon);

			return view;
		}

		public class PrivilegeIconHolder {
			ImageView icon;
		}
	}

	/**
	 * Puts product_id into a task with id 10080. With a handler it uses the three-argument
	 * addTask, otherwise the two-argument one; the loading indicator is shown in both cases.
	 */
	public void purchaseProduct(int productid, String productName) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("product_id", productid);
		if(handler!=null){
			activity.addTask(new TaskParams(10080, params),activity,handler);
		}
		else {
			activity.addTask(new TaskParams(10080, params),activity);
		}
		Utils.showLoading(activity);
	}

}
