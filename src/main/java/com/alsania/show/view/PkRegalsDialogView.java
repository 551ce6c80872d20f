package com.alsania.show.view;

import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.drameren.ui.R;
import com.alsania.domain.ElneNixDialogBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.view.DialogHelper;

import java.util.ArrayList;

import app.pk.databinding.RandomMatchListBinding;
import app.show.ElneNixContributePresenter;
import app.show.ListLoadListener;

/**
 * Content of the PK contributors dialog opened from a room's seat or rank badge: a title naming
 * the room with its count of contributors, and the list of that room's contributors in the PK,
 * loaded page by page by ElneNixContributePresenter (pull down reloads, reaching the end loads
 * the next page). Tapping the title closes the dialog.
 */
public class PkRegalsDialogView extends LinearLayout implements ListLoadListener {

    private final AudioShowActivity activity;
    private final RandomMatchListBinding binding;
    private final ElneNixContributePresenter presenter;
    private final ArrayAdapter<String> adapter;

    public PkRegalsDialogView(AudioShowActivity activity, DialogHelper dialog, int pkId, int pkType, int roomId, boolean isSelf, int contributeCount) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_pk_regals_dialog_layout, this, true);
        binding.textView.setText(isSelf ? activity.getString(R.string.room_pk_regals_self, contributeCount)
                : activity.getString(R.string.room_pk_regals_other, roomId, contributeCount));
        binding.textView.setOnClickListener(v -> dialog.dismiss());
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        binding.listView.setAdapter(adapter);
        // The contributions of one room in one PK: the PK id and the room id key the list.
        presenter = new ElneNixContributePresenter(activity, this, pkId, roomId);
        binding.anchorView.setOnHeaderRefreshListener(new com.alsania.view.PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onRefresh(com.alsania.view.PullToRefreshView view) {
                presenter.refresh();
            }
        });
        binding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    presenter.loadMore();
                }
            }
        });
        presenter.refresh();
    }

    @Override
    public void onLoadStart() {
        binding.anchorView.onRefreshComplete();
    }

    @Override
    public void onLoadFinish() {
        adapter.clear();
        ArrayList<ElneNixDialogBean> regals = presenter.getRegals();
        for (int i = 0; i < regals.size(); i++) {
            ElneNixDialogBean bean = regals.get(i);
            adapter.add(activity.getString(R.string.room_pk_regal_item, i + 1, bean.getNickname(), bean.getContribute()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setFooterState(int state) {
    }
}
