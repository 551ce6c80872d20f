/*
 * Shows a list of report reasons and passes the chosen one, with targetType, to whichever of three
 * callers built the dialog. Each constructor sets only one of reportCallback, inputFragment or
 * cardFragment. createView must run before the view is shown: it builds the rows from the report
 * types in ResourceManager and only then binds the listeners. A tap on a reason calls the caller
 * that was set, clears it and dismisses the dialog through the given DialogHelper.
 */
package com.alsania.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.fragment.CardOtherFragment;
import com.alsania.resource.ResourceManager;
import com.alsania.show.fragment.InputFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportTypeDialog {
    private View dialogView;
    private RecyclerView typeList;
    private TextView cancelView;
    private DialogHelper dialog;
    private Context context;
    private ReportTypeAdapter typeAdapter;
    private List<String> types;
    private CardOtherFragment cardFragment;
    private InputFragment inputFragment;
    private RoleManageDialog reportCallback;
    /**
     * Handed back unchanged along with the chosen reason.
     */
    private int targetType;

    public ReportTypeDialog(Context context, DialogHelper dialog, RoleManageDialog reportCallback, int targetType) {
        this.context = context;
        this.dialog = dialog;
        this.reportCallback = reportCallback;
        this.targetType = targetType;
    }

    public ReportTypeDialog(Context context, DialogHelper dialog, InputFragment inputFragment, int targetType) {
        this.context = context;
        this.dialog = dialog;
        this.inputFragment = inputFragment;
        this.targetType = targetType;
    }

    public ReportTypeDialog(Context context, DialogHelper dialog, CardOtherFragment cardFragment, int targetType) {
        this.context = context;
        this.dialog = dialog;
        this.cardFragment = cardFragment;
        this.targetType = targetType;
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a position past the end of types.
                if (types.size() > position) {
                    // The callers are checked in this order, though each constructor sets only
                    // one. The one used is then cleared, so a second tap before the dismiss takes
                    // effect only dismisses again.
                    if (reportCallback != null) {
                        reportCallback.reportUser(types.get(position), targetType);
                        reportCallback = null;
                    } else if (inputFragment != null) {
                        inputFragment.reportUser(types.get(position), targetType);
                        inputFragment = null;
                    } else if (cardFragment != null) {
                        cardFragment.onReportSelected(types.get(position), targetType);
                        cardFragment = null;
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    public View createView() {
        dialogView = View.inflate(context, R.layout.report_type_dialog, null);
        typeList = (RecyclerView) dialogView.findViewById(R.id.rv_report_type);
        cancelView = (TextView) dialogView.findViewById(R.id.tv_report_type_dialog_cancel);
        // The report types arrive as one comma-separated string; for example "a,b" gives two rows,
        // "a" and "b". A null string leaves the empty list, which means no rows.
        String reportType = ResourceManager.getReportType();
        types = new ArrayList<String>();
        if (reportType != null) {
            // Arrays.asList returns a fixed-size list, so no type can be added to or removed from
            // types afterwards.
            types = Arrays.asList(reportType.split(","));
        }
        typeList.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        typeList.addItemDecoration(divider);
        typeAdapter = new ReportTypeAdapter(R.layout.recycle_report_type, types);
        typeList.setAdapter(typeAdapter);
        // Relies on typeAdapter and cancelView being set above, so it runs last.
        bindListeners();
        return dialogView;
    }

    class ReportTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ReportTypeAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Each row shows only the reason text.
            helper.setText(R.id.tv_report_type, item);
        }
    }

}
