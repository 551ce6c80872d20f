/*
 * Lays out a sequence of room themes as list rows of two rooms each, with an optional banner row
 * ahead of the second theme. setThemes walks the themes once, giving each a start row and a row
 * count and summing them into itemCount. getThemeAt and getRoomsForItem then map a row back to its
 * theme and to the rooms it shows. setHeaderData must be called before setThemes for the banner
 * row to be counted, because setThemes reads extraData. Room rows are RoomThemeItem views, and the
 * banner row is built by BannerController.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drameren.ui.R;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.show.bean.VideoItem;
import com.alsania.view.RoomThemeItem;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;

import app.banner.BannerController;

public class RoomThemeAdapter extends BaseAdapter {
	private Activity activity;
	private BannerController themeItemFactory;
	private JSONArray extraData;
	private int itemCount = 0;
	private LinkedList<ShowRoomThemeInfo> themes;
	private ArrayList<VideoItem> videoItems;
	/**
	 * Row index of the banner, or -1 when there is none; every setThemes call resets it.
	 */
	private int selectedPosition = -1;

	public RoomThemeAdapter(Activity activity, ArrayList<VideoItem> videoItems) {
		this.activity = activity;
		this.videoItems = videoItems;
		themeItemFactory = new BannerController();
	}

	/**
	 * The row's offset within the theme, times two, gives the first room index. Example: for a
	 * theme starting at row 3 with 5 rooms, row 4 maps to rooms 2 and 3, row 5 to room 4 only, and
	 * a row outside the theme to an empty list.
	 */
	private ArrayList<AttentionRoomInfo> getRoomsForItem(int position, ShowRoomThemeInfo theme) {
		ArrayList<AttentionRoomInfo> list = new ArrayList<AttentionRoomInfo>();
		int pos = position;
		if (pos < theme.minListViewPosition || pos >= theme.minListViewPosition + theme.listViewItemCount) {
			return list;
		}
		pos = pos - theme.minListViewPosition;
		pos = pos * 2;
		for (int i = 0; i < 2; i++) {
			if (theme.roominfolist.size() > pos + i) {
				list.add(theme.roominfolist.get(pos + i));
			}
		}
		return list;
	}

	private ShowRoomThemeInfo getThemeAt(int position) {
		for (ShowRoomThemeInfo colInfo : themes) {
			if (position >= colInfo.minListViewPosition && position < (colInfo.minListViewPosition + colInfo.listViewItemCount)) {
				return colInfo;
			}
		}
		return null;
	}

	public void setHeaderData(JSONArray extraData, View.OnClickListener clickListener) {
		this.extraData = extraData;
		themeItemFactory.setLoading(true);
		themeItemFactory.setClickListener(clickListener);
	}

	public void setThemes(LinkedList<ShowRoomThemeInfo> themes) {
		this.themes = themes;
		itemCount = 0;
		selectedPosition = -1;
		int index = 0;
		for (ShowRoomThemeInfo cInfo : themes) {
			// 该分类下至少显示一个“空主播”
			if (cInfo.roominfolist == null || cInfo.roominfolist.size() == 0) {
				cInfo.listViewItemCount = 1;
				cInfo.minListViewPosition = itemCount;
				itemCount = itemCount + 1;
			} else {
				int count = 0;
				// Trace for a second theme with 5 rooms after a first theme of 2 rows. With header
				// data, the banner takes row 2, the theme starts at row 3 with 4 rows, and
				// itemCount becomes 7. Without it, the theme starts at row 2 with 4 rows and
				// itemCount becomes 6. Either way, the theme's last row maps to no rooms.
				if (index == 1) {
					// 第二个分类多占一行，有头部数据时在其前面插入头部条目
					if (extraData != null && extraData.length() > 0) {
						selectedPosition = itemCount;
						count++;
						count += cInfo.roominfolist.size() / 2 + (cInfo.roominfolist.size() % 2 == 0 ? 0 : 1);
						itemCount++;
					} else {
						selectedPosition = -1;
						count = cInfo.roominfolist.size() / 2 + (cInfo.roominfolist.size() % 2 == 0 ? 0 : 1) + 1;
					}
				} else {
					count = cInfo.roominfolist.size() / 2 + (cInfo.roominfolist.size() % 2 == 0 ? 0 : 1);
				}
				cInfo.listViewItemCount = count;
				cInfo.minListViewPosition = itemCount;
				itemCount = itemCount + cInfo.listViewItemCount;
			}
			index++;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Null for the banner row, which lies outside every theme's range; only the room branch
		// uses this value.
		ShowRoomThemeInfo colInfo = getThemeAt(position);
		if (type == 0) {
			RoomThemeItem item = null;
			if (convertView == null) {
				item = (RoomThemeItem) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.room_list_adapter_anchor, parent, false);
				convertView = item;
			} else {
				item = (RoomThemeItem) convertView;
			}
			ArrayList<AttentionRoomInfo> rooms = getRoomsForItem(position, colInfo);
			item.setVideoItemList(videoItems);
			item.setTagId(8);
			item.setRooms(rooms, true, true, position);
		} else if (type == 1) {
			// Banner
			if (convertView == null) {
				convertView = themeItemFactory.createView(activity, parent, 63, 4, extraData);
			} else {
				// While the controller reports loading, the recycled banner view is discarded and
				// rebuilt.
				if (themeItemFactory.isLoading()) {
					convertView = themeItemFactory.createView(activity, parent, 63, 4, extraData);
				}
			}
		} else {
			convertView = null;
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return itemCount;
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
	public int getItemViewType(int position) {
		// Type 1 applies only for a positive selectedPosition, so -1 never matches. With
		// getViewTypeCount returning 2, banner and room views sit in separate recycle pools, which
		// is why a recycled type-0 view can be cast to RoomThemeItem.
		if (selectedPosition > 0 && position == selectedPosition) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
