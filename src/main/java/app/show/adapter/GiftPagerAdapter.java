/*
 * Pages gifts eight at a time into GridViews for a ViewPager. Three constructors pick who receives
 * gift choices: an InputFragment, a ChatActivity, or a select listener. instantiateItem builds a
 * RoomGiftAdapter for whichever was set. Selection state lives on the shared GiftBean objects, and
 * the adapters of live pages are tracked so resets and count changes redraw every visible grid.
 */
package app.show.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.drameren.ui.R;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.ui.notificationbox.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflate;
	private String sourceTag;
	private InputFragment inputFragment;
	private ChatActivity chatActivity;
	private RoomGiftAdapter.OnGiftSelectListener selectListener;
	private ArrayList<GiftBean> gifts;
	private HashMap<Integer, List<GiftBean>> pageMap = new HashMap<Integer, List<GiftBean>>();
	private List<RoomGiftAdapter> adapters = new ArrayList<RoomGiftAdapter>();
	/**
	 * 总页数
	 */
	private int pageCount;
	/**
	 * Passed to RoomGiftAdapter only in the InputFragment mode; the other constructors leave it at
	 * 0.
	 */
	public int initialPage;
	
	/**
	 * Set from outside, and read only by applySelectedNum, which returns null until it is set.
	 */
	private GiftBean selectedGift;

	public void setSelectedGift(GiftBean selectedGift) {
		this.selectedGift = selectedGift;
	}

	public GiftPagerAdapter(Context context,
			ArrayList<GiftBean> gifts, String source,InputFragment inputFragment,int initialPage) {
		this.inputFragment = inputFragment;
		this.initialPage = initialPage;
		initPages(context,gifts, source);
	}
	
	public GiftPagerAdapter(Context context,
			ArrayList<GiftBean> gifts, String source,ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
		initPages(context,gifts, source);
	}

	/**
	 * Chat variant for a chat view inside the room: the chosen gift goes to the listener.
	 */
	public GiftPagerAdapter(Context context,
			ArrayList<GiftBean> gifts, String source,RoomGiftAdapter.OnGiftSelectListener selectListener) {
		this.selectListener = selectListener;
		initPages(context,gifts, source);
	}
	
	/**
	 * Every constructor calls this. Pages are subList views of gifts; for example, 17 gifts give 3
	 * pages holding 8, 8 and 1.
	 */
	private void initPages(Context context,
			ArrayList<GiftBean> gifts, String source) {
		this.sourceTag = source;
		this.gifts = gifts;
		this.context = context;
		inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (this.gifts.size() % 8 == 0) {
			pageCount = this.gifts.size() / 8;
		} else {
			pageCount = this.gifts.size() / 8 + 1;
		}
		for (int i = 0; i < pageCount; i++) {
			int end = i + 1 == pageCount ? this.gifts.size() : (i + 1) * 8;
			List<GiftBean> pageData = this.gifts.subList(i * 8, end);
			pageMap.put(i, pageData);
		}
		//将礼物列表全部置为不选中
		for (GiftBean giftBean : gifts) {
			giftBean.setState(0);
		}
	}
	
	/**
	 * Clears state on all gifts, including those on pages not yet created, then redraws only the
	 * live grids. Pages created later read the cleared state from the shared beans.
	 */
	public void resetSelections(){
		for (GiftBean giftBean : gifts) {
			giftBean.setState(0);;
		}
		for (RoomGiftAdapter gridAdapter : adapters) {
			gridAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Redraws the live grids without changing any gift data.
	 */
	public void refreshAdapters(){
		for (RoomGiftAdapter gridAdapter : adapters) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 礼物被选中，将选中数量更新至所有GridView更新Adapter
	 * @param currentNum 刷新所有GridView时选中礼物所传入的值
	 * @return 选中礼物对象GiftBean
	 */
	public GiftBean applySelectedNum(int currentNum) {
		// With no gift selected, nothing is changed and null is returned.
		if(null==selectedGift || null==adapters){
			return null;
		}else{
			//同步数据刷新adapter
			selectedGift.setSelectedNum(currentNum);
			for (RoomGiftAdapter adapter: adapters) {
				adapter.notifyDataSetChanged();
			}
			return selectedGift;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gv = (GridView) inflate.inflate(R.layout.show_gift_grid, null);
		RoomGiftAdapter gridAdapter = null;
		List<GiftBean> items = pageMap.get(position);
		// Exactly one of the three hosts is set, so only one branch applies. They are checked in
		// the order InputFragment, ChatActivity, then listener.
		if (inputFragment != null) {
			gridAdapter = new RoomGiftAdapter(items, sourceTag, context, inputFragment, gv,initialPage);
		} else if (chatActivity != null) {
			gridAdapter = new RoomGiftAdapter(items, sourceTag, context, chatActivity, gv);
		} else if (selectListener != null) {
			// In listener mode the adapter gets no host object, and the listener is attached after
			// construction.
			gridAdapter = new RoomGiftAdapter(items, sourceTag, context, null, gv);
			gridAdapter.setOnGiftSelectListener(selectListener);
		}
		gv.setAdapter(gridAdapter);
		// The list keeps at most pageCount entries; destroyItem removes the adapter of a destroyed
		// page, so list entries belong to grids that are currently shown.
		if (adapters.size() < pageCount) {
			adapters.add(gridAdapter);
		}
		// Every grid adapter, tracked or not, is given this pager through setSelectionListener.
		gridAdapter.setSelectionListener(this);

		container.addView(gv);
		return gv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// Removing by adapter identity keeps the tracked list in step with the pages currently
		// shown.
		adapters.remove(((GridView) view).getAdapter());
		container.removeView(view);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
