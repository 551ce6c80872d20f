/*
 * Lists tasks as rows of a title and a checkbox, and flips a task's isClick flag when its row is
 * tapped. The check state lives on each TaskInfo rather than on the view, so getView restores it
 * from the data whenever a row is recycled.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.TaskInfo;

import java.util.ArrayList;

public class HobbyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<TaskInfo> tasks;

    public HobbyAdapter(ArrayList<TaskInfo> arrayList, Context context) {
        inflater = LayoutInflater.from(context);
        this.tasks = arrayList;
    }

    @Override
    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class HobbyViewHolder {
        public TextView label;
        public CheckBox checkBox;
    }

    private class ToggleClickListener implements View.OnClickListener {
        private int position;

        public ToggleClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Toggles the model first, then syncs the checkbox found inside the tapped view, which
            // is the whole row because getView attaches this listener to the row.
            TaskInfo task = tasks.get(position);
            task.isClick = !task.isClick;
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.ck_hobby);
            checkBox.setChecked(task.isClick);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HobbyViewHolder viewHolder = null;
        TaskInfo item = tasks.get(position);
        View view = convertView;
        if (convertView == null) {
            viewHolder = new HobbyViewHolder();
            view = inflater.inflate(R.layout.hobby_item, null, false);
            viewHolder.label = (TextView) view.findViewById(R.id.tv_hobby);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.ck_hobby);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HobbyViewHolder) convertView.getTag();
        }
        viewHolder.label.setText(item.title);
        // Set on every bind because a recycled row's checkbox still shows the previous task's
        // state.
        viewHolder.checkBox.setChecked(item.isClick);
        // A new listener on each bind keeps its position in step with the task now shown in this
        // row.
        view.setOnClickListener(new ToggleClickListener(position));
        return view;
    }
}
