/*
 * Builds the content view of a payment dialog from a title, an amount and optional diamond text
 * given at construction. createView inflates the layout, then binds the stored text and the single
 * click listener. That listener therefore has to tell the close icon and the two payment-option
 * rows apart by the clicked view.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameren.ui.R;

public class PayDialogView {
    /**
     * Shared by the close icon and both payment rows.
     */
    private View.OnClickListener clickListener;
    private String titleText;
    private String moneyText;
    private String diamondText;
    private boolean showDiamond;
    private Context context;

    public PayDialogView(View.OnClickListener clickListener, Context context, String titleText, String moneyText, String diamondText, boolean showDiamond) {
        this.clickListener = clickListener;
        this.titleText = titleText;
        this.moneyText = moneyText;
        this.diamondText = diamondText;
        this.showDiamond = showDiamond;
        this.context = context;
    }

    private void bindViews(View rootView) {
        ImageView closeView = rootView.findViewById(R.id.iv_close);
        TextView titleTextView = rootView.findViewById(R.id.tv_pay_title);
        LinearLayout alipayLayout = rootView.findViewById(R.id.ll_alipay);
        LinearLayout wechatpayLayout = rootView.findViewById(R.id.ll_wechatpay);
        TextView moneyTextView = rootView.findViewById(R.id.tv_pay_money);
        TextView diamondTextView = rootView.findViewById(R.id.tv_pay_diamond);
        titleTextView.setText(titleText);
        moneyTextView.setText(moneyText);
        // When showDiamond is false, the diamond view keeps the layout's own text, and its
        // visibility is not changed here.
        if (showDiamond) {
            diamondTextView.setText(diamondText);
        }
        closeView.setOnClickListener(clickListener);
        alipayLayout.setOnClickListener(clickListener);
        wechatpayLayout.setOnClickListener(clickListener);
    }

    public View createView() {
        // Inflated without a parent, so the returned view is not attached anywhere yet.
        @SuppressLint("InflateParams") View rootView = View.inflate(context, R.layout.dialog_pay_true_love_group, null);
        bindViews(rootView);
        return rootView;
    }
}
