/*
 * Shows number strings one per row, inflating a fresh row on every call. It hides the divider
 * under the last entry.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drameren.ui.R;

import java.util.ArrayList;

/**
 * 红包号码适配器
 */
public class RedPacketNumberAdapter extends BaseAdapter {

    /**
     * Must be non-null: getCount and getView read it without a check.
     */
    private ArrayList<String> numbers;
    private Context context;

    public RedPacketNumberAdapter(Context context, ArrayList<String> numbers) {
        this.context = context;
        this.numbers = numbers;
    }

    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public Object getItem(int i) {
        return numbers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View v = LayoutInflater.from(context).inflate(R.layout.layout_redpacket_number_item, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_number);
        tv.setText(numbers.get(i));
        View divider = v.findViewById(R.id.divider);
        // Only the last index hides its divider. For example, with 3 numbers only row 2 has none.
        if (i == numbers.size()-1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        return v;
    }
}
