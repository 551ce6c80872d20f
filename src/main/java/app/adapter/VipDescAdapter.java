/*
 * Shows a list of text descriptions, one per row, each row holding a single TextView. The list
 * passed to the constructor replaces the initial empty one and is used by reference.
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

class VipDescAdapter extends BaseAdapter{


    ArrayList<String> descriptions=new ArrayList<>();

    Context context;

    public VipDescAdapter(Context context, ArrayList<String> descriptions) {
        this.descriptions=descriptions;
        this.context = context;
    }


    /**
     * Inflates a new row on every call without using convertView, so each bind also looks up the
     * TextView again.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

               convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_store_dialog_vip_desc, null);

            TextView textDescr=(TextView)convertView.findViewById(R.id.textView_store_vip_dialog_descr);
            textDescr.setText(descriptions.get(position));



        return convertView;
    }


    @Override
    public int getCount() {
        // The row count is the size of the list given to the constructor.
        return descriptions.size();
    }

    @Override
    public Object getItem(int item) {
        return null;

    }

    @Override
    public long getItemId(int id) {
        return id;
    }

}
