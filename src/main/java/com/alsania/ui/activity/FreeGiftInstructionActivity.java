/*
 * Shows how the logged-in user earns free gifts. It displays the grade image from a WealthInfo
 * extra, a styled instruction text, and figures fetched from the user's behaviorGift endpoint.
 * onCreate reads the extra and obtains the ImageLoader before init, because init uses both. init
 * reads the login info before loadBehaviorGift, which builds the URL from the user id. The JSON
 * reply, handled in onGiftResponse, fills the registration date, gift total and generation time.
 * GiftImageListener resizes the grade image to a fixed height that keeps its aspect ratio.
 */
package com.alsania.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.WealthInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.response.ApiClient;

import org.json.JSONObject;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.StatusBarUtils;

public class FreeGiftInstructionActivity extends BaseActivity {

    private TextView registTimeText;
    private TextView totalGiftText;
    private TextView speedText;
    private TextView instructionText;
    private WealthInfo wealthInfo;
    private ImageLoader imageLoader;
    private LoginResultInfo loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_gift_instruction);
        StatusBarUtils.setColor(this, findViewById(R.id.status_bar), R.color.WhiteColor, true);
        Bundle bundle = getIntent().getExtras();
        // Missing extras fail here instead of at the first use of wealthInfo.
        Objects.requireNonNull(bundle);
        wealthInfo = (WealthInfo) bundle.getSerializable("wealthInfo");
        imageLoader = ImageLoader.getInstance(this);
        init();
    }

    @Override
    public void init() {
        ImageView back = findViewById(R.id.iv_back);
        registTimeText = findViewById(R.id.tv_regist_time);
        ImageView currentGrade = findViewById(R.id.iv_current_grade);
        totalGiftText = findViewById(R.id.tv_get_free_gift_total);
        speedText = findViewById(R.id.tv_get_free_gift_speed);
        instructionText = findViewById(R.id.tv_instruction);

        instructionText.setText(buildInstractionText());
        loginInfo = AppPrefs.getLoginInfo(this);
        // Grades of 28 and above show the URL converted by Utils.toHighGradeImageUrl; lower grades
        // use image_url as given.
        if (wealthInfo.getGrade() >= 28) {
            imageLoader.displayImage(Utils.toHighGradeImageUrl(wealthInfo.getImage_url()),currentGrade,
                    new GiftImageListener(currentGrade));
        }else {
            imageLoader.displayImage(wealthInfo.getImage_url(), currentGrade,
                    new GiftImageListener(currentGrade));
        }
        back.setOnClickListener(this::onBackClick);
        loadBehaviorGift();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadBehaviorGift() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // Locale.US keeps the %d digits ASCII whatever the device locale, so user id 1234 gives
        // "v2/flower/web/1234/behaviorGift" before buildUrl completes it.
        String url = ApiClient.getInstance().buildUrl(String.format(Locale.US, "v2/flower/web/%d/behaviorGift",
                loginInfo.getUserId()));
        new BaseHttpRequest(url, params, parser, this).getRequest((request, content) -> onGiftResponse(request,content));
    }

    /**
     * Content that is not a JSONObject is ignored. Once the activity is finishing, the reply is
     * dropped so its views are not updated.
     */
    private void onGiftResponse(BaseHttpRequest request, Object content) {
        if (content instanceof JSONObject) {
            if (isFinishing()) {
                return;
            }
            JSONObject result = (JSONObject) content;
            int statusCode = result.optInt("statuscode");
            String message = result.optString("message");
            // statuscode 0 is success. optInt and optLong return 0 for missing keys, so absent
            // fields show as 0, and a missing "data" object leaves the texts unchanged.
            if (statusCode == 0) {
                JSONObject data = result.optJSONObject("data");
                if (data !=null) {
                    int generateTime = data.optInt("generateTime");
                    long total = data.optLong("giftTotal");
                    data.optInt("stayTimeTotal");
                    long registDate = data.optLong("createDate");
                    // Each resource format string takes exactly one argument: the formatted date,
                    // the gift total, or the generation time.
                    registTimeText.setText(String.format(getResources().getString(R.string.text_regist_date), formatDate(registDate)));
                    totalGiftText.setText(String.format(getResources().getString(R.string.text_get_free_gift_total), total));
                    speedText.setText(String.format(getResources().getString(R.string.text_get_speed), generateTime));
                }
            }else {
                Utils.showToast(message);
            }
        }
    }

    /**
     * time is in seconds and is scaled to milliseconds as a long. For example, 86400 becomes
     * 86400000 ms, one day after the epoch, shown in the device's default time zone.
     */
    public String formatDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
        Date date = new Date(time*1000);
        return simpleDateFormat.format(date);
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * The whole text is first colored gray. Then the first occurrence of each fixed phrase gets
     * its own spans, layered over that range. A phrase missing from the string resource makes
     * indexOf return -1, and that phrase is skipped, staying plain gray.
     */
    private SpannableStringBuilder buildInstractionText() {
        String instructionText = getString(R.string.text_free_gift_instructions);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(instructionText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#575656"));
        spannableString.setSpan(colorSpan, 0, instructionText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        String subText = "玩法说明";
        int start = instructionText.indexOf(subText);
        // end is computed even when start is -1, but it is used only inside the check below.
        int end = start + subText.length();
        if (start != -1) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan changeColor = new ForegroundColorSpan(Color.parseColor("#333333"));
            spannableString.setSpan(changeColor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String restartText = "重新计时";
        int startRestart = instructionText.indexOf(restartText);
        int endRestart = startRestart + restartText.length();
        if (startRestart != -1) {
            ForegroundColorSpan changeColor = new ForegroundColorSpan(Color.parseColor("#F359CB"));
            spannableString.setSpan(changeColor, startRestart, endRestart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String getMeaterText = "粉丝票1友币=10贡献值。";
        int startGetMeater = instructionText.indexOf(getMeaterText);
        int endGetMeater = startGetMeater + getMeaterText.length();
        if (startGetMeater != -1) {
            ForegroundColorSpan changeColor = new ForegroundColorSpan(Color.parseColor("#F359CB"));
            spannableString.setSpan(changeColor, startGetMeater, endGetMeater, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            getMeaterText = "粉丝票1友币=10贡献值。";
            startGetMeater = instructionText.indexOf(getMeaterText);
            endGetMeater = startGetMeater + getMeaterText.length();
            if (startGetMeater != -1) {
                ForegroundColorSpan changeColor = new ForegroundColorSpan(Color.parseColor("#F359CB"));
                spannableString.setSpan(changeColor, startGetMeater, endGetMeater, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Requires the image view to sit in a LinearLayout, because the constructor casts its layout
     * params.
     */
    private class GiftImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;
        private LinearLayout.LayoutParams layoutParams;

        private GiftImageListener(ImageView imageView) {
            this.imageView = imageView;
            layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Responses without a bitmap are ignored. For example, a 60x20 bitmap gets a height of
            // 15 dp and a width of 15*60/20 = 45 dp. The width uses integer division, so a 50x20
            // bitmap gives 37 dp.
            if (response != null && response.getBitmap() != null) {
                layoutParams.height= DensityUtils.dpToPx(FreeGiftInstructionActivity.this, 15);
                layoutParams.width= DensityUtils.dpToPx(FreeGiftInstructionActivity.this, 15* response.getBitmap().getWidth()/ response.getBitmap().getHeight());
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(response.getBitmap());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
