/*
 * Shows the forgot-password help text with the user's show id filled in and one phrase made into a
 * tappable link. Tapping the link opens HtmlDisplayActivity with a title extra and the supervision
 * page URL from ResourceManager.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.Utils;

import app.common.AppPrefs;

/**
 * 忘记密码页面
 */
public class JuvenileForgetPasswordActivity extends BaseActivity {
    private TextView titleView;
    private TextView backButton;
    private TextView promptView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_forget_password_activity_layout);
        init();
    }

    @Override
    public void init() {
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(R.string.juvenile_forget_password_title);
        backButton = (TextView) findViewById(R.id.btn_nav_left);
        backButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        promptView = (TextView) findViewById(R.id.tv_prompt);
        // ClickableSpan only receives taps when a LinkMovementMethod is set on the TextView.
        promptView.setMovementMethod(LinkMovementMethod.getInstance());
        promptView.setText(buildPromptText());
        // Stops the tapped span from being painted with a highlight colour.
        promptView.setHighlightColor(Color.TRANSPARENT);
    }

    private SpannableStringBuilder buildPromptText(){
        String str = getResources().getString(R.string.juvenile_forget_password_desc);
        // Replaces each {showid} placeholder in the resource text with the logged-in user's show
        // id.
        str = str.replace("{showid}", "" + AppPrefs.getLoginInfo(this).getShowid());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(str);
        ClickableSpan kefuSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Drops rapid repeated taps so the page is not opened twice.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(JuvenileForgetPasswordActivity.this, HtmlDisplayActivity.class);
                intent.putExtra("title", "客服");
                intent.putExtra("url", ResourceManager.getSuperVisionWXUrl());
                startActivity(intent);
            }

            // Turns off the ClickableSpan's default underline; the underline that shows comes from
            // the separate UnderlineSpan set below.
            public void updateDrawState(TextPaint ds) {// 重写此方法可以去除下划线
                ds.setUnderlineText(false);
            }
        };
        // Spans only the first occurrence of the phrase. The description string must contain it:
        // if it is missing, indexOf returns -1 and setSpan throws on the negative start.
        int kefuStart = str.indexOf("联系客服");
        int kefuEnd = kefuStart + "联系客服".length();
        builder.setSpan(kefuSpan, kefuStart, kefuEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1476ff")), kefuStart, kefuEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), kefuStart, kefuEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void refresh(Object... params) {

    }
}
