/*
 * Lists country or area names grouped under letter headers and supports fast-scroll section
 * lookup. Sections are character codes: getSectionForPosition returns the first character of a
 * row's sort letters. getPositionForSection scans for the first row whose upper-cased sort letters
 * start with that code. getView shows the letter header and its upper dividers only on the row
 * that starts a section, so the list must be sorted by sort letters for each letter to head its
 * group once.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.CountryAreaInfo;

import java.util.List;

public class CountryAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;

	static final class CountryHolder {
		TextView letterText;
		TextView nameText;
		TextView topDivider;
		TextView middleDivider;
		TextView bottomDivider;
	}

	private List<CountryAreaInfo> areas;

	public CountryAdapter(Context context, List<CountryAreaInfo> areas) {
		this.context = context;
		this.areas = areas;
	}

	/**
	 * Linear scan from the top; e.g. sectionIndex 66 ('B') returns the index of the first area
	 * whose sort letters start with b or B, or -1 if none does. Every sort-letter string needs at
	 * least one character, or charAt(0) throws.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = areas.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw character code without upper-casing; e.g. sort letters "A" give 65.
		return areas.get(position).getSortLetters().charAt(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountryHolder holder = null;
		CountryAreaInfo area = areas.get(position);
		if (convertView == null) {
			holder = new CountryHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_home_list_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.letterText = (TextView) convertView.findViewById(R.id.alpha);
			holder.topDivider = (TextView) convertView.findViewById(R.id.fg0);
			holder.middleDivider = (TextView) convertView.findViewById(R.id.fg1);
			holder.bottomDivider = (TextView) convertView.findViewById(R.id.fg2);
			convertView.setTag(holder);
		} else {
			holder = (CountryHolder) convertView.getTag();
		}

		// Comparing the section's first position with this row's own position tells whether this
		// row starts its letter.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {// 同一个section
			holder.letterText.setVisibility(View.VISIBLE);
			holder.topDivider.setVisibility(View.VISIBLE);
			holder.middleDivider.setVisibility(View.VISIBLE);
			holder.letterText.setText(area.getSortLetters());
		} else {
			holder.letterText.setVisibility(View.GONE);
			holder.topDivider.setVisibility(View.GONE);
			holder.middleDivider.setVisibility(View.GONE);
		}

		// 下面的分隔线
		if (position == 18 || position == 39 || position == 40 || position==45|| position==47
				|| position == 52 || position == 61 || position == 67||position==76
				|| position == 83 || position == 94 || position == 114||position==122
				|| position == 123 || position == 126 || position == 146||position==155
				|| position == 162 || position == 170 || position == 182) {
			// Hidden at a fixed list of row indices and shown on every other row, so it follows
			// positions rather than the data's letters.
			holder.bottomDivider.setVisibility(View.GONE);
		} else {
			holder.bottomDivider.setVisibility(View.VISIBLE);
		}

		String nameStr = areas.get(position).getAreaName();
		holder.nameText.setText(nameStr);
		return convertView;
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
