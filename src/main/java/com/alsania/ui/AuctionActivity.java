/*
 * Loads the auction state with an info request on create. After each answer it fills the holder
 * and cost text and adds one list row per server rate. Info and bid requests both go through post,
 * which adds the friend, gift and action fields and passes a good answer to show. A tapped row
 * opens a confirm dialog, and a confirm sends a bid with that row's rate. cost and rates are
 * shared state: show writes them, and bidPrice and the row click read them.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.utils.Utils;
import com.drameren.ui.R;

import java.util.HashMap;

import app.common.ConfirmCallback;
import app.pk.ImageLoader2;
import app.response.ServerApi;

/**
 * 竞拍: the auction gift (extra gid, 9999) for the spot on user fuid's page. It shows who holds the
 * spot and its price; a bid offers the price times one of the server's rates, paid in coins.
 */
public class AuctionActivity extends BaseActivity implements View.OnClickListener {

    private int friendUid;
    private int giftId;
    private int cost;
    /**
     * Kept in the same order as the adapter rows, since show fills both in one loop, so a row
     * position indexes it directly.
     */
    private String[] rates = new String[0];
    private TextView holderView;
    private TextView costView;
    private ArrayAdapter<String> rateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendUid = getIntent().getIntExtra("fuid", 0);
        giftId = getIntent().getIntExtra("gid", 9999);
        setContentView(R.layout.auction_activity_layout);
        init();
        load();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.auction_title);
        ImageLoader2.loadImage(this, getIntent().getStringExtra("gift_image"), (ImageView) findViewById(R.id.iv_auction_gift));
        holderView = (TextView) findViewById(R.id.tv_auction_holder);
        costView = (TextView) findViewById(R.id.tv_auction_cost);
        rateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView rateList = (ListView) findViewById(R.id.lv_auction_rates);
        rateList.setAdapter(rateAdapter);
        rateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                askBid(rates[position]);
            }
        });
    }

    /** Reads the answer with ResponseParser.parseAuctionInfo. */
    private ResponseParser auctionParser() {
        return new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE) {
            @Override
            protected HashMap<Object, Object> parseResponseToHashMap() {
                // A null raw response yields a null map, which post reports as a network error.
                return mResponse == null ? null : app.response.ResponseParser.parseAuctionInfo(mResponse);
            }
        };
    }

    /**
     * bid only adds the success toast; otherwise info and bid answers are handled the same way.
     */
    private void post(String action, RequestParams params, final boolean bid) {
        params.putInt("fuid", friendUid);
        params.putInt("gid", giftId);
        params.putString("action", action);
        String url = BaseHttpRequest.buildSignedUrl("serv_auction.php", 0);
        new BaseHttpRequest(url, params, auctionParser(), this).postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                // The answer can arrive after the screen has closed; returning here keeps it from
                // touching the views.
                if (!Utils.isActivityAlive(AuctionActivity.this)) {
                    return;
                }
                HashMap<Object, Object> result = (HashMap<Object, Object>) object;
                // Only a status equal to Integer 0 counts as success, so a missing code fails and
                // the server's message is shown.
                if (result == null || !Integer.valueOf(0).equals(result.get(ServerApi.statusCodeKey))) {
                    Utils.showToast(result == null ? getString(R.string.network_cannot_use) : (String) result.get(ServerApi.messageKey));
                    return;
                }
                if (bid) {
                    Utils.showToast(R.string.auction_bid_success);
                }
                // After a bid the answer is shown like an info answer, so holder, cost and rates
                // all refresh.
                show(result);
            }
        });
    }

    private void load() {
        post("info", new RequestParams(), false);
    }

    private void show(HashMap<Object, Object> result) {
        // A missing or non-Integer cost becomes 0, which makes every offered price 0.
        cost = result.get("cost") instanceof Integer ? (Integer) result.get("cost") : 0;
        String holder = (String) result.get("auctor_nickname");
        holderView.setText(holder == null || holder.length() == 0 ? getString(R.string.auction_no_holder)
                : getString(R.string.auction_holder, holder));
        costView.setText(getString(R.string.auction_cost, cost));
        // Anything other than a String array leaves no rates and an empty list.
        rates = result.get("rate") instanceof String[] ? (String[]) result.get("rate") : new String[0];
        rateAdapter.clear();
        for (String rate : rates) {
            rateAdapter.add(getString(R.string.auction_rate, rate, bidPrice(rate)));
        }
        rateAdapter.notifyDataSetChanged();
    }

    /** The price times the rate, rounded up to whole coins; an unreadable rate offers the price. */
    private int bidPrice(String rate) {
        try {
            // For cost 101 and rate "1.5", 151.5 rounds up to 152, while cost 100 gives exactly
            // 150. A product beyond the int range narrows to Integer.MAX_VALUE.
            return (int) Math.ceil(cost * Double.parseDouble(rate));
        } catch (NumberFormatException e) {
            return cost;
        }
    }

    private void askBid(final String rate) {
        // The price in the dialog is worked out here from cost, but the request itself carries
        // only the rate.
        Utils.showCustomDialog(this, null, getString(R.string.auction_confirm, bidPrice(rate)),
                getString(R.string.army_refuse), 0, getString(R.string.auction_bid), 0,
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        if (confirm) {
                            RequestParams params = new RequestParams();
                            // The rate string goes back exactly as the server sent it.
                            params.putString("rate", rate);
                            post("bid", params, true);
                        }
                    }
                }, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_nav_left) {
            finish();
        }
    }
}
