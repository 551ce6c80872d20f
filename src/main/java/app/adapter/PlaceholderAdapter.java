/*
 * Adapter reporting exactly one item, whose getItem and getItemId both return the position;
 * getView hands back convertView unchanged and builds no view of its own.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 占位用的适配器，只提供一个空项
 */
public class PlaceholderAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 1;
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

		return convertView;
	}

}
