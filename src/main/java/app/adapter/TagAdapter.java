/*
 * Fills the upload screen's tag grid from item_picture_tag, one cell per TagInfo. The adapter
 * keeps the caller's list rather than a copy, so flags changed on its TagInfo objects show once
 * the grid redraws. Each cell's TextView is stored as the view's tag to skip lookups when the cell
 * is reused.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.TagInfo;

import java.util.ArrayList;

/**
 * The tag grid of the picture upload screen: one cell per tag, the selected one marked.
 */
public class TagAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<TagInfo> tags;

    public TagAdapter(Context context, ArrayList<TagInfo> tags) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // A null list gives no cells.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the tags' own ids rather than their positions.
        return tags.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameText;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_picture_tag, parent, false);
            nameText = (TextView) view.findViewById(R.id.tv_tag_name);
            // The TextView itself serves as the holder and is stored as the view's tag.
            view.setTag(nameText);
        } else {
            nameText = (TextView) view.getTag();
        }
        TagInfo tag = tags.get(position);
        nameText.setText(tag.name);
        // The selection lives on the TagInfo, so a recycled cell always shows its own tag's state.
        nameText.setSelected(tag.isSelected);
        // The selected state and the text colour both come from isSelected, so the drawable state
        // and the colour always agree.
        nameText.setTextColor(tag.isSelected ? context.getResources().getColor(R.color.tag_selected_color)
                : context.getResources().getColor(R.color.tag_normal_color));
        return view;
    }
}
