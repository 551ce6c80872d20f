/*
 * Binds each FriendInfo in a search result list to a row and sends subscribe or unsubscribe
 * requests from the row's switch. convert resets every widget on each bind, because
 * BaseQuickAdapter reuses holders. Those widgets are the subscription switch, avatar, nickname,
 * intro, gender icon, level image and live animation. Tapping the switch calls toggleSubscribe,
 * which posts the opposite of the current flag. When the server confirms, the callback writes the
 * new flag back into the same FriendInfo and rebinds the whole list, so the switch redraws from
 * the updated model. Avatar taps go to the item-child click listener set on the adapter.
 */
package app.adapter;

import java.util.Locale;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.GetSubscribeParser;
import com.alsania.utils.Utils;
import app.pk.ImageLoader2;
import app.response.ServerApi;

import java.util.HashMap;
import java.util.List;

public class FriendSearchAdapter3 extends BaseQuickAdapter<FriendInfo, BaseViewHolder> {

    public FriendSearchAdapter3(int layoutResId, List<FriendInfo> data) {
        super(layoutResId, data);
    }

    /**
     * Runs for every bind, recycled holders included, so each branch below sets both states of a
     * widget rather than only changing it.
     */
    @Override
    protected void convert(BaseViewHolder viewHolder, final FriendInfo info) {
        final ImageView iv_search_avatar = (ImageView) viewHolder.getView(R.id.iv_search_avatar);
        TextView tv_search_nickname = (TextView) viewHolder.getView(R.id.tv_search_nickname);
        TextView tv_search_intro = (TextView) viewHolder.getView(R.id.tv_search_intro);
        ImageView iv_gender = (ImageView) viewHolder.getView(R.id.iv_gender);
        ImageView iv_search_level = (ImageView) viewHolder.getView(R.id.iv_search_level);
        SVGAImageView svga_living = viewHolder.getView(R.id.svga_living);
        ImageView iv_switch_button = viewHolder.getView(R.id.iv_switch_button);
        
        // A subscribe value of 0 draws the switch_on background with the image pinned to the end.
        // Any other value draws switch_off pinned to the start.
        if (info.getSubscribe() == 0) {
            iv_switch_button.setBackgroundResource(R.drawable.switch_on);
            iv_switch_button.setScaleType(ImageView.ScaleType.FIT_END);
        } else {
            iv_switch_button.setBackgroundResource(R.drawable.switch_off);
            iv_switch_button.setScaleType(ImageView.ScaleType.FIT_START);
        }

        // The flag is read when the click happens, not when the row is bound, so a second tap
        // after a confirmed toggle sends the reverse action.
        iv_switch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSubscribe(info.getSubscribe(), info);
            }
        });

        // Registers the avatar as a child view, so BaseQuickAdapter passes its taps to the owner's
        // item-child click listener instead of handling them here.
        viewHolder.addOnClickListener(R.id.iv_search_avatar);
        ImageLoader2.loadImageCircle(mContext, info.getAvatar(), iv_search_avatar);
        tv_search_nickname.setText(info.getUsername());
        tv_search_intro.setText(info.getIntro());

        // Only gender 1 gets the boy icon; every other value, 0 included, shows the girl icon.
        if (info.getGender() == 1) {
            iv_gender.setImageResource(R.drawable.icon_gender_boy);
        } else {
            iv_gender.setImageResource(R.drawable.icon_gender_girl);
        }

        ImageLoader2.loadImage(mContext, info.getLevel_url(), iv_search_level);

        // Live status 1 shows the view and starts the animation only if it is not already running,
        // so rebinding after notifyDataSetChanged does not restart it. Otherwise the animation is
        // stopped before the view is hidden, so a recycled row does not keep playing.
        if (info.getLiveStatus() == 1) {
            svga_living.setVisibility(View.VISIBLE);
            if (!svga_living.isAnimating()) ImageLoader2.playSvga(mContext, "living.svga", svga_living);
        } else {
            if (svga_living.isAnimating()) ImageLoader2.stopSvga(svga_living);
            svga_living.setVisibility(View.GONE);
        }
    }

    /**
     * 订阅、取消订阅
     *
     * @param action   当前状态
     */
    private void toggleSubscribe(int action,final FriendInfo info) {
        // The action sent is the inverse of the current state. For example, a current value of 1
        // sends 0, and 0 sends 1; any non-zero value counts as subscribed.
        int actionUsed;
        if (action == 0) {
            actionUsed = 1;

        } else {
            actionUsed = 0;
        }
        HashMap<Object, Object> params = new HashMap<>();
        params.put("action", actionUsed);
        // A final copy is needed because the anonymous callback below captures it and stores it
        // into the model on success.
        final int actionRes = actionUsed;
        // The uid is formatted with Locale.US so the path always carries ASCII digits whatever the
        // device locale. The action map goes to buildUrlWithParams with the path, and the
        // RequestParams body stays empty.
        String url = BaseHttpRequest.buildUrlWithParams(String.format(Locale.US, "v2/users/subscribe/%d", info.getUid()), 1, params);

        GetSubscribeParser subscribeParser = new GetSubscribeParser();
        RequestParams requestParams = new RequestParams();
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, subscribeParser, mContext);

        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                // The parsed response is handled as a key/value map. A null response leaves the
                // row untouched.
                HashMap<Object, Object> object = (HashMap<Object, Object>) response;
                if (object != null) {
                    // A missing key makes the int unboxing throw; that lands in the catch, so the
                    // row keeps its old state.
                    try {
                        int statusCode = (int) object.get(ServerApi.statusCodeKey);
                        String message = (String) object.get(ServerApi.messageKey);
                        // Only defaultCodeA counts as success. Any other code shows the server's
                        // message as a toast.
                        if (statusCode == ServerApi.defaultCodeA) {
                            int status = (int) object.get("status");
                            // Only status 1 updates the flag, and the whole list is refreshed so
                            // the switch is redrawn from the new value.
                            if (status == 1) {
                                info.setSubscribe(actionRes);
                                notifyDataSetChanged();
                            }
                        } else {
                            Utils.showToast(message);
                        }
                    } catch (Exception e) {
                    }

                }
            }
        });
    }

}
