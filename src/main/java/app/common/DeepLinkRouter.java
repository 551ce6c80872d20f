/*
 * Turns in-app scheme strings into Android Intents and then carries them out. A string that starts
 * with "showself" loses its first 11 characters, and the rest is split on "/"; segment 0 picks a
 * route. Some routes name an activity, and others return an Intent with no component whose extras
 * tag an in-place action. openScheme builds the Intent through buildIntent or buildSchemeIntent,
 * then dispatchIntent either enters a room through RoomEnterHelper, posts an EventBus event, calls
 * the current activity, or starts an activity. Other strings become ACTION_VIEW intents, and some
 * null or empty input falls back to launching LoadingActivity.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import notice.H5NoticeDialog;

import com.alsania.event.EnterActiveEvent;
import com.alsania.event.NewsClickEvent;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.HtmlDisplayGuideActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.fragments.NearByFragment;
import com.alsania.ui.notificationbox.ChatNewActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import java.net.URLDecoder;

import app.account.CustomerServiceManager;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class DeepLinkRouter {

    public enum RouteKey {
        GiftTabName,
        GameCode,
        Protocol,
        Url,
        Pattern,
        Repeat,
        ViewType,
    }

    /**
     * Returns null for null input and returns http and https strings unchanged. Anything else goes
     * through Utils.decodeUrl, and if that throws the result is "", so callers can receive null,
     * "" or a URL.
     */
    public static String resolveUrl(String raw) {
        if (null == raw) return null;
        if (raw.startsWith("http:") || raw.startsWith("https:")) return raw;
        try {
            return Utils.decodeUrl(raw);
        } catch (Exception ignored) {
            return "";
        }
    }

    public static String extractPath(String path, int startIndex) {
        String url = "";
        try {
            String[] split = path.split("/");
            url = split[startIndex - 1];
            if (!url.startsWith("http")) {
                String nextSegment = split.length <= startIndex ? "" : split[startIndex];
                if (!TextUtils.isEmpty(nextSegment)) {
                    url += "/" + nextSegment;
                }
                url = Utils.decodeUrl(url);
            } else {
                int offset = 0;
                for (int i = 0; i < startIndex - 1; i++) {
                    offset += split[i].length() + 1;
                }
                url = path.substring(offset);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return url;
    }

    /**
     * Wraps buildIntentFromScheme with no room source. Any exception, such as a bad number in a
     * segment, becomes a null return.
     */
    public static Intent buildIntent(String schemeString, Context context) {
        Intent intent;
        try {
            intent = buildIntentFromScheme(schemeString, context, null);
        } catch (Exception e1) {
            intent = null;
            e1.printStackTrace();
        }
        return intent;
    }

    /**
     * Dismisses any showing H5NoticeDialog first, on every call. A string shorter than 11
     * characters makes substring throw, and the exception goes to the caller. Only an isAdvert
     * value of exactly 1 gives webview the share button. Any other scheme route goes through
     * buildIntent, and empty or non-scheme input gives a LoadingActivity launcher intent.
     */
    public static Intent buildSchemeIntent(String schemeString, Context context, int isAdvert) throws Exception {
        Intent intent = null;
        if (H5NoticeDialog.getInstance().isShowing())
            H5NoticeDialog.getInstance().dismiss();
        if (!TextUtils.isEmpty(schemeString) && schemeString.startsWith("showself")) {
            String uri = schemeString.substring(11);
            String[] segments = uri.split("/");
            if ("webview".equals(segments[0]) && isAdvert == 1) {
                // The route needs both a title segment and a URL segment, so shorter input returns
                // null. openScheme skips null.
                if (segments.length <= 2) return null;
                intent = new Intent();
                intent.setClass(context, HtmlDisplayActivity.class);
                intent.putExtra("title", segments[1]);
                // extractPath is used so that a raw http URL keeps its "/" characters and an
                // encoded one is decoded.
                String url = extractPath(uri, 3);
                intent.putExtra("url", url);
                intent.putExtra("showShare", true);
            } else {
                intent = buildIntent(schemeString, context);
            }
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setClass(context, LoadingActivity.class);
        }
        return intent;
    }

    /**
     * source is consulted only by the liveshow route. NumberFormatException, JSONException and
     * out-of-range segment access all propagate to the caller; buildIntent turns them into null.
     */
    public static Intent buildIntentFromScheme(String url, Context context, RoomEnterHelper.RoomEnterSource source) throws Exception {
        Intent intent = null;
        if (!TextUtils.isEmpty(url) && url.startsWith("showself")) {
            String uri = url.substring(11);
            String[] segments = uri.split("/");

            // Segment 1 becomes the card's user id and segment 2 goes into the "tab" extra. Both
            // must parse as integers.
            if (segments != null && segments.length > 2 && "usercard".equals(segments[0])) {
                int userid = Integer.parseInt(segments[1]);
                int liveid = Integer.parseInt(segments[2]);
                intent = new Intent(context, CardActivity.class);
                intent.putExtra("id", userid);
                intent.putExtra("tab", liveid);
                return intent;
            }

            // Only the bare route gets ProductsActivity. With extra segments, an Intent with no
            // component or action is returned.
            if (segments != null && "getgold".equals(segments[0])) {
                intent = new Intent();
                if (segments.length == 1) {
                    intent.setClass(context, ProductsActivity.class);
                }
                return intent;
            }
            // Segment 1 is read without a length check, so a bare "recharge" throws. The Intent
            // has no component.
            if (segments != null && "recharge".equals(segments[0])) {
                intent = new Intent();
                intent.putExtra("action", segments[1]);
            } else if ("webview".equals(segments[0])) {
                if (segments.length > 2) {
                    // indexOf finds the first place in uri where segment 2's text occurs, and the
                    // cut starts there. This keeps the rest of the URL, including its "/"
                    // characters, undecoded.
                    String url2 = uri.substring(uri.indexOf(segments[2]));
                    intent = new Intent();
                    intent.setClass(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", segments[1]);
                    intent.putExtra("url", url2);
                } else {
                    return null;
                }
            } else if ("webviewbtn".equals(segments[0])) {
                // The route needs title, URL and a numeric room id. An optional fifth segment
                // becomes an integer "purpose" extra.
                if (segments.length > 3) {
                    intent = new Intent();
                    intent.setClass(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", segments[1]);
                    intent.putExtra("url", segments[2]);
                    intent.putExtra("roomid", Integer.parseInt(segments[3]));
                    if (segments.length > 4) {
                        intent.putExtra("purpose", Integer.parseInt(segments[4]));
                    }
                    intent.putExtra("showEnterRoom", 1);
                } else {
                    return null;
                }
            } else if ("webviewnotitle".equals(segments[0])) {
                if (segments.length > 1) {
                    intent = new Intent(context, HtmlDisplayActivity.class);
                    // Takes everything from segment 1 onward. The text is decoded unless it starts
                    // with "http:", so an "https:" prefix is also passed to decodeUrl.
                    String url2 = uri.substring(uri.indexOf(segments[1]));
                    if (!url2.startsWith("http:"))
                        url2 = Utils.decodeUrl(url2);
                    intent.putExtra("url", url2);
                    intent.putExtra("type", 2);
                    intent.putExtra("noTitleBar", false);
                } else {
                    return null;
                }
            } else if (segments.length > 1 && "browser".equals(segments[0])) {
                // Only segment 1 is taken, so a target that contains a raw "/" is cut short. An
                // encoded target is decoded before parsing.
                String url2 = segments[1];
                if (!url2.startsWith("http:"))
                    url2 = Utils.decodeUrl(url2);
                Uri uri2 = Uri.parse(url2);
                intent = new Intent(Intent.ACTION_VIEW, uri2);
            } else if ("notification".equals(segments[0])) {
                if (segments.length > 2) {
                    intent = new Intent();
                    intent.setClass(context, HtmlDisplayGuideActivity.class);
                    intent.putExtra("notification", 1);
                    intent.putExtra("title", segments[1]);
                    intent.putExtra("url", segments[2]);
                } else {
                    return null;
                }
            } else if ("permission".equals(segments[0])) {
                // The Intent carries only the permission name. dispatchIntent acts on it only when
                // the value is "location".
                if (segments.length > 1) {
                    intent = new Intent();
                    intent.putExtra("permission", segments[1]);
                } else {
                    return null;
                }
            } else if (segments.length > 1 && "liveshow".endsWith(segments[0])) {
                if (context instanceof AudioShowActivity && ((AudioShowActivity) context).isAnchor) {
                    return null;//如果在主播自己的直播间不在打开直播间
                }
                // The room id must parse as an integer.
                int roomId = Integer.parseInt(segments[1]);
                intent = new Intent();
                intent.setClass(context, AudioShowActivity.class);
                intent.putExtra("roomid", roomId);
                // Without a third segment the entry route stays UNKNOWN. With one, the segment is
                // URL-decoded as UTF-8 JSON, and optInt gives 0 when "userRoute" is absent.
                int enterType = RoomEnterHelper.RoomEnterSource.UNKNOWN.getValue();
                if (segments.length > 2) {
                    String json = URLDecoder.decode(segments[2], "UTF-8");
                    JSONObject object = new JSONObject(json);
                    enterType = object.optInt("userRoute");
                    intent.putExtra("userRoute", enterType);
                }
                // The caller's source fills in the entry route only when the payload left
                // enterType equal to UNKNOWN's value. A known route from the link always wins.
                if (source != null && enterType == RoomEnterHelper.RoomEnterSource.UNKNOWN.getValue()) {
                    intent.putExtra("userRoute", source.getValue());
                }
            } else if ("nearby".equals(segments[0])) {
                intent = new Intent();
                intent.setClass(context, FindActivity.class);
                // FindActivity is told which fragment to host by its class name.
                intent.putExtra("className", NearByFragment.class.getName());
                intent.putExtra("title", "附近");
            } else if (segments.length == 2 && "upgrade".equals(segments[0])) {
                intent = new Intent();
                intent.putExtra("type", "upgrade");
                // resolveUrl may yield null or "" here.
                intent.putExtra("upgradeUrl", resolveUrl(segments[1]));
            } else if (segments.length == 1 && "closedialog".equals(segments[0])) {
                intent = new Intent();
                intent.putExtra("type", "closedialog");
            } else if (segments.length > 1 && "pullupposter".equals(segments[0])) {
                intent = new Intent();
                intent.putExtra("type", "pullupposter");
                // Starting at segment 2 lets a raw http URL keep its slashes. dispatchIntent posts
                // it only when it is non-empty.
                String url2 = extractPath(uri, 2);
                intent.putExtra("webUrl", url2);
            } else if (segments.length == 1 && "pullupgift".equals(segments[0])) {
                intent = new Intent();
                intent.putExtra("type", "pullupgift");
            } else if (segments.length == 1 && "closedialog".equals(segments[0])) {
                intent = new Intent();
                intent.putExtra("type", "closedialog");
            } else if (segments.length == 2 && "pullupposter".equals(segments[0])) {
                intent = new Intent();
                intent.putExtra("type", "pullupposter");
                intent.putExtra("webUrl", resolveUrl(segments[1]));
            } else if (segments.length == 1 && "pullupgift".equals(segments[0])) {
                intent = new Intent();
                intent.putExtra("type", "pullupgift");
            } else if ("tabs".equals(segments[0])) {
                intent = new Intent();
                intent.setClass(context, HomeActivity.class);
                intent.putExtra("to", "liveshow");
                // Segment 1 is read without a length check, so a bare "tabs" throws.
                intent.putExtra("tag_id", segments[1]);
            } else if ("halfwebview".equals(segments[0])) {   //半屏网页弹窗
                intent = new Intent();
                // Segment 1 is skipped, and the URL starts at segment 3. dispatchIntent posts it
                // with the same PULL_UP_POSTER event type that the poster route uses.
                String webUrl = extractPath(uri, 3);
                intent.putExtra("halfwebview", webUrl);
                intent.putExtra("type", "halfwebview");
            } else if ("startGame".equals(segments[0])) {
                intent = new Intent();
                intent.putExtra("action_type", segments[0]);
                // Segment 1 must be an integer. dispatchIntent runs it only when the context is an
                // AudioShowActivity.
                intent.putExtra("action_content", Integer.parseInt(segments[1]));
            } else if ("pullCustomerService".equals(segments[0]) || "customerservice".equals(segments[0])) {//跳到客服
                intent = new Intent();
                intent.putExtra("type", segments[0]);
            } else if ("pullupgiftType".equals(segments[0])) {  //切换到指定礼物栏目
                if (segments.length > 1) {
                    // The event is posted at build time, and null is returned, so nothing is
                    // dispatched afterwards.
                    EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.PULL_UP_GIFT_BY_TAB_ID, segments[1]));
                }
                return null;
            } else if (!TextUtils.isEmpty(segments[0]) && "pullupgiftSelectGift".equals(segments[0])) {  //切换到指定礼物栏目， 并且选中gift
                // The tab and gift ids are optional. When they are missing, dispatchIntent posts
                // null for them.
                intent = new Intent();
                intent.putExtra("type", "pullupgiftSelectGift");
                if (segments.length > 1) {
                    intent.putExtra("giftTab", segments[1]);//礼物栏目id
                }
                if (segments.length > 2) {
                    intent.putExtra("giftId", segments[2]); //礼物id
                }
            } else if ("active".equals(segments[0])) {
                if (segments.length > 1) {
                    intent = new Intent();
                    intent.putExtra("type", "active");
                    intent.putExtra("tagId", segments[1]);
                } else {
                    return null;
                }
            } else {
                // An unrecognised scheme route falls back to viewing the whole original string as
                // a URI.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        } else {
            // Only null reaches the launcher fallback; an empty string becomes an ACTION_VIEW of
            // an empty URI.
            if (url != null) {
                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else {
                intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setClass(context, LoadingActivity.class);
            }
        }
        return intent;
    }

    /**
     * Same as buildSchemeIntent's webview branch, but without the dialog dismissal. The URL is cut
     * with indexOf rather than extractPath, so it is never decoded. When showShare is false, every
     * scheme route goes through buildIntent.
     */
    public static Intent buildWebIntent(String url, Context context, boolean showShare) throws Exception {
        Intent intent = null;
        if (!TextUtils.isEmpty(url) && url.startsWith("showself")) {
            String uri = url.substring(11);
            String[] segments = uri.split("/");
            if ("webview".equals(segments[0]) && showShare) {
                if (segments.length > 2) {
                    String url2 = uri.substring(uri.indexOf(segments[2]));
                    intent = new Intent();
                    intent.setClass(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", segments[1]);
                    intent.putExtra("url", url2);
                    intent.putExtra("showShare", true);
                } else {
                    return null;
                }
            } else {
                intent = buildIntent(url, context);
            }
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setClass(context, LoadingActivity.class);
        }
        return intent;
    }

    /**
     * The checks run in a fixed order: room intents first, then location requests, then the
     * actions tagged by the "type" extra, with plain activity start last. intent must be non-null.
     * The predicates only return false on null, and the later getStringExtra call would throw.
     */
    public static void dispatchIntent(Context context, Intent intent, boolean needHistory) {
        if (isAudioShowIntent(intent)) {
            // Missing extras default to room 0 and the UNKNOWN route. needHistory is passed
            // straight through.
            RoomEnterHelper.enterRoomFromFollowList(context, intent.getIntExtra("roomid", 0), needHistory, intent.getIntExtra("userRoute", RoomEnterHelper.RoomEnterSource.UNKNOWN.getValue()));
        } else if (DeepLinkRouter.isLocationIntent(intent)) {
            // Only an AudioShowActivity or ChatNewActivity on top can ask for location. Otherwise
            // the request is dropped.
            if (BaseActivity.getTopActivity() instanceof AudioShowActivity) {
             ((AudioShowActivity) BaseActivity.getTopActivity()).requestLocationPermission();
            } else if (BaseActivity.getTopActivity() instanceof ChatNewActivity) {
                ((ChatNewActivity) BaseActivity.getTopActivity()).requestLocationPermission();
            }
        } else {
            String type = intent.getStringExtra("type");
            if (DeepLinkRouter.isCardIntent(intent)) {
                // While a room activity is running, the card is started for result with request
                // code 100 from the top activity, so the result comes back there. A null top
                // activity means nothing starts.
                if (Utils.isActivityRunning(AudioShowActivity.class.getCanonicalName())) {
                    Activity topActivity = BaseActivity.getTopActivity();
                    if (topActivity != null)
                        topActivity.startActivityForResult(intent, 100);
                } else {
                    // NEW_TASK lets a non-Activity context start the card.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if ("pullupposter".equals(type)) {
                String webUrl = intent.getStringExtra("webUrl");
                if (!TextUtils.isEmpty(webUrl))
                    EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.PULL_UP_POSTER, webUrl));
            } else if ("halfwebview".equals(type)) {    //半屏网页弹窗
                String halfWebUrl = intent.getStringExtra("halfwebview");
                if (!TextUtils.isEmpty(halfWebUrl))
                    EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.PULL_UP_POSTER, halfWebUrl));
            } else if ("pullupgift".equals(type)) {
                EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.PULL_UP_GIFT));
            } else if ("active".equals(type)) {
                String tagId = intent.getStringExtra("tagId");
                EventBus.getDefault().post(new EnterActiveEvent(tagId));
            } else if (isGiftSelectIntent(intent)) {
                String giftTabId = intent.getStringExtra("giftTab");
                String giftId = intent.getStringExtra("giftId");
                EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.PULL_UP_GIFT_BY_TAB_GIFT_ID, giftTabId, giftId));
            } else if (isStartGameIntent(intent)) {
                // -1 is passed when the game code is missing.
                int code = intent.getIntExtra("action_content", -1);
                if (context instanceof AudioShowActivity) {
                    ((AudioShowActivity) context).startGame(code);
                }
            } else if ("pullCustomerService".equals(type) || "customerservice".equals(type)) {
                // A customer-service request needs an Activity context; otherwise it is ignored.
                if (context instanceof Activity) {
                    CustomerServiceManager.getInstance().requestForCurrentUser((Activity) context);
                }
            } else {
                // Every other Intent, including ones without a component, is started with
                // NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public static void openScheme(Context context, String uri, int isAdvert) {
        try {
            // A non-positive isAdvert skips the dialog dismissal and the advert webview handling.
            // The catch also covers exceptions thrown while dispatching.
            Intent intent = isAdvert <= 0 ? buildIntent(uri, context) : buildSchemeIntent(uri, context, isAdvert);
            if (intent != null)
                openIntent(context, intent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static boolean isLocationIntent(Intent intent) {
        return null != intent && "location".equals(intent.getStringExtra("permission"));
    }

    /**
     * Matches only an explicit component with this class name, so intents built from an action
     * alone never count as room intents.
     */
    public static boolean isAudioShowIntent(Intent intent) {
        return null != intent && null != intent.getComponent() && AudioShowActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    private static boolean isCardIntent(Intent intent) {
        return null != intent && null != intent.getComponent() && CardActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    private static boolean isGiftSelectIntent(Intent intent) {
        return null != intent && "pullupgiftSelectGift".equals(intent.getStringExtra("type"));
    }

    private static boolean isStartGameIntent(Intent intent) {
        return null != intent && "startGame".equals(intent.getStringExtra("action_type"));
    }

    /**
     * Dispatches without history, using false for needHistory.
     */
    public static void openIntent(Context context, Intent intent) {
        dispatchIntent(context, intent, false);
    }
}
