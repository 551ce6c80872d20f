/*
 * Shows a user's vehicle cards in a ViewPager, with the neighbouring pages showing at both sides.
 * onCreate reads the user id from the intent, builds the click listener and calls init. init
 * builds the pager around the cards list, posts a padding step that needs the measured width, and
 * starts loadCards. The reply goes to handleCards, which swaps the returned list into the adapter.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetCardMotoringParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.PropPagerAdapter;
import app.common.AppPrefs;
import app.response.ServerApi;

public class MotoringMore1Activity extends BaseActivity {



    private ViewPager viewPager;
    private PropPagerAdapter adapter;
    private LoginResultInfo loginInfo;
    /**
     * Replaced, not refilled, by handleCards; the adapter receives each new list through setItems.
     */
    private ArrayList<PropShallBean> cards = new ArrayList<>();
    /**
     * isSelf becomes 1 when the shown user is the logged-in one.
     */
    private int userId, isSelf = 0;
    private TextView titleView;
    private Button backButton;
    private CardClickListener clickListener;
    private ImageLoader imageLoader;
    /**
     * First- or second-person empty message, chosen in init from the same comparison as isSelf.
     */
    private String emptyHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motoring_more1_layout);
        Intent intent = getIntent();
        // 0 when the intent carries no id.
        userId = intent.getIntExtra("id", 0);
        imageLoader = ImageLoader.getInstance(this);
        loginInfo = AppPrefs.getLoginInfo(this);
        // Built before init, which attaches it to the back button.
        clickListener = new CardClickListener();
        init();
    }

    private void loadCards() {
        RequestParams params = new RequestParams();
        params.putInt("fuid", userId);
        params.putInt("category", 2);
        final String url = BaseHttpRequest.buildSignedUrl(ServerApi.profilePropUrl, 0);
        GetCardMotoringParser parser = new GetCardMotoringParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        // The parsed reply map goes to handleCards with moveToCard false, so success shows no
        // toast.
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> data = (HashMap<Object, Object>) result;
                handleCards(data, false);
            }
        });
    }

    //使用道具
    private void useProp(PropShallBean propShallBean) {

    }

    //卸下道具
    public void cancelProp(PropShallBean propShallBean) {

    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText("座驾");
        titleView.setSelected(true);
        backButton.setOnClickListener(clickListener);

        if (userId == loginInfo.getUserId()) {
            isSelf = 1;
            emptyHint = "您还木有炫酷的座驾呢~";
        } else {
            emptyHint = "TA还木有炫酷的座驾呢~";
        }
        viewPager = findViewById(R.id.viewPager);
        adapter = new PropPagerAdapter(cards);
        viewPager.setAdapter(adapter);
        // Keeps two pages alive on each side, so the pages exposed by the padding are already
        // built.
        viewPager.setOffscreenPageLimit(2);

        // 设置边缘页面预览（需要在布局完成后调用）
        viewPager.post(() -> {
            int pageWidth = viewPager.getWidth();
            int peekingWidth = dpToPx(70);
            // Pads each side so the centre page is 70dp wide. At width 1080px and density 3,
            // peekingWidth is 210 and padding is 540 - 105 = 435, leaving 1080 - 870 = 210px. A
            // view narrower than 70dp would give a negative value.
            int padding = pageWidth / 2 - peekingWidth / 2;

            // 确保padding不为负
            padding = padding > 0 ? padding : 0;

            viewPager.setPadding(padding, 0, padding, 0);
            // With clipping off, neighbouring pages can draw into the padding, which makes them
            // visible at the edges.
            viewPager.setClipToPadding(false);
            viewPager.setClipChildren(false);

            // 初始居中第一个项目
            viewPager.setCurrentItem(0, false); // 第一个项目居中
        });

        loadCards();
    }


    /**
     * The cast truncates toward zero: 70dp at density 2.75 gives 192.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void refresh(Object... arg0) {

    }

    /**
     * The use and remove buttons carry their PropShallBean as the view tag, and these cases read
     * it back from there.
     */
    private class CardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.user_card_motoring_use1:
                case R.id.user_card_motoring_use2:
                    PropShallBean shallBean = (PropShallBean) v.getTag();
                    useProp(shallBean);
                    break;
                case R.id.user_card_motoring_cancleuser1:
                case R.id.user_card_motoring_cancleuser2:
                    PropShallBean shallBean1 = (PropShallBean) v.getTag();
                    cancelProp(shallBean1);
                    break;
            }
        }
    }

    /**
     * On the success code, the list under key "tag" replaces cards. The old list is cleared first,
     * which also empties it for the adapter if the adapter still holds it. Any other code shows
     * the server message, and a null reply is ignored.
     */
    private void handleCards(HashMap<Object, Object> data, Boolean moveToCard) {
        if (data != null) {
            int statusCode = (Integer) data.get(ServerApi.statusCodeKey);
            String mesg = (String) data.get(ServerApi.messageKey);
            if (statusCode == ServerApi.defaultCodeA) {
                if ((cards != null))
                    cards.clear();
                cards = (ArrayList<PropShallBean>) data.get("tag");
                adapter.setItems(cards);
                // moveToCard true adds a toast with the server message on success.
                if (moveToCard)
                    Utils.showToast(mesg);
            } else {
                Utils.showToast(mesg);
            }
        }

    }


}
