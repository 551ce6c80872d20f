/*
 * Shows rooms two per row, with each row rendered by a RoomThemeItem that receives up to two
 * rooms. setRooms stores the list and precomputes the row count. It does not trigger a redraw, so
 * callers must call notifyDataSetChanged after it.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drameren.ui.R;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.view.RoomThemeItem;

import java.util.ArrayList;

public class RoomThemeAdapter2 extends BaseAdapter {

    private ArrayList<AttentionRoomInfo> rooms;
    private int pageCount = 0;
    private Activity activity;

    public RoomThemeAdapter2(Activity activity) {
        this.activity = activity;
    }

    /**
     * Collects the rooms at indices 2p and 2p+1 that exist. For example, with 3 rooms row 1 asks
     * for indices 2 and 3 and gets only index 2.
     */
    private ArrayList<AttentionRoomInfo> getRowRooms(int position, ArrayList<AttentionRoomInfo> rooms) {
        ArrayList<AttentionRoomInfo> rowRooms = new ArrayList<>();
        int roomsPerRow = 2;
        for (int i = 0; i < roomsPerRow; i++) {
            if (rooms.size() > roomsPerRow * position + i) {
                AttentionRoomInfo roomInfo = rooms.get(roomsPerRow * position + i);
                rowRooms.add(roomInfo);
            }
        }

        return rowRooms;
    }

    /**
     * The row count is half the room count rounded up, for example 5 rooms give 3 rows. A null or
     * empty list gives 0, which keeps getView from reading a null list.
     */
    public void setRooms(ArrayList<AttentionRoomInfo> rooms) {
        this.rooms = rooms;
        if (rooms != null && rooms.size() > 0) {
            int roomCount = rooms.size();
            if (roomCount % 2 == 0) {
                this.pageCount = roomCount / 2;
            } else {
                this.pageCount = roomCount / 2 + 1;
            }
        } else {
            this.pageCount = 0;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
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
        RoomThemeItem item;
        // A RoomThemeItem is inflated as the row root only when there is nothing to recycle;
        // otherwise the recycled view is cast back and refilled.
        if (convertView == null) {
            item = (RoomThemeItem) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.room_list_adapter_anchor, parent, false);
        } else {
            item = (RoomThemeItem) convertView;
        }
        // The row position is passed to the item together with its slice of rooms.
        item.setRooms(getRowRooms(position, rooms), true, false, position);
        return item;
    }
}
