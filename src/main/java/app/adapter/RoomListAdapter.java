/*
 * Lays out rooms two per row: setRooms stores the list and computes the row count, and getView
 * takes the rooms at indices 2*row and 2*row+1 from getRoomPair and hands them to a RoomThemeItem.
 * Every row also receives the tag id and the shared video item list given to the constructor.
 * getCount stays 0 until setRooms is called.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drameren.ui.R;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.show.bean.VideoItem;
import com.alsania.view.RoomThemeItem;

import java.util.ArrayList;

public class RoomListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Number of rows, the room count divided by two and rounded up; 0 for a null or empty list.
	 */
	private int rowCount = 0;
	private ArrayList<AttentionRoomInfo> rooms;
	private PlayVideoListener playVideoListener;

	int tagId;
	private ArrayList<VideoItem> videoItems;

	public RoomListAdapter(Activity activity, int tagId, ArrayList<VideoItem> videoItems) {
		this.activity = activity;
		this.tagId = tagId;
		this.videoItems = videoItems;
	}

	@Override
	public int getCount() {
		return this.rowCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns one or two rooms for a row. With 5 rooms, row 2 gives only index 4, because index 5
	 * fails the size check.
	 */
	private ArrayList<AttentionRoomInfo> getRoomPair(int row,ArrayList<AttentionRoomInfo> rooms) {
		ArrayList<AttentionRoomInfo> pairList = new ArrayList<AttentionRoomInfo>();
		for (int i = 0; i < 2; i++) {
			if (rooms.size() > row * 2 + i) {
				pairList.add(rooms.get(row * 2 + i));
			}
		}
		return pairList;
	}

	public void setRooms(ArrayList<AttentionRoomInfo> rooms) {
		this.rooms = rooms;
		if(rooms!=null&&rooms.size()>0) {
			int size = rooms.size();
			// Rounds up, so 4 rooms give 2 rows and 5 rooms give 3.
			if (size % 2 == 0){
			this.rowCount = size / 2;
			}
			else {
				this.rowCount = size / 2+1;
			}
		}
		else {
			this.rowCount=0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomThemeItem roomItem;
		if (convertView == null) {
			roomItem = (RoomThemeItem) LayoutInflater.from(
					activity.getBaseContext()).inflate(
					R.layout.room_list_adapter_anchor, parent, false);
			// The listener is set only when a row view is first inflated; recycled views keep the
			// one they got then.
			roomItem.setPlayVideoListener(playVideoListener);
		}
		else {
			roomItem = (RoomThemeItem)convertView;
		}
		
		roomItem.setTagId(tagId);
		roomItem.setVideoItemList(videoItems);
		int startPosition = position;
		// The row index is passed as the start position together with the flags true and false.
		roomItem.setRooms(this.getRoomPair(startPosition,this.rooms), true,false,startPosition);

		return roomItem;
	}


}
