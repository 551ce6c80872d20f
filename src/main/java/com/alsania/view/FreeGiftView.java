/*
 * Builds the free-gift instruction panel shown in the audio room and fills it from the server.
 * createView inflates the layout, gets the image loader and calls initView. Only when the activity
 * has room info does initView bind the text views, show the credit badge and start the
 * behaviour-gift GET request. The reply comes back through onGiftResponse, which writes the
 * registration date, gift total and generation speed into the views that initView bound. The back
 * button hands closing to the AttackDialogCallback.
 */
package com.alsania.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.response.ApiClient;

import org.json.JSONObject;

public class FreeGiftView {
    private AudioShowActivity activity;
    private Context appContext;
    private View rootView;

    private TextView registTimeText;

    private TextView totalGiftText;

    private TextView speedText;
    private ImageLoader imageLoader;
    private AttackDialogCallback callback;
    /**
     * Set in initView; its user id forms the request path, so requestBehaviorGift has to run after
     * it is read.
     */
    private LoginResultInfo loginInfo;

    public FreeGiftView(AudioShowActivity activity,AttackDialogCallback callback) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Sends a GET whose path carries the user id, e.g. user 42 gives
     * v2/flower/web/42/behaviorGift; Locale.US keeps the number in plain digits. The parsed reply
     * is routed to onGiftResponse.
     */
    private void requestBehaviorGift() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = ApiClient.getInstance().buildUrl(String.format(Locale.US, "v2/flower/web/%d/behaviorGift", loginInfo.getUserId()));

        OnRequestFinishListener listener = (request, response) -> onGiftResponse(request,response);

        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.getRequest(listener);
    }

    private void initView(View view) {
        // With no room info nothing is bound or requested, so the text fields stay null and no
        // reply arrives to fill them.
        if (activity.roomBaseInfo != null) {
            view.findViewById(R.id.status_bar).setVisibility(View.GONE);
            ImageView back = view.findViewById(R.id.iv_back);
            registTimeText = view.findViewById(R.id.tv_regist_time);
            ImageView creditImage = view.findViewById(R.id.iv_current_grade);
            totalGiftText = view.findViewById(R.id.tv_get_free_gift_total);
            speedText = view.findViewById(R.id.tv_get_free_gift_speed);
            loginInfo = AppPrefs.getLoginInfo(activity);

            GiftImageListener creditListener = new GiftImageListener(creditImage);
            // Credit 28 or above loads the URL passed through Utils.convertCreditUrl, e.g. credit
            // 30; credit 27 loads creditUrl unchanged. imageLoader must already be set, which
            // createView does before calling here.
            imageLoader.displayImage(activity.freeGiftInfo.credit >= 28 ? Utils.convertCreditUrl(activity.freeGiftInfo.creditUrl) : activity.freeGiftInfo.creditUrl, creditImage, creditListener);
            back.setOnClickListener(v -> onBackClick(v));
            requestBehaviorGift();
        }
    }

    private void onGiftResponse(BaseHttpRequest request, Object response) {
        if (response instanceof JSONObject) {
            // Stops once the activity is finishing, so the views of a closing screen are not
            // written.
            if (activity.isFinishing()) {
                return;
            }

            JSONObject result = (JSONObject) response;

            int code = result.optInt("statuscode");
            String message = result.optString("message");

            // Status 0 with a data object fills the three texts; any other status shows the server
            // message as a toast, and a missing data object changes nothing.
            if (code == 0) {
                JSONObject dataObj = result.optJSONObject("data");
                if (dataObj != null) {
                    int generateTime = dataObj.optInt("generateTime");
                    long giftTotal = dataObj.optLong("giftTotal");
                    int stayTimeTotal = dataObj.optInt("stayTimeTotal");
                    long createDate = dataObj.optLong("createDate");
                    registTimeText.setText(String.format(activity.getResources().getString(R.string.text_regist_date), formatDate(createDate)));
                    totalGiftText.setText(String.format(activity.getResources().getString(R.string.text_get_free_gift_total),giftTotal));
                    speedText.setText(String.format(activity.getResources().getString(R.string.text_get_speed),generateTime));
                }

            } else {
                Utils.showToast(message);
            }
        }
    }

    /**
     * Takes seconds and multiplies by 1000 because Date expects milliseconds, e.g. 1,500 becomes
     * 1,500,000 ms, then formats with a Chinese year-month-day pattern in the device's time zone.
     */
    public String formatDate(long seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss",
                Locale.CHINA);
        Date date = new Date(seconds * 1000L);
        return sdf.format(date);
    }

    /**
     * 创建视图
     **/
    public View createView() {
        rootView = View.inflate(appContext, R.layout.activity_free_gift_instruction, null);
        // Has to be assigned before initView, which uses it to load the credit badge.
        imageLoader = ImageLoader.getInstance(activity);
        initView(rootView);
        return rootView;
    }

    //返回
    private void onBackClick(View view) {
        callback.closeDialog();
    }


    /**
     * Resizes the credit badge to 15 dp high, with a width that follows the bitmap's aspect ratio.
     */
    private class GiftImageListener implements ImageLoader.ImageListener {
        private ImageView image;
        private LinearLayout.LayoutParams layoutParams;

        private GiftImageListener(ImageView image) {
            this.image = image;
            layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Skips callbacks without a bitmap, so the size changes only once an image is present.
            if (response != null && response.getBitmap() != null) {
                layoutParams.height = DensityUtils.dp2px(15.0f);
                // Integer maths runs before the dp conversion: a 61×20 bitmap gives 15*61/20 = 45
                // with the remainder dropped, then dp2px(45).
                layoutParams.width = DensityUtils.dp2px((15 * response.getBitmap().getWidth()) / response.getBitmap().getHeight());
                image.setLayoutParams(layoutParams);
                image.setImageBitmap(response.getBitmap());
            }
        }

        /**
         * A failed load leaves the badge as it is.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
