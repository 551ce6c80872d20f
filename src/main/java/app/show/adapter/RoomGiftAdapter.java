/*
 * Fills one page of a gift grid, for either the room input fragment or a chat. Selection lives in
 * each GiftBean's state, where 1 means selected. A click clears state on this page and, through
 * the pager adapter, on the other pages, then marks the clicked gift. Unselected cells get a dark
 * overlay. In room mode, clicking the gift that is already selected cycles its selected count
 * instead. A default gift id makes the matching cell click itself once, when it is first bound.
 */
package app.show.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.ui.notificationbox.ChatActivity;

import java.util.List;

import app.pk.ImageLoader2;
import app.common.AppPrefs;

/**
 * Gift grid page for the room input panel (fragment set) or for chat (chat set, or a select
 * listener for a chat view); at most one of the two is non-null, depending on the constructor.
 */
public class RoomGiftAdapter extends BaseAdapter
{
	private List<GiftBean> gifts;
	private Context context;
	private ChatActivity chat;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private String type;
	/**
	 * The id of the gift to auto-select. It is reset to -1 once used, and it stays 0 under the
	 * chat constructor.
	 */
	private int selectedId;
	private GridView gridView;
	private InputFragment fragment;
	
	/**
	 * Lets this page clear the other pages' selections and refresh them. It is null until
	 * setSelectionListener is called.
	 */
	private GiftPagerAdapter pagerAdapter;
	private OnGiftSelectListener selectListener;

	public RoomGiftAdapter(List<GiftBean> gifts, String type,Context context,InputFragment fragment,GridView gridView,int defaultGiftId) 
	{
		this.type = type;
		this.gifts = gifts;
		this.selectedId = defaultGiftId;
		this.context = context;
		this.fragment = fragment;
		this.chat = null;
		this.gridView = gridView;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(this.context);
	}
	
	public RoomGiftAdapter(List<GiftBean> gifts, String type, Context context,ChatActivity chat,GridView gridView) 
	{
		this.type = type;
		this.gifts = gifts;
		this.context = context;
		this.chat = chat;
		this.fragment = null;
		this.gridView = gridView;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(this.context);
	}

	public void setSelectionListener(GiftPagerAdapter pagerAdapter) 
	{
		this.pagerAdapter = pagerAdapter;
	}

	/** A chat page hosted by a view instead of ChatActivity gets the chosen gift here. */
	public void setOnGiftSelectListener(OnGiftSelectListener selectListener) 
	{
		this.selectListener = selectListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = null;
		RoomGiftHolder holder = null;
		if (convertView == null) 
		{
			holder = new RoomGiftHolder();
			view = inflater.inflate(R.layout.item_show_room_gift, null);
			holder.giftImage = ((ImageView) view.findViewById(R.id.iv_gift_item));
			holder.lockText = (TextView) view.findViewById(R.id.tv_gift_lock);
			holder.nameText = ((TextView) view.findViewById(R.id.tv_gift_item_name));
			holder.priceText = ((TextView) view.findViewById(R.id.tv_gift_item_price));
			holder.countText = ((TextView) view.findViewById(R.id.tv_show_gift_count));
			holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_show_gift);
			holder.numText = (TextView) view.findViewById(R.id.tv_gift_num);
			holder.tagIcon = (ImageView) view.findViewById(R.id.iv_gift_tag);
			holder.blackOverlay = (ImageView) view.findViewById(R.id.iv_black);
			holder.lottieBg = (LottieAnimationView) view.findViewById(R.id.iv_back);
			// The selection background animation is loaded and started once per inflated cell, not
			// on each bind.
			holder.lottieBg.setAnimation("lottie/gift_select_bg.json");
			holder.lottieBg.playAnimation();
			view.setTag(holder);
		} else 
		{
			holder = (RoomGiftHolder) convertView.getTag();
			view = convertView;
		}
		GiftBean gift = gifts.get(position);
		ImageLoader2.loadImageNoCache(context, gift.getPic_url(), holder.giftImage);
		holder.nameText.setText(gift.getName());
		holder.priceText.setText("友币:" + gift.getPrice());
		// The count is shown only for gifts with a positive count and hidden otherwise, so a
		// recycled row does not keep the badge from an earlier gift.
		if(gift.getGiftNum() > 0){
			holder.countText.setVisibility(View.VISIBLE);
			holder.countText.setText(String.valueOf(gift.getGiftNum()));
		}
		else
			holder.countText.setVisibility(View.GONE);
		// The tag icon ends up hidden whatever the gift type.
		if(gift.getType() == 1)
		{
			holder.tagIcon.setVisibility(View.GONE);
		}
		else
			holder.tagIcon.setVisibility(View.GONE);
		// A fresh listener carries this bind's gift and position, so recycled cells act on their
		// current gift.
		holder.itemLayout.setOnClickListener(new RoomGiftClickListener(gift, position));
		
		// The string id is parsed for the comparison. For example, defaultGiftId 30 matches gift
		// id "30". selectedId is cleared first so later rebinds do not click again. The click is
		// posted so it runs after getView has returned the cell.
		if (selectedId == Integer.valueOf(gift.getId())) 
		{
			selectedId = -1;
			if (pagerAdapter != null) 
			{
				pagerAdapter.initialPage = -1;
			}
			final RoomGiftHolder finalHolder = holder;
			holder.itemLayout.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					finalHolder.itemLayout.performClick();
				}
			});
		}
		
		// A selected gift (state 1) shows no overlay, and all others are darkened.
		if(gift.getState() == 1)
		{
			holder.blackOverlay.setVisibility(View.GONE);
		}
		else 
		{
			holder.blackOverlay.setVisibility(View.VISIBLE);
		}
		
		if(fragment != null && fragment.activity != null)
		{
			// The lock label shows when the unlock level is above the user's grade. For example,
			// unlock level 10 with grade 8 shows "Lv.10", and grade 10 or more hides it.
			if(gift.getUnlockLevel() > fragment.activity.gradeInfo)
			{
				holder.lockText.setVisibility(View.VISIBLE);
				holder.lockText.setText("Lv."+gift.getUnlockLevel());
			}
			else 
			{
				holder.lockText.setVisibility(View.GONE);
				holder.lockText.setText("");
			}
				
		}
		 
		
		// The selected count badge exists only in room mode, and only on the selected gift.
		if(fragment != null)
		{
			if(gift.getState() == 1)
			{
				holder.numText.setVisibility(View.VISIBLE);
				holder.numText.setText(String.valueOf(gift.getSelectedNum()));
			}
			else 
			{
				holder.numText.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public int getCount() 
	{
		// A null list counts as empty rather than failing.
		return gifts == null ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position)
	{
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	private class RoomGiftHolder 
	{
		LottieAnimationView lottieBg;

		ImageView blackOverlay;
		
		TextView countText;
		ImageView tagIcon;
		TextView numText;
		ImageView giftImage;
		TextView priceText;
		TextView nameText;
		TextView lockText;
		LinearLayout itemLayout;
	}

	class RoomGiftClickListener implements View.OnClickListener 
	{
		private GiftBean gift;
		private int position;

		public RoomGiftClickListener(GiftBean gift, int position) 
		{
			this.gift = gift;
			this.position = position;
		}

		@Override
		public void onClick(View v) 
		{
			// showRoomMenu is only called when there is a fragment; the warning for the "幸运"
			// type waits until the menu is dismissed.
			if (AppPrefs.shouldShowRoomMenu() && fragment != null)
			{
				fragment.showRoomMenu(new GiftDismissCallback() 
				{
					@Override
					public void dismiss() 
					{
						if(type.equals("幸运") && fragment != null)
							fragment.showLuckGiftDialog();
					}
				});
			}
			else 
			{
				if(type.equals("幸运") && fragment != null)
					fragment.showLuckGiftDialog();
			}
			// A repeat click on the selected gift only advances its count through nextGiftTemplate
			// and refreshes the pages. It returns before the selection is reset.
			if(fragment != null)
			{
				if(gifts.get(position).getState() == 1)
				{
					gifts.get(position).setSelectedNum(fragment.nextGiftTemplate());
					if(pagerAdapter != null)
						pagerAdapter.refreshAdapters();
					fragment.updateExpProgress(gift);
					return;
				}
			}
			
			// Clears selections on the other pages first, then on this page, so exactly one gift
			// across pages ends with state 1.
			if(pagerAdapter != null)
				pagerAdapter.resetSelections();
			for(int i =0 ; i<gifts.size() ;i++)
			{
				gifts.get(i).setState(0);
			}
		 
			gifts.get(position).setState(1);
			if(fragment != null && pagerAdapter != null)
				pagerAdapter.setSelectedGift(gifts.get(position));
			
			// The clicked cell's background is cleared to transparent.
			v.setBackgroundColor(Color.TRANSPARENT);
			if (fragment != null) 
			{
				// For "特殊" gifts, selectFirstGift runs before the count is copied from
				// fragment.giftCount.
				if ("特殊".equals(type)) 
				{
					fragment.selectFirstGift();
					gifts.get(position).setSelectedNum(fragment.giftCount);
					fragment.selectGift(gift, type,v);
				} 
				else 
				{
					// Gift id 512 always gets a count of 1, and every other gift takes
					// fragment.giftCount.
					if(Integer.parseInt(gift.getId()) == 512)
						gifts.get(position).setSelectedNum(1);
					else 
						gifts.get(position).setSelectedNum(fragment.giftCount);
					fragment.selectGift(gift, type,v);
				}
			} 
			else 
			{
				// In chat mode the ChatActivity takes priority over the select listener. Both
				// receive the gift's own giftNum, not a selected count.
				if (chat != null)
					chat.setGiftParams(Integer.parseInt(gift.getId()), gift.getGiftNum(),type, gift.getNote(), gift.getName(), gift.getPic_url());
				else if (selectListener != null)
					selectListener.onSelected(Integer.parseInt(gift.getId()), gift.getGiftNum(),type, gift.getNote(), gift.getName(), gift.getPic_url());
			}

		}
	}
	
	/**
	 * Passed to fragment.showRoomMenu, where its dismiss runs the lucky-gift prompt after the
	 * menu.
	 */
	public interface GiftDismissCallback
	{
		void dismiss();
	}

	public interface OnGiftSelectListener
	{
		/**
		 * Receives the same values that ChatActivity.setGiftParams gets, in the same order.
		 */
		void onSelected(int giftId, int giftNum, String tab, String note, String name, String picUrl);
	}
}
