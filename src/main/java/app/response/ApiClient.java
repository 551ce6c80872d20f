/*
 * Turns each server call into one HTTP request and one parsed reply map; the session id is the
 * only state that changes between calls. A request method packs its arguments with params() and
 * passes them to post, get or upload. Those add the common fields, resolve the URL with buildUrl
 * and call HttpRequests. The reply text, or "fail" when none came, goes to a ResponseParser method
 * and then through finish. finish checks the status and, when the login has ended, clears session
 * and broadcasts before the caller gets the map. Login methods store the new session through
 * keepSession before finish runs, and sessionId reads it back for every later request.
 */
package app.response;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppPrefs;
import app.config.ServerUrls;

/**
 * The client of the app's server for the task queue (TaskManager -> RequestDispatcher) and the
 * URL builder of the other request paths. Each request method sends its endpoint's request on
 * HttpRequests and returns the map its ResponseParser method makes of the reply.
 * <p>
 * Paths under "v2/" go to the portal's second base URL (ServerConfig.backupUrl, "e2"); the
 * "serv_*.php" paths go to the first (ServerConfig.mainUrl, "e1"). POST bodies are one JSON
 * object (the method's parameters plus the common ones of appendCommonParams) that HttpRequests
 * sends DES-encrypted as "jsonstr"; GET requests carry the same values in the query.
 */
public class ApiClient {

    /** Status codes after which the login is no longer valid: the session-expired broadcast goes out. */
    private static final int SESSION_EXPIRED = ServerApi.errorCodeMinus100;
    /**
     * handleResponseStatus treats this code exactly like SESSION_EXPIRED: either one clears
     * session and sends the same broadcast.
     */
    private static final int SESSION_KICKED = ServerApi.errorCodeMinus10001;

    /**
     * Created on first use by getInstance and then kept for the life of the process, so every
     * caller shares one session field.
     */
    private static ApiClient instance;

    /**
     * Session id of the login in use; null until a login reply is read or after the session
     * expired, then the saved login info is read again.
     */
    public String session;

    /**
     * Synchronized so two threads making the first call together cannot each create an instance,
     * which would leave them with separate session values.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    // ----------------------------------------------------------------- URLs

    private static String mainBase() {
        // A null or empty mainUrl falls back to ServerUrls.infoBaseUrl, so a URL can still be
        // built while mainUrl is unset.
        String base = ServerConfig.mainUrl;
        return TextUtils.isEmpty(base) ? ServerUrls.infoBaseUrl : base;
    }

    private static String devBase() {
        // This gives the chain backupUrl, then mainUrl, then infoBaseUrl; the first one that is
        // not empty is used.
        String base = ServerConfig.backupUrl;
        return TextUtils.isEmpty(base) ? mainBase() : base;
    }

    /**
     * Joins a base and a path with exactly one slash between them whenever the base is not empty.
     * A null base counts as empty, so the path comes back unchanged.
     */
    private static String join(String base, String path) {
        if (base == null) {
            base = "";
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/") && base.length() > 0) {
            return base + "/" + path;
        }
        // Exactly one side has the slash, or the base is empty, so plain concatenation is already
        // right.
        return base + path;
    }

    private static boolean isAbsolute(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }

    /** Full URL of a server path: "v2/..." on the second base URL, any other path on the first. */
    public String buildUrl(String path) {
        // A null path gives a null URL. appendQuery passes that null through, so the overloads
        // that take params also return null.
        if (path == null) {
            return null;
        }
        // Absolute URLs skip base selection entirely, so a full URL stored in ServerApi reaches
        // HttpRequests untouched.
        if (isAbsolute(path)) {
            return path;
        }
        // The leading slash is stripped before the "v2/" test, so "/v2/song/url" and "v2/song/url"
        // both resolve on devBase.
        String relative = path.startsWith("/") ? path.substring(1) : path;
        // Example: "v2/redpacket/grab" joins devBase(), while "serv_getmoney.php" and any other
        // path join mainBase().
        return join(relative.startsWith("v2/") ? devBase() : mainBase(), relative);
    }

    /** The URL of buildUrl with the map's entries as query parameters (values URL-encoded). */
    public String buildUrl(String path, Map<?, ?> params) {
        // appendQuery returns the URL unchanged when params is null or empty, so no bare "?" is
        // added.
        return appendQuery(buildUrl(path), params);
    }

    /**
     * Delegates unchanged to buildUrl(path, params); these aliases differ from it only in name.
     */
    public String buildUrlWithParams(String path, Map<?, ?> params) {
        return buildUrl(path, params);
    }

    /**
     * Same result as buildUrl(path, params); the values are encoded by appendQuery there, not
     * here.
     */
    public String buildEncodedUrl(String path, Map<?, ?> params) {
        return buildUrl(path, params);
    }

    /**
     * Another name for buildUrl(path, params).
     */
    public String buildRequestUrl(String path, Map<?, ?> params) {
        return buildUrl(path, params);
    }

    /**
     * Another name for buildUrl(path), with the same "v2/" rule and null handling.
     */
    public String getUrl(String path) {
        return buildUrl(path);
    }

    /**
     * Another name for buildUrl(path, params).
     */
    public String getUrl(String path, Map<?, ?> params) {
        return buildUrl(path, params);
    }

    /** Full URL of a path on the second base URL ("e2"), whatever the path. */
    public String buildDevUrl(String path) {
        // Unlike buildUrl, this skips the "v2/" test and does not strip a leading slash. join
        // still collapses a doubled slash, so "serv_x.php" lands on devBase here but on mainBase
        // through buildUrl.
        if (path == null) {
            return null;
        }
        // Absolute URLs come back unchanged, as in buildUrl.
        return isAbsolute(path) ? path : join(devBase(), path);
    }

    public String buildDevUrlWithParams(String path, Map<?, ?> params) {
        // Same query building as buildUrl(path, params), but the base is always devBase().
        return appendQuery(buildDevUrl(path), params);
    }

    private static String appendQuery(String url, Map<?, ?> params) {
        // Each of the three cases returns the input as is; a null URL stays null.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // A URL that already has a query gets its first new pair after "&": "a?b=1" with k=v gives
        // "a?b=1&k=v".
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // A pair with a null key or value is skipped before any separator is written, so no
            // "k=null" or stray "&" appears.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            // Keys and values are both encoded after String.valueOf. An Integer 12 becomes "12",
            // and "x y" becomes "x+y", because URLEncoder uses form encoding.
            sb.append(sep).append(encode(String.valueOf(entry.getKey())))
                    .append('=').append(encode(String.valueOf(entry.getValue())));
            // The first appended pair used the separator chosen above; every later pair needs "&".
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Every Java platform must support UTF-8, so the catch below is a formality and the
            // raw value is only a fallback.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // ----------------------------------------------------------------- common parameters

    /**
     * Adds the values every request carries, each only when the object does not hold it yet:
     * user: "uid" and "accessToken" (the session id) of the login, when logged in;
     * device: "terminal" (2, Android), "deviceid" and "channel"; version: "appver".
     */
    public void appendCommonParams(JSONObject data, boolean user, boolean device, boolean version, Context context) {
        // Nothing to add to; callers such as post always pass a non-null object.
        if (data == null) {
            return;
        }
        try {
            if (user) {
                // loginUid returns 0 when there is no saved login info, and a 0 uid is not sent.
                int uid = loginUid(context);
                if (uid != 0) {
                    // putIfAbsent keeps a "uid" the caller already set. For example, checkVersion
                    // and applyRoomUserAction send their own uid, which wins over the login's.
                    putIfAbsent(data, "uid", uid);
                }
                // sessionId prefers the in-memory session set by keepSession and otherwise reads
                // the saved login info; an empty result leaves "accessToken" out.
                String sessionId = sessionId(context);
                if (!TextUtils.isEmpty(sessionId)) {
                    putIfAbsent(data, "accessToken", sessionId);
                }
            }
            // Read once for both the device and version fields, even when neither flag is set.
            SystemInfo info = SystemInfo.getShareSystem();
            if (device) {
                putIfAbsent(data, "terminal", info.getTerminal());
                putIfAbsent(data, "deviceid", info.getIdfa());
                // The channel code needs a Context. A null one leaves "channel" out while
                // "terminal" and "deviceid" are still added.
                if (context != null) {
                    putIfAbsent(data, "channel", ServerApi.getChannelCode(context));
                }
            }
            if (version) {
                // Only added when the caller asked for version fields; post, get and upload always
                // pass true.
                putIfAbsent(data, "appver", info.getA_appver());
            }
        } catch (JSONException e) {
            // A JSONException stops the remaining keys, but the keys already put stay in the
            // object.
            e.printStackTrace();
        }
    }

    /**
     * Delegates unchanged to appendCommonParams with the same flags.
     */
    public void appendBaseParams(JSONObject data, boolean user, boolean device, boolean version, Context context) {
        appendCommonParams(data, user, device, version, context);
    }

    private static void putIfAbsent(JSONObject data, String key, Object value) throws JSONException {
        // A null value adds nothing, and an existing key is never overwritten, so caller values
        // always take priority.
        if (value != null && !data.has(key)) {
            data.put(key, value);
        }
    }

    private static Context context() {
        // Used wherever a request needs a Context but the caller's argument is not passed on.
        // Every post, get, upload and finish call gets it from here.
        return ShowSelfApp.getAppContext();
    }

    private static LoginResultInfo loginInfo(Context context) {
        // A null Context falls back to the application context; if that is also null, there is no
        // login info.
        if (context == null) {
            context = context();
        }
        // AppPrefs supplies the saved login info; null means no login has been stored.
        return context == null ? null : AppPrefs.getLoginInfo(context);
    }

    private static int loginUid(Context context) {
        LoginResultInfo info = loginInfo(context);
        // 0 stands for no login. appendCommonParams omits uid then, and the upload URLs get 0
        // formatted into them.
        return info == null ? 0 : info.getUserId();
    }

    private static int loginUid() {
        // The overload without arguments, used where no Context is at hand, such as
        // getMonthlyRecords.
        return loginUid(null);
    }

    private String sessionId(Context context) {
        // A session stored by keepSession wins over saved login info until handleResponseStatus
        // clears it.
        if (!TextUtils.isEmpty(session)) {
            return session;
        }
        LoginResultInfo info = loginInfo(context);
        // Reached after the session expired or before any login reply in this process, so the id
        // saved with the last login is used.
        return info == null ? null : info.getSessionId();
    }

    // ----------------------------------------------------------------- sending

    /** A JSON object of the name/value pairs; null values are left out, a Date is sent as yyyy-MM-dd. */
    private static JSONObject params(Object... pairs) {
        JSONObject json = new JSONObject();
        // Pairs are read two at a time, and an odd trailing key is ignored: params("a", 1, "b")
        // yields {"a":1}, because at i=2 the test 3 < 3 fails.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            // Null values are dropped, so a nullable Integer such as editFamily's familyId simply
            // leaves its key out. Primitive ints always arrive boxed, so 0 is still sent.
            if (value == null) {
                continue;
            }
            // Formatted in the US locale so the digits stay ASCII. A fresh SimpleDateFormat per
            // value is used because instances are not thread-safe. registerWithProfile's birthday
            // is the only Date passed.
            if (value instanceof Date) {
                value = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format((Date) value);
            }
            try {
                // The key must be a String, and a non-String key throws ClassCastException here.
                // org.json rejects NaN or infinite doubles, so such a latitude is logged and left
                // out.
                json.put((String) pairs[i], value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /** POSTs the parameters to the path; a request that got no reply gives "fail", as the parsers expect. */
    private String post(String path, JSONObject params) {
        // The app context, not the caller's, supplies the common fields; keys the request already
        // set stay as they are.
        appendCommonParams(params, true, true, true, context());
        // The body is the JSON text of params, and buildUrl picks mainBase or devBase from the
        // path.
        String reply = HttpRequests.postFormUrlEncoded(buildUrl(path), params.toString());
        // A null reply from HttpRequests becomes the string "fail", which the parsers receive
        // instead of null.
        return reply == null ? "fail" : reply;
    }

    private String get(String path, JSONObject params) {
        // Common fields are added before the copy below, so uid, accessToken, terminal and the
        // rest travel in the query string too.
        appendCommonParams(params, true, true, true, context());
        HashMap<String, Object> query = new HashMap<String, Object>();
        // The JSON values are copied into a HashMap for appendQuery, which turns each into text
        // with String.valueOf; pair order in the URL follows the HashMap, not the params call.
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            query.put(key, params.opt(key));
        }
        // buildUrl(path, query) resolves the base and appends the encoded pairs before the GET is
        // sent.
        String reply = HttpRequests.httpGet(buildUrl(path, query));
        return reply == null ? "fail" : reply;
    }

    /** Multipart POST of one file with the parameters' JSON as the "data" part. */
    private String upload(String path, String filePart, String filePath, JSONObject params) {
        appendCommonParams(params, true, true, true, context());
        // A null path gives a null File, and HttpRequests gets that null as it is.
        File file = filePath == null ? null : new File(filePath);
        // filePart names the multipart field of the file; the JSON text of params, common fields
        // included, goes as the data part.
        String reply = HttpRequests.postMultipartWithFile(buildUrl(path), file, filePart, params.toString());
        // Same "fail" substitution as post, so the parsers never see null.
        return reply == null ? "fail" : reply;
    }

    /** Every reply passes here: an expired session is reported before the caller sees the map. */
    private HashMap<Object, Object> finish(HashMap<Object, Object> result) {
        // A null parser result skips the status check and is returned as null.
        if (result != null) {
            // The status check uses the app context; the Context passed to a request method plays
            // no part here.
            handleResponseStatus(result, context());
        }
        return result;
    }

    /**
     * Reacts to the status of a reply: when the server says the session expired (or the account
     * logged in elsewhere) the session is dropped and SHOWSELF_SESSION_EXPIRED_ACTION is broadcast
     * with the server's message, which sends the user to the login screen.
     */
    public void handleResponseStatus(HashMap<Object, Object> statusMap, Context context) {
        // Both a map and a Context are needed: the map supplies the code, and the Context sends
        // the broadcast.
        if (statusMap == null || context == null) {
            return;
        }
        // Only a boxed Integer counts. A status stored as a Long or String is ignored and sends no
        // broadcast.
        Object code = statusMap.get(ServerApi.statusCodeKey);
        if (!(code instanceof Integer)) {
            return;
        }
        int statusCode = (Integer) code;
        // Every other status, success included, leaves session and the app untouched.
        if (statusCode != SESSION_EXPIRED && statusCode != SESSION_KICKED) {
            return;
        }
        // Cleared before broadcasting, so the next sessionId call falls back to the saved login
        // info, not the old id.
        session = null;
        Intent intent = new Intent("SHOWSELF_SESSION_EXPIRED_ACTION");
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        Object message = statusMap.get(ServerApi.messageKey);
        // The server's message goes along as an extra only when the map holds one. The synthetic
        // map built in logout has none.
        if (message != null) {
            intent.putExtra("message", message.toString());
        }
        intent.putExtra("skip_to_page", 1);
        // Sent once for each expired reply; a caller that gets several such replies triggers
        // several broadcasts.
        context.sendBroadcast(intent);
    }

    private static String thirdPartyLoginUrl(int type) {
        // Types 5; 1 and 3; and 6 and 8 each pick their own login URL. Any other type, 0 included,
        // falls to the default branch.
        switch (type) {
            case 5:
                return ServerApi.loginWeixinUrl;
            case 1:
            case 3:
                return ServerApi.loginWeiboUrl;
            case 6:
            case 8:
                return ServerApi.loginDypnsUrl;
            default:
                return ServerApi.loginQqUrl;
        }
    }

    private HashMap<Object, Object> keepSession(HashMap<Object, Object> result) {
        // The session is only replaced when the parser put a LoginResultInfo under "loginresult";
        // a failed login keeps the old session.
        if (result != null && result.get("loginresult") instanceof LoginResultInfo) {
            // The login methods call this inside finish, so a reply that also carries an expired
            // status clears the session right after it is set.
            session = ((LoginResultInfo) result.get("loginresult")).getSessionId();
        }
        return result;
    }

    // ----------------------------------------------------------------- requests outside the table

    /**
     * The notification poll of ShowselfService: the reply updates the saved settings and counts
     * (ResponseParser.parseSyncResponse) and posts to the handler.
     */
    public HashMap<Object, Object> loadNotifications(String since, String types, Context context, Handler handler,
            boolean privacyChanged) {
        // The flag travels as 1 or 0, unlike reportVideoUpload, whose boolean goes into the JSON
        // as true or false. Null since or types are left out.
        String r = post(ServerApi.getNotifUrl, params("since", since, "types", types, "privacy_changed", privacyChanged ? 1 : 0));
        // The parser also receives the Context, the Handler and the flag, so the reply can update
        // saved state and post to the handler before finish runs.
        return finish(ResponseParser.parseSyncResponse(r, context, handler, privacyChanged));
    }

    /** Tasks 1013, 1014: multipart POST of the picture (part "file") to the given upload path (%d = user id). */
    public HashMap<Object, Object> uploadImage(String url, String imagePath, Context context) {
        // The URL template gets the login's uid through %d, which is 0 when no login is saved.
        // params() is empty, so only the common fields ride along with the file.
        String r = upload(String.format(Locale.US, url, loginUid(context)), "file", imagePath, params());
        return finish(ResponseParser.parseAvatar(r));
    }

    /** Tasks 1005, 10045: multipart POST of the photo (part "file") and its voice note (part "audio"). */
    public HashMap<Object, Object> uploadPhoto(String note, String imagePath, int aid, int type, String tags,
            String audioPath, int duration, Context context) {
        JSONObject p = params("note", note, "aid", aid, "type", type, "tags", tags, "duration", duration);
        // This method builds its multipart request itself instead of using upload, so the common
        // fields are added here, with the caller's Context.
        appendCommonParams(p, true, true, true, context);
        File image = imagePath == null ? null : new File(imagePath);
        File audio = audioPath == null ? null : new File(audioPath);
        // The formatted URL goes to HttpRequests without passing through buildUrl. The two files
        // go in parts "file" and "audio", either of which may be null.
        String r = HttpRequests.postMultipartTwoFiles(String.format(Locale.US, ServerApi.uploadPhotoUrl, loginUid(context)),
                image, audio, p.toString(), "file", "audio");
        // The same null-to-"fail" substitution as in post, done by hand because this method
        // bypasses the helpers.
        return finish(ResponseParser.parsePhoto(r == null ? "fail" : r));
    }

    /** Task 10117: uploads a chat picture; the reply map also carries the message it belongs to. */
    public HashMap<Object, Object> sendImageMessage(int uid, String imagePath, Context context, MessageInfo messageInfo,
            boolean newHandle) {
        // uid is the chat partner: it fills the upload URL's %d and is also sent as "fuid".
        String r = upload(String.format(Locale.US, ServerApi.uploadMsgPicUrl, uid), "file", imagePath, params("fuid", uid));
        // The two extras are added after finish, so the status check sees only the parser's map,
        // and a null result carries neither.
        HashMap<Object, Object> result = finish(ResponseParser.parseImageUrls(r));
        if (result != null) {
            result.put("messageInfo", messageInfo);
            result.put("newHandle", newHandle);
        }
        return result;
    }

    /**
     * Tasks 1006, 10013, 10033: saves the profile fields that are set (10033 sends the password
     * only). A new avatar is uploaded first; a failed upload is the reply.
     */
    public HashMap<Object, Object> updateUserInfo(UserPageInfo userInfo, String password, String imagePath,
            String avatarType, Context context) {
        if (!TextUtils.isEmpty(imagePath)) {
            // The avatar upload goes first; its map is returned as it is when it is null or its
            // status is not exactly Integer 0.
            HashMap<Object, Object> avatar = uploadImage(ServerApi.uploadAvatarUrl, imagePath, context);
            // Integer.valueOf(0).equals fails for a missing status or a non-Integer one, so either
            // case stops before the profile POST.
            if (avatar == null || !Integer.valueOf(0).equals(avatar.get(ServerApi.statusCodeKey))) {
                return avatar;
            }
        }
        // A null password or avatarType is left out, so a profile-only save sends neither key.
        JSONObject p = params("password", password, "avatartype", avatarType);
        if (userInfo != null) {
            // Every field of userInfo.toJson() is copied over, replacing any same-named key set
            // just above, and put before post adds the common fields.
            JSONObject fields = userInfo.toJson();
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    // opt gives back whatever toJson stored; a JSONException is logged and that
                    // key is skipped.
                    p.put(key, fields.opt(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Fields the profile JSON already holds, such as a uid, win over the common ones because
        // appendCommonParams only adds missing keys.
        String r = post(ServerApi.updateProfileUrl, p);
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10095: an activity entry with a picture: multipart POST of the picture (part "file"). */
    public HashMap<Object, Object> createImageEntry(int aid, String tag, String declaration, String picPath, int duration,
            Context context) {
        // upload adds the common fields. The picture goes in part "file", and a null picPath sends
        // no file.
        String r = upload(ServerApi.applyActUrl, "file", picPath,
                params("aid", aid, "tag", tag, "declaration", declaration, "duration", duration));
        return finish(ResponseParser.parseStatus(r));
    }

    /**
     * Task 10096: an activity entry with a video: multipart POST of the video (part "video") and
     * its cover picture (part "file"); "vid" names the video when it was uploaded before.
     */
    public HashMap<Object, Object> createVideoEntry(int aid, String tag, String declaration, String mediopath, int duration,
            String picPath, String vid, Context context) {
        // vid is left out when null, so a first upload of the video sends none.
        JSONObject p = params("aid", aid, "tag", tag, "declaration", declaration, "duration", duration, "vid", vid);
        // Like uploadPhoto, this bypasses upload, so the common fields are added here with the
        // caller's Context.
        appendCommonParams(p, true, true, true, context);
        File video = mediopath == null ? null : new File(mediopath);
        File cover = picPath == null ? null : new File(picPath);
        // The video takes part "video" and the cover takes part "file". ServerApi.applyActUrl is
        // passed to HttpRequests as it is, without buildUrl.
        String r = HttpRequests.postMultipartTwoFiles(ServerApi.applyActUrl, video, cover, p.toString(), "video", "file");
        // The result goes through finish like every other reply.
        return finish(ResponseParser.parseStatus(r == null ? "fail" : r));
    }

    // ----------------------------------------------------------------- the task queue's requests

    /** Task 10059 (the block and unblock of BlacklistActivity, CardOther, the chats, RoleManageDialog): POST ServerApi.manageBlacklistUrl. */
    public HashMap<Object, Object> applyRoomAdmin(int fuid, int type, Context context) {
        // Both ints are always sent, 0 included; the action itself is chosen by type.
        String r = post(ServerApi.manageBlacklistUrl, params("fuid", fuid, "type", type));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 20120: POST String.format(ServerApi.roomAttackUrl, roomId). */
    public HashMap<Object, Object> applyRoomUserAction(int uid, int fuid, int type, int roomId) {
        // roomId fills the path template with Locale.US digits and is sent again in the body. The
        // explicit uid is kept over the login's by putIfAbsent.
        String r = post(String.format(Locale.US, ServerApi.roomAttackUrl, roomId), params("uid", uid, "fuid", fuid, "type", type, "roomId", roomId));
        return finish(ResponseParser.parseAttackValue(r));
    }

    /** Task 10130: POST ServerApi.updateProfileUrl. */
    public HashMap<Object, Object> bindProfile(int type, String gender, String nickname, String location, Context context) {
        // Null gender, nickname or location are left out, so only the values given reach
        // updateProfileUrl, the same endpoint updateUserInfo posts to.
        String r = post(ServerApi.updateProfileUrl, params("type", type, "gender", gender, "nickname", nickname, "location", location));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 200043: POST ServerApi.buyPropUrl. */
    public HashMap<Object, Object> buyProduct(int product_id, Context context) {
        // Only product_id plus the common fields are sent; parseStatus reads the reply.
        String r = post(ServerApi.buyPropUrl, params("product_id", product_id));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 20118: POST "v2/adminprops/cancel". */
    public HashMap<Object, Object> cancelAdminProp(int adminPropId, Context context) {
        // A "v2/" path, so buildUrl resolves it on devBase(); the reply goes to parseSuccess
        // rather than parseStatus.
        String r = post("v2/adminprops/cancel", params("adminPropId", adminPropId));
        return finish(ResponseParser.parseSuccess(r));
    }

    /** Task 100133: POST ServerApi.androidRechargeUrl. */
    public HashMap<Object, Object> chargeByQQWechat(int uid, String order_id, int retcode, String sessionId, int exchange_rate, String sessionType, String openId, String openKey, String pf, String pfKey, String paytoken, int amount, int product_id, int qqFlag, Context context) {
        // Fourteen values are posted, and null strings among them are left out. The "sessionId"
        // key here is a body field of its own, apart from the common "accessToken".
        String r = post(ServerApi.androidRechargeUrl, params("uid", uid, "order_id", order_id, "retcode", retcode, "sessionId", sessionId, "exchange_rate", exchange_rate, "sessionType", sessionType, "openId", openId, "openKey", openKey, "pf", pf, "pfKey", pfKey, "paytoken", paytoken, "amount", amount, "product_id", product_id, "qqFlag", qqFlag));
        return finish(ResponseParser.parseOrderResult(r));
    }

    /** Task 10054: POST ServerApi.verifyAccountUrl. */
    public HashMap<Object, Object> checkFieldAvailability(String value, String type, Context context) {
        // value and type are left out when null, so the check sends only what was given.
        String r = post(ServerApi.verifyAccountUrl, params("value", value, "type", type));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10032: GET ServerApi.versionInfoUrl. */
    public HashMap<Object, Object> checkVersion(int nt, int uid, String version_str, Context context) {
        // A GET, so every value, common fields included, travels URL-encoded in the query. The
        // explicit uid wins over the login uid.
        String r = get(ServerApi.versionInfoUrl, params("nt", nt, "uid", uid, "version_str", version_str));
        return finish(ResponseParser.parseRawData(r));
    }

    /** Task 10087: POST ServerApi.completeTaskUrl. */
    public HashMap<Object, Object> claimSignInReward(String rewardIds, int fuid, int day, Context context) {
        // rewardIds travels as one string, left out when null, to completeTaskUrl, which
        // receiveTaskReward and reportShareTask also post to.
        String r = post(ServerApi.completeTaskUrl, params("rewardIds", rewardIds, "fuid", fuid, "day", day));
        return finish(ResponseParser.parseDailyRewards(r));
    }

    /** Task 100132: POST ServerApi.orderUrl. */
    public HashMap<Object, Object> createChargeOrder(int category, int produce_id, Context context) {
        // Shares orderUrl with createPayOrder but posts only two values, and its reply goes to
        // parsePayOrder instead of parsePayOrder3.
        String r = post(ServerApi.orderUrl, params("category", category, "produce_id", produce_id));
        return finish(ResponseParser.parsePayOrder(r));
    }

    /** Task 10076: POST ServerApi.orderUrl. */
    public HashMap<Object, Object> createPayOrder(int fuid, int type, int category, int productid, String cardnum, String password, int vip_productid, int weixin, int alipay, Context context) {
        // All nine ints are always sent, 0 included; cardnum and password drop out when null.
        String r = post(ServerApi.orderUrl, params("fuid", fuid, "type", type, "category", category, "productid", productid, "cardnum", cardnum, "password", password, "vip_productid", vip_productid, "weixin", weixin, "alipay", alipay));
        return finish(ResponseParser.parsePayOrder3(r));
    }

    /** Task 10065: POST ServerApi.deleteUserCommentUrl. */
    public HashMap<Object, Object> deleteComment(int type, int commentId, Context context) {
        // A plain status request; only type and commentId are added to the common fields.
        String r = post(ServerApi.deleteUserCommentUrl, params("type", type, "commentId", commentId));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10100: POST ServerApi.editFamilyUrl. */
    public HashMap<Object, Object> editFamily(int type, String familyName, String familyIntroduction, Integer familyId, Integer imageType, Integer familyCurrClass, String familyNotice, String posterPath, String medalPath, Context context) {
        // The Integer fields and the strings are each left out when null, so a call sends only the
        // family fields it sets.
        String r = post(ServerApi.editFamilyUrl, params("type", type, "familyName", familyName, "familyIntroduction", familyIntroduction, "familyId", familyId, "imageType", imageType, "familyCurrClass", familyCurrClass, "familyNotice", familyNotice, "posterPath", posterPath, "medalPath", medalPath));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 20001: POST "serv_enterroom_shall.php". */
    public HashMap<Object, Object> enterRoom(int roomid, int startshow, int replayId, int type, String greetings, Context context) {
        // A "serv_" path, so buildUrl puts it on mainBase(). The reply is parsed by parseRoomInfo,
        // the same as getRoomInfo's GET.
        String r = post("serv_enterroom_shall.php", params("roomid", roomid, "startshow", startshow, "replayId", replayId, "type", type, "greetings", greetings));
        return finish(ResponseParser.parseRoomInfo(r));
    }

    /** Task 10099: POST ServerApi.joinFamilyUrl. */
    public HashMap<Object, Object> familyAction(int type, int familyId, int id, String note, Context context) {
        // note is left out when null; the three ints always go.
        String r = post(ServerApi.joinFamilyUrl, params("type", type, "familyId", familyId, "id", id, "note", note));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 1004 (the user page of CardOwn/CardOther/ProfileActivity): POST ServerApi.profileUrl. */
    public HashMap<Object, Object> followUser(int fuid, int type, Context context) {
        // Shares profileUrl and parseUserPage with getUserCard, which sends fuid alone without
        // type.
        String r = post(ServerApi.profileUrl, params("fuid", fuid, "type", type));
        return finish(ResponseParser.parseUserPage(r));
    }

    /** Task 10133: GET "v2/users/actionState". */
    public HashMap<Object, Object> getActionState(int action) {
        // A GET on devBase(); action appears in the query next to the common fields.
        String r = get("v2/users/actionState", params("action", action));
        return finish(ResponseParser.parseBigAvatar(r));
    }

    /** Task 10043: POST ServerApi.getActCommentUrl. */
    public HashMap<Object, Object> getActivityCommentList(int aid, int fuid, int startindex, int recordnum, Context context) {
        // Paging is by startindex and recordnum; both are always sent, 0 included.
        String r = post(ServerApi.getActCommentUrl, params("aid", aid, "fuid", fuid, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseComments2(r));
    }

    /** Task 10036,10038: POST ServerApi.actDetailUrl. */
    public HashMap<Object, Object> getActivityInfo(int aid, int startindex, int recordnum, int fuid, Context context) {
        // Shares actDetailUrl with getActivityWorks. That call also sends type, and its reply goes
        // to parseAlbumAndMedia instead of parseActivity.
        String r = post(ServerApi.actDetailUrl, params("aid", aid, "startindex", startindex, "recordnum", recordnum, "fuid", fuid));
        return finish(ResponseParser.parseActivity(r));
    }

    /** Task 10040,10041: POST ServerApi.getActivitiesUrl. */
    public HashMap<Object, Object> getActivityList(int category, int startindex, int recordnum, Context context) {
        // Shares getActivitiesUrl and parseTurnPosters with getUserActivityList, which pages by
        // fuid and type instead of category.
        String r = post(ServerApi.getActivitiesUrl, params("category", category, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseTurnPosters(r));
    }

    /** Task 10048: POST ServerApi.actVotersUrl. */
    public HashMap<Object, Object> getActivityPhotos(int aid, int category, int startindex, int recordnum, Context context) {
        // Shares actVotersUrl and parseVoters with getActivityRankList, which adds fuid to the
        // body.
        String r = post(ServerApi.actVotersUrl, params("aid", aid, "category", category, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseVoters(r));
    }

    /** Task 10109: POST ServerApi.actVotersUrl. */
    public HashMap<Object, Object> getActivityRankList(int aid, int fuid, int category, int startindex, int recordnum, Context context) {
        // The same endpoint and parser as getActivityPhotos, plus fuid.
        String r = post(ServerApi.actVotersUrl, params("aid", aid, "fuid", fuid, "category", category, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseVoters(r));
    }

    /** Task 10039: POST ServerApi.actUserInfoUrl. */
    public HashMap<Object, Object> getActivityUserInfo(int aid, int fuid, Context context) {
        // aid and fuid go with the common fields, and parseActivityUser reads the reply.
        String r = post(ServerApi.actUserInfoUrl, params("aid", aid, "fuid", fuid));
        return finish(ResponseParser.parseActivityUser(r));
    }

    /** Task 10044: POST ServerApi.actDetailUrl. */
    public HashMap<Object, Object> getActivityWorks(int aid, int fuid, int startindex, int recordnum, int type, Context context) {
        // Sends type as well, which getActivityInfo leaves out, and reads the reply with
        // parseAlbumAndMedia.
        String r = post(ServerApi.actDetailUrl, params("aid", aid, "fuid", fuid, "startindex", startindex, "recordnum", recordnum, "type", type));
        return finish(ResponseParser.parseAlbumAndMedia(r));
    }

    /** Task 20111: POST ServerApi.buyPrettyNoUrl, a pretty number bought again for its term (renewed) from the balance. */
    public HashMap<Object, Object> renewPrettyNo(int adminPropId, Context context) {
        // One of four pretty-number calls. This one posts to buyPrettyNoUrl and reads the reply
        // with parseStatus, while cancelPrettyNo and usePrettyNo read theirs with
        // parsePrettyBeans.
        String r = post(ServerApi.buyPrettyNoUrl, params("adminPropId", adminPropId));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 20112: GET ServerApi.myPrettyNoUrl, the pretty numbers the user holds. */
    public HashMap<Object, Object> getMyPrettyNos(int uid, Context context) {
        // A GET whose explicit uid keeps priority over the login's, and whose reply is parsed like
        // cancelPrettyNo's and usePrettyNo's.
        String r = get(ServerApi.myPrettyNoUrl, params("uid", uid));
        return finish(ResponseParser.parsePrettyBeans(r));
    }

    /** Task 20115: GET "v2/adminprops/store". */
    public HashMap<Object, Object> getAdminPropStore(Context context) {
        // No own parameters, so the query holds only the common fields; the path resolves on
        // devBase().
        String r = get("v2/adminprops/store", params());
        return finish(ResponseParser.parseRawData(r));
    }

    /** Task 21001: GET ServerApi.todayWorkloadUrl. */
    public HashMap<Object, Object> getAnchorGuardInfo(int anchorUid) {
        // anchorUid travels in the query of todayWorkloadUrl, resolved by buildUrl.
        String r = get(ServerApi.todayWorkloadUrl, params("anchorUid", anchorUid));
        return finish(ResponseParser.parseTodayWorkload(r));
    }

    /** Task 20007: POST ServerApi.profilePropUrl. */
    public HashMap<Object, Object> getAnchorInfo(int anchor_uid) {
        // The key is "anchor_uid", so the common "uid" of the login still goes beside it.
        String r = post(ServerApi.profilePropUrl, params("anchor_uid", anchor_uid));
        return finish(ResponseParser.parseProps(r));
    }

    /** Task 20023: GET "v2/armygroup/history". */
    public HashMap<Object, Object> getArmyGroupHistory(String armyGroupId) {
        // armyGroupId is a String here and left out when null; getArmyGroupMembers takes it as an
        // int.
        String r = get("v2/armygroup/history", params("armyGroupId", armyGroupId));
        return finish(ResponseParser.parseArmyContribution(r));
    }

    /** Task 20021: GET "v2/armygroup/info". */
    public HashMap<Object, Object> getArmyGroupInfo(String armyGroupId) {
        // The same query as getArmyGroupHistory on another "v2/" path, read by
        // parseTeamContribution.
        String r = get("v2/armygroup/info", params("armyGroupId", armyGroupId));
        return finish(ResponseParser.parseTeamContribution(r));
    }

    /** Task 200030: GET "v2/armygroup/members". */
    public HashMap<Object, Object> getArmyGroupMembers(int armyGroupId, int startindex, int recordnum, Context context) {
        // An int armyGroupId is always sent, 0 included, with the paging values.
        String r = get("v2/armygroup/members", params("armyGroupId", armyGroupId, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseAnchorMembers(r));
    }

    /** Task 10089: POST ServerApi.hallTaskExtUrl. */
    public HashMap<Object, Object> getAvailableTasks(Context context) {
        // getAvailableTasks, getCompletedTasks and getCurrentTasks send the same empty body to
        // hallTaskExtUrl; only the parser differs.
        String r = post(ServerApi.hallTaskExtUrl, params());
        return finish(ResponseParser.parseDailyRewards(r));
    }

    /** Task 20029: POST "serv_getmoney.php". */
    public HashMap<Object, Object> getBalance() {
        // A "serv_" path on mainBase(), with only the common fields in the body.
        String r = post("serv_getmoney.php", params());
        return finish(ResponseParser.parseUserWealth(r));
    }

    /** Task 10075: POST ServerApi.androidRechargeListUrl. */
    public HashMap<Object, Object> getBannerList(int type, Context context) {
        // type also goes to parseRechargeValues, not only into the body.
        String r = post(ServerApi.androidRechargeListUrl, params("type", type));
        return finish(ResponseParser.parseRechargeValues(r, type));
    }

    /** Task 10093: POST "serv_getbonus.php". */
    public HashMap<Object, Object> getBonusDetail(int userId, int bonusId, Context context) {
        // userId is a key of its own; the common "uid" is still added beside it.
        String r = post("serv_getbonus.php", params("userId", userId, "bonusId", bonusId));
        return finish(ResponseParser.parseRawData(r));
    }

    /** Task 20011: POST ServerApi.vipExchangeGoldUrl, the exchange of one package (c_id) of points for coins. */
    public HashMap<Object, Object> getCategoryInfo(int cId) {
        // The int is sent under the key "c_id". getExchangeRecords posts to the same
        // vipExchangeGoldUrl with paging values.
        String r = post(ServerApi.vipExchangeGoldUrl, params("c_id", cId));
        return finish(ResponseParser.parseExchange(r));
    }

    /** Task 10068: POST ServerApi.letterUsersUrl. */
    public HashMap<Object, Object> getChatHistory(int type, int fuid, String from, String to, int maxTime, Context context) {
        // from and to are left out when null, and maxTime always goes, 0 included.
        String r = post(ServerApi.letterUsersUrl, params("type", type, "fuid", fuid, "from", from, "to", to, "maxTime", maxTime));
        return finish(ResponseParser.parseMessageGroups(r));
    }

    /** Task 20009: POST ServerApi.getNotifUrl. */
    public HashMap<Object, Object> getChatMessageList(Integer type, int startIndex, int recordNum) {
        // A null Integer type is left out, so the request pages without it. loadNotifications
        // posts to the same getNotifUrl.
        String r = post(ServerApi.getNotifUrl, params("type", type, "startIndex", startIndex, "recordNum", recordNum));
        return finish(ResponseParser.parseMessageManage(r));
    }

    /** Task 10092: POST ServerApi.hallTaskExtUrl. */
    public HashMap<Object, Object> getCompletedTasks(Context context) {
        // The same request as getAvailableTasks, but the reply goes to parseTasks.
        String r = post(ServerApi.hallTaskExtUrl, params());
        return finish(ResponseParser.parseTasks(r));
    }

    /** Task 10064 (the discuss notices, read as comments): POST ServerApi.userCommentListsUrl. */
    public HashMap<Object, Object> getConsumeRecords(int startindex, int recordnum, Context context) {
        // Pages userCommentListsUrl, and the reply goes to parseComments.
        String r = post(ServerApi.userCommentListsUrl, params("startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseComments(r));
    }

    /** Task 10091: POST ServerApi.hallTaskExtUrl. */
    public HashMap<Object, Object> getCurrentTasks(Context context) {
        // The same request as getAvailableTasks, but the reply goes to parseHobbyTags.
        String r = post(ServerApi.hallTaskExtUrl, params());
        return finish(ResponseParser.parseHobbyTags(r));
    }

    /** Task 10072: POST ServerApi.vipExchangeGoldUrl. */
    public HashMap<Object, Object> getExchangeRecords(int startindex, int recordnum, Context context) {
        // Same endpoint as getCategoryInfo, but with paging values instead of c_id; parseRawData
        // reads the reply.
        String r = post(ServerApi.vipExchangeGoldUrl, params("startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseRawData(r));
    }

    /** Task 10107: POST ServerApi.familyApplyInfoUrl. */
    public HashMap<Object, Object> getFamilyApplications(int familyId, int startindex, int recordnum, Context context) {
        // familyId and paging go to familyApplyInfoUrl; parseFamilyMessages reads the reply.
        String r = post(ServerApi.familyApplyInfoUrl, params("familyId", familyId, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseFamilyMessages(r));
    }

    /** Task 10104: POST ServerApi.familyBoardUrl. */
    public HashMap<Object, Object> getFamilyBoard(int boardType, int startindex, int recordnum, Context context) {
        // Shares parseFamilies with searchFamilies, which posts a keyword to searchFamilyUrl
        // instead.
        String r = post(ServerApi.familyBoardUrl, params("boardType", boardType, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseFamilies(r));
    }

    /** Task 10101: POST ServerApi.familyInfoUrl. */
    public HashMap<Object, Object> getFamilyInfo(int family_id, Context context) {
        // The key is written "family_id" here, while the other family calls use "familyId".
        String r = post(ServerApi.familyInfoUrl, params("family_id", family_id));
        return finish(ResponseParser.parseFamilyInfo(r));
    }

    /** Task 10102: POST ServerApi.familyMembersUrl. */
    public HashMap<Object, Object> getFamilyMembers(int familyId, int startindex, int recordnum, Context context) {
        // familyId and paging go to familyMembersUrl; parseFamilyMembers reads the reply.
        String r = post(ServerApi.familyMembersUrl, params("familyId", familyId, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseFamilyMembers(r));
    }

    /** Task 10120: POST ServerApi.friendsUrl. */
    public HashMap<Object, Object> getFansList(int fuid, int type, int startindex, int recordnum, Context context) {
        // One of several calls whose reply goes to parseFriends; this one posts to friendsUrl.
        String r = post(ServerApi.friendsUrl, params("fuid", fuid, "type", type, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseFriends(r));
    }

    /** Task 10114: POST ServerApi.interactUsersUrl. */
    public HashMap<Object, Object> getFollowRecommend(int fuid, int type, int gender, int startindex, int recordnum, Context context) {
        // Shares interactUsersUrl with getMatchUsers, getUserHistory and getVisitorList; the
        // parser depends on the caller.
        String r = post(ServerApi.interactUsersUrl, params("fuid", fuid, "type", type, "gender", gender, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseFriends(r));
    }

    /** Task 10125: POST ServerApi.recommendGameUrl. */
    public HashMap<Object, Object> getGameRoom(int type, int game_id, Context context) {
        // type and game_id go to recommendGameUrl; parseGameDownload reads the reply.
        String r = post(ServerApi.recommendGameUrl, params("type", type, "game_id", game_id));
        return finish(ResponseParser.parseGameDownload(r));
    }

    /** Task 21000: GET "v2/yrooms/giftLevels". */
    public HashMap<Object, Object> getGiftLevels(int type) {
        // A GET on devBase(), with type in the query.
        String r = get("v2/yrooms/giftLevels", params("type", type));
        return finish(ResponseParser.parseRoomStats(r));
    }

    /** Task 10058 (BlacklistActivity's pages, read as "blockusers"): POST ServerApi.blacklistUrl. */
    public HashMap<Object, Object> getGiftList(int startIndex, int recordNum, Context context) {
        // The camel-case startIndex and recordNum are the keys sent, and parseBlockUsers reads the
        // reply.
        String r = post(ServerApi.blacklistUrl, params("startIndex", startIndex, "recordNum", recordNum));
        return finish(ResponseParser.parseBlockUsers(r));
    }

    /** Task 1002: POST ServerApi.hotUrl. */
    public HashMap<Object, Object> getHomeList(int startindex, int recordnum, int category, int subcategory, String ver, Context context) {
        // A null ver is left out; the four ints are always sent.
        String r = post(ServerApi.hotUrl, params("startindex", startindex, "recordnum", recordnum, "category", category, "subcategory", subcategory, "ver", ver));
        return finish(ResponseParser.parseRankListInfos(r));
    }

    /** Task 10098: GET "v2/homepage/hotwords". */
    public HashMap<Object, Object> getHotWords(Context context) {
        // No own parameters, so the query carries only the common fields.
        String r = get("v2/homepage/hotwords", params());
        return finish(ResponseParser.parseRawData(r));
    }

    /** Task 10067: POST ServerApi.interactUsersUrl. */
    public HashMap<Object, Object> getMatchUsers(int fuid, int type, int gender, Context context) {
        // Same endpoint as getFollowRecommend without paging; the reply goes to parseNearbyUsers.
        String r = post(ServerApi.interactUsersUrl, params("fuid", fuid, "type", type, "gender", gender));
        return finish(ResponseParser.parseNearbyUsers(r));
    }

    /** Task 20107: GET String.format(ServerApi.receivedGiftsUrl, loginUid()). */
    public HashMap<Object, Object> getMonthlyRecords(int monthBefore, int recordnum, int startindex) {
        // The login's uid, 0 when none is saved, fills the path; monthBefore and the paging values
        // go in the query.
        String r = get(String.format(Locale.US, ServerApi.receivedGiftsUrl, loginUid()), params("monthBefore", monthBefore, "recordnum", recordnum, "startindex", startindex));
        return finish(ResponseParser.parseRawData(r));
    }

    /** Task 200040: GET "v2/song/channel". */
    public HashMap<Object, Object> getMusicChannel(String key) {
        // A null key is left out of the query.
        String r = get("v2/song/channel", params("key", key));
        return finish(ResponseParser.parseSongList(r));
    }

    /** Task 10106: POST ServerApi.checkMyFamilyUrl. */
    public HashMap<Object, Object> getMyFamily(Context context) {
        // No own parameters; the login's uid and accessToken from the common fields are what the
        // body carries.
        String r = post(ServerApi.checkMyFamilyUrl, params());
        return finish(ResponseParser.parseFamilyInfo3(r));
    }

    /** Task 10056: POST ServerApi.nearbyUrl. */
    public HashMap<Object, Object> getNearbyList(int type, int startIndex, int recordNum, double longitude, double latitude, Context context) {
        // Longitude and latitude go as JSON numbers. A NaN value is rejected by org.json, and
        // params logs it and leaves that key out.
        String r = post(ServerApi.nearbyUrl, params("type", type, "startIndex", startIndex, "recordNum", recordNum, "longitude", longitude, "latitude", latitude));
        return finish(ResponseParser.parseNearbyUsers(r));
    }

    /** Task 10113: POST "serv_getoperation.php". */
    public HashMap<Object, Object> getOperationInfo(Context context, int oprId) {
        // A "serv_" path on mainBase(); the Context argument comes first in this method's
        // signature.
        String r = post("serv_getoperation.php", params("oprId", oprId));
        return finish(ResponseParser.parseRawData(r));
    }

    /** Task 10050: POST ServerApi.albumCommentUrl. */
    public HashMap<Object, Object> getPhotoComments(int type, int pid, int startindex, int recordnum, Context context) {
        // type, pid and paging go to albumCommentUrl; parseMediaComments reads the reply.
        String r = post(ServerApi.albumCommentUrl, params("type", type, "pid", pid, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseMediaComments(r));
    }

    /** Task 10074: POST ServerApi.albumUrl. */
    public HashMap<Object, Object> getPhotoDetail(int pid, Context context) {
        // Shares albumUrl and parseAlbumInfo with getRankList; this one sends only pid.
        String r = post(ServerApi.albumUrl, params("pid", pid));
        return finish(ResponseParser.parseAlbumInfo(r));
    }

    /** Task 10022,10023,10024,10025,10026,10018: POST ServerApi.albumUrl. */
    public HashMap<Object, Object> getPhotoList(int fuid, String type, int startindex, int recordnum, Context context) {
        // Same albumUrl, but type is a String here and the reply goes to parseFriends.
        String r = post(ServerApi.albumUrl, params("fuid", fuid, "type", type, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseFriends(r));
    }

    /** Task 200050: GET ServerApi.pkGameInvitedHistoryUrl. */
    public HashMap<Object, Object> getPkHistory(int uid, int startindex, int recordnum, Context context) {
        // A GET whose explicit uid wins over the login's; parseVideoEntities reads it, as for
        // getTagVideos.
        String r = get(ServerApi.pkGameInvitedHistoryUrl, params("uid", uid, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseVideoEntities(r));
    }

    /** Task 200031: GET String.format(ServerApi.userRankInfoUrl, uid). */
    public HashMap<Object, Object> getPkInfo(int uid) {
        // uid fills the path template and is also sent in the query.
        String r = get(String.format(Locale.US, ServerApi.userRankInfoUrl, uid), params("uid", uid));
        return finish(ResponseParser.parseUserWealth(r));
    }

    /** Task 10080: POST ServerApi.buyVipUrl, a VIP product bought from the balance (type 1: bought, vip: the level). */
    public HashMap<Object, Object> buyVip(int productId, Context context) {
        // The Java parameter productId goes out under the key "product_id".
        String r = post(ServerApi.buyVipUrl, params("product_id", productId));
        return finish(ResponseParser.parseTypeInfo(r));
    }

    /** Task 10079: POST ServerApi.mallBuyVipUrl, the renewal of an owned VIP level (vid). */
    public HashMap<Object, Object> renewVip(int vid, Context context) {
        // vid goes to mallBuyVipUrl, and parseStatus reads the reply.
        String r = post(ServerApi.mallBuyVipUrl, params("vid", vid));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 20117: POST ServerApi.getPropsUrl. */
    public HashMap<Object, Object> getPropCatalog() {
        // No own parameters; getPropsOfKind posts to the same getPropsUrl with a type and uses
        // parsePropList2.
        String r = post(ServerApi.getPropsUrl, params());
        return finish(ResponseParser.parsePropList(r));
    }

    /** Task 20124: POST ServerApi.getPropsUrl, the props of one kind (cloth: "时装" tab). */
    public HashMap<Object, Object> getPropsOfKind(String type) {
        // A null type is left out, which makes the body match getPropCatalog's.
        String r = post(ServerApi.getPropsUrl, params("type", type));
        return finish(ResponseParser.parsePropList2(r));
    }

    /** Task 10086: POST ServerApi.propDetailUrl. */
    public HashMap<Object, Object> getPropRecords(int adminPid, int start_index, int record_num, Context context) {
        // The keys use underscores here: "start_index" and "record_num".
        String r = post(ServerApi.propDetailUrl, params("adminPid", adminPid, "start_index", start_index, "record_num", record_num));
        return finish(ResponseParser.parsePropPersons(r));
    }

    /** Task 10121: POST ServerApi.dealSysMessageUrl. */
    public HashMap<Object, Object> getPushContent(int category, int subCategory, int pushid, Context context) {
        // Shares dealSysMessageUrl with handlePushAction; this reply goes to parseSharePush.
        String r = post(ServerApi.dealSysMessageUrl, params("category", category, "subCategory", subCategory, "pushid", pushid));
        return finish(ResponseParser.parseSharePush(r));
    }

    /** Task 200037: POST ServerApi.updatePushSwitchUrl. */
    public HashMap<Object, Object> getPushSubscriptions(int startIndex, int recordNum, int fuid, int type, Context context) {
        // One of three calls to updatePushSwitchUrl; only this one pages and reads the reply with
        // parseMessageManage.
        String r = post(ServerApi.updatePushSwitchUrl, params("startIndex", startIndex, "recordNum", recordNum, "fuid", fuid, "type", type));
        return finish(ResponseParser.parseMessageManage(r));
    }

    /** Task 10029,1011 (the album pages of MyPhotoActivity and PhotoFragment, read as "album"): POST ServerApi.albumUrl. */
    public HashMap<Object, Object> getRankList(int fuid, int paycategory, int gender, int startindex, int recordnum, Context context) {
        // paycategory is sent under the key "type".
        String r = post(ServerApi.albumUrl, params("fuid", fuid, "type", paycategory, "gender", gender, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseAlbumInfo(r));
    }

    /** Task 20020: GET ServerApi.rankInfoUrl, the army ranking that ArmyPagerFragment reads as "armylist". */
    public HashMap<Object, Object> getRankingPage(int type, int recordnum, int startindex) {
        // A GET on rankInfoUrl; parseArmyList reads the reply.
        String r = get(ServerApi.rankInfoUrl, params("type", type, "recordnum", recordnum, "startindex", startindex));
        return finish(ResponseParser.parseArmyList(r));
    }

    /** Task 10063: POST ServerApi.androidRechargeResultUrl. */
    public HashMap<Object, Object> getRechargeRecords(int type, int startindex, int recordnum, Context context) {
        // Shares androidRechargeResultUrl with queryChargeResult and queryOrderStatus; this one
        // pages and reads the reply with parseNearbyUsers.
        String r = post(ServerApi.androidRechargeResultUrl, params("type", type, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseNearbyUsers(r));
    }

    /** Task 200035: GET "v2/homepage/recommend". */
    public HashMap<Object, Object> getRecommendList() {
        // A "v2/" GET without own parameters.
        String r = get("v2/homepage/recommend", params());
        return finish(ResponseParser.parseMessageGroups(r));
    }

    /** Task 20018: GET "v2/homepage/theme/rooms". */
    public HashMap<Object, Object> getRecommendTheme(int startindex, int recordnum, Integer theme_id) {
        // A null theme_id is left out of the query; the reply is read with the key "rooms".
        String r = get("v2/homepage/theme/rooms", params("startindex", startindex, "recordnum", recordnum, "theme_id", theme_id));
        return finish(ResponseParser.parseAttentionRooms(r, "rooms"));
    }

    /** Task 20101: GET "v2/redpacket/config". */
    public HashMap<Object, Object> getRedPacketConfig() {
        // A "v2/" GET without own parameters; parseRedPacketSet reads the reply.
        String r = get("v2/redpacket/config", params());
        return finish(ResponseParser.parseRedPacketSet(r));
    }

    /** Task 20030: POST ServerApi.updateRelationUrl. */
    public HashMap<Object, Object> getRelationInfo(int uid, int targetUid) {
        // uid is sent explicitly next to targetUid and is kept over the login's uid.
        String r = post(ServerApi.updateRelationUrl, params("uid", uid, "targetUid", targetUid));
        return finish(ResponseParser.parseCloseness(r));
    }

    /** Task 20201: GET String.format(ServerApi.roomUrl, roomid). */
    public HashMap<Object, Object> getRoomInfo(int roomid) {
        // roomid fills the roomUrl template and is also sent in the query.
        String r = get(String.format(Locale.US, ServerApi.roomUrl, roomid), params("roomid", roomid));
        return finish(ResponseParser.parseRoomInfo(r));
    }

    /** Task 20108: GET String.format(ServerApi.roomUrl, roomid) + "viewers". */
    public HashMap<Object, Object> getRoomLiveList(int type, int roomid, int terminal, int recordnum, int startindex) {
        // The suffix is appended directly, with no "/" inserted. The explicit terminal wins over
        // the device value from SystemInfo.
        String r = get(String.format(Locale.US, ServerApi.roomUrl, roomid) + "viewers", params("type", type, "roomid", roomid, "terminal", terminal, "recordnum", recordnum, "startindex", startindex));
        return finish(ResponseParser.parseViewerList(r));
    }

    /** Task 20003: POST "serv_getroommessages.php". */
    public HashMap<Object, Object> getRoomMessages(int roomid, int msgid, int recordnum, Context context) {
        // A "serv_" path on mainBase(); msgid and recordnum page the messages.
        String r = post("serv_getroommessages.php", params("roomid", roomid, "msgid", msgid, "recordnum", recordnum));
        return finish(ResponseParser.parseRetMessage(r));
    }

    /** Task 200036: GET String.format(ServerApi.roomUrl, roomid) + "members". */
    public HashMap<Object, Object> getRoomPkState(int roomid) {
        // Only roomid goes with the common fields; the "members" suffix is joined with no
        // separator.
        String r = get(String.format(Locale.US, ServerApi.roomUrl, roomid) + "members", params("roomid", roomid));
        return finish(ResponseParser.parseRoomMembers(r));
    }

    /** Task 20014: GET String.format(ServerApi.roomUrl, roomid) + "gifts", the room's gift notices (type 2, "giftnotice") or the gift pack (type 1, "giftpack"). */
    public HashMap<Object, Object> getRoomRankList(int type, int roomid, int anchorUid, int startindex, int recordnum) {
        // type is sent in the query and also passed to parseGiftData.
        String r = get(String.format(Locale.US, ServerApi.roomUrl, roomid) + "gifts", params("type", type, "roomid", roomid, "anchorUid", anchorUid, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseGiftData(r, type));
    }

    /** Task 20008: GET String.format(ServerApi.roomUrl, roomid) + "resources". */
    public HashMap<Object, Object> getRoomResources(int roomid, int anchorUid, int resVer) {
        // resVer always goes as an int, 0 included.
        String r = get(String.format(Locale.US, ServerApi.roomUrl, roomid) + "resources", params("roomid", roomid, "anchorUid", anchorUid, "resVer", resVer));
        return finish(ResponseParser.parseRawData(r));
    }

    /** Task 200057: GET String.format(ServerApi.roomUrl, roomId) + "share", the anchor's stories that StoryFragment and StoryActivity read as "resultList". */
    public HashMap<Object, Object> getRoomShareInfo(int roomId) {
        // The camel-case key "roomId" is used here, unlike the other roomUrl GETs, which send
        // "roomid".
        String r = get(String.format(Locale.US, ServerApi.roomUrl, roomId) + "share", params("roomId", roomId));
        return finish(ResponseParser.parseAnchorStory(r));
    }

    /** Task 30000: GET "v2/song/room/list". */
    public HashMap<Object, Object> getRoomSongList(int roomid, int startindex, int recordnum, Context context) {
        // A "v2/" GET with roomid and paging; parsePointCoinAndSongs reads the reply.
        String r = get("v2/song/room/list", params("roomid", roomid, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parsePointCoinAndSongs(r));
    }

    /** Task 30001: GET "v2/song/room/requests". */
    public HashMap<Object, Object> getRoomSongRequests(int roomid, int startindex, int recordnum, Context context) {
        // Same query as getRoomSongList on another path, read by parseSongSelection.
        String r = get("v2/song/room/requests", params("roomid", roomid, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseSongSelection(r));
    }

    /** Task 20005: GET String.format(ServerApi.roomUrl, roomid) + "users". */
    public HashMap<Object, Object> getRoomUserList(int roomid, int type, int startindex, int recordnum) {
        // roomid fills the path and the query; the "users" suffix is joined directly.
        String r = get(String.format(Locale.US, ServerApi.roomUrl, roomid) + "users", params("roomid", roomid, "type", type, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseRoomMemberStats(r));
    }

    /** Task 200056: GET ServerApi.roomSalesBuyUrl. */
    public HashMap<Object, Object> getSaleInfo(Integer uid, Integer roomId, String saleKey) {
        // uid and roomId are Integers, so each is left out when null. A null uid lets the common
        // login uid take its place.
        String r = get(ServerApi.roomSalesBuyUrl, params("uid", uid, "roomId", roomId, "saleKey", saleKey));
        return finish(ResponseParser.parseRawData(r));
    }

    /** Task 1008: POST ServerApi.sysProductsUrl. */
    public HashMap<Object, Object> getShowList(String type, int startindex, int recordnum, String subcategory, int actId, int roomid, Context context) {
        // type and subcategory are left out when null; the four ints always go.
        String r = post(ServerApi.sysProductsUrl, params("type", type, "startindex", startindex, "recordnum", recordnum, "subcategory", subcategory, "actId", actId, "roomid", roomid));
        return finish(ResponseParser.parseShopProducts(r));
    }

    /** Task 10083: POST ServerApi.giftPackagesUrl. */
    public HashMap<Object, Object> getSignInInfo(int type, Context context) {
        // Shares giftPackagesUrl with getUserFollowState and getUserGiftInfo, but sends type and
        // uses parsePropList3.
        String r = post(ServerApi.giftPackagesUrl, params("type", type));
        return finish(ResponseParser.parsePropList3(r));
    }

    /** Task 200041: GET "v2/song/url". */
    public HashMap<Object, Object> getSongUrl(String songId) {
        // A null songId is left out of the query.
        String r = get("v2/song/url", params("songId", songId));
        return finish(ResponseParser.parseRawData(r));
    }

    /** Task 10015,10016: POST ServerApi.userAttentionUrl. */
    public HashMap<Object, Object> getSubscribeList(int fuid, int type, int startindex, int recordnum, int subscribetype, Context context) {
        // The fuid and type combination goes to userAttentionUrl, and parseFriends reads the
        // reply.
        String r = post(ServerApi.userAttentionUrl, params("fuid", fuid, "type", type, "startindex", startindex, "recordnum", recordnum, "subscribetype", subscribetype));
        return finish(ResponseParser.parseFriends(r));
    }

    /** Task 10053 (GiftActivity's gifts, VIP gifts, props and balance): POST ServerApi.sysGiftsUrl. */
    public HashMap<Object, Object> getSystemMessages(int startindex, int recordnum, Context context) {
        // The reply goes to parseGiftsAndProps.
        String r = post(ServerApi.sysGiftsUrl, params("startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseGiftsAndProps(r));
    }

    /** Task 200091: GET "v2/homepage/tag/anchors". */
    public HashMap<Object, Object> getTagAnchors(Integer tagId, int startindex, int recordnum) {
        // A null tagId is left out; getTagLiveRooms and getTagVideos send the same query shape to
        // other paths.
        String r = get("v2/homepage/tag/anchors", params("tagId", tagId, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseAttentionRooms(r, "rooms"));
    }

    /** Task 20022: GET "v2/homepage/tag/banner". */
    public HashMap<Object, Object> getTagBanner(int tagid) {
        // The lower-case key "tagid" is used, and the reply is read with the key "themelist".
        String r = get("v2/homepage/tag/banner", params("tagid", tagid));
        return finish(ResponseParser.parseThemeRooms(r, "themelist"));
    }

    /** Task 200093: GET "v2/homepage/tag/rooms". */
    public HashMap<Object, Object> getTagLiveRooms(Integer tagId, int startindex, int recordnum) {
        // The same parser and key as getTagAnchors, on the rooms path.
        String r = get("v2/homepage/tag/rooms", params("tagId", tagId, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseAttentionRooms(r, "rooms"));
    }

    /** Task 20017: GET "v2/homepage/tag/roomlist". */
    public HashMap<Object, Object> getTagRoomList(int tagid) {
        // tagid always goes as an int; parseThemeList reads the "themelist" key.
        String r = get("v2/homepage/tag/roomlist", params("tagid", tagid));
        return finish(ResponseParser.parseThemeList(r, "themelist"));
    }

    /** Task 200092: GET "v2/homepage/tag/videos". */
    public HashMap<Object, Object> getTagVideos(Integer tagId, int startindex, int recordnum) {
        // The same query shape as the other tag calls; parseVideoEntities reads the reply.
        String r = get("v2/homepage/tag/videos", params("tagId", tagId, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseVideoEntities(r));
    }

    /** Task 10081: POST ServerApi.hallTaskExtUrl. */
    public HashMap<Object, Object> getTaskList(int fuid, Context context) {
        // The only hallTaskExtUrl call with a body of its own: fuid.
        String r = post(ServerApi.hallTaskExtUrl, params("fuid", fuid));
        return finish(ResponseParser.parseTasks(r));
    }

    /** Task 200094: GET "v2/homepage/typed/rooms", the event posters that ActiveSecondTagFragment reads as "hallPosterList". */
    public HashMap<Object, Object> getTypedRoomList(Integer type, int startindex, int recordnum) {
        // A null type is left out; the parser gets null as its second argument.
        String r = get("v2/homepage/typed/rooms", params("type", type, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseHallPosters(r, null));
    }

    /** Task 10008 (RechargeFragment): GET ServerApi.newAndroidProductsUrl, the balance and the recharge products. */
    public HashMap<Object, Object> getUnreadMessageCount(Context context) {
        // No own parameters, so the query holds only the common fields.
        String r = get(ServerApi.newAndroidProductsUrl, params());
        return finish(ResponseParser.parseProductList(r));
    }

    /** Task 10128: POST ServerApi.logoutUrl; the session has ended, so the app goes back to the login list as on an expired one. */
    public HashMap<Object, Object> logout(Context context) {
        // The logout request still carries the current accessToken, since the session is cleared
        // only afterwards.
        HashMap<Object, Object> result = finish(ResponseParser.parseStatus(post(ServerApi.logoutUrl, params())));
        // A synthetic map with SESSION_EXPIRED makes handleResponseStatus clear session and
        // broadcast, whatever the server answered.
        HashMap<Object, Object> ended = new HashMap<Object, Object>();
        ended.put(ServerApi.statusCodeKey, SESSION_EXPIRED);
        // If the logout reply itself carried an expired status, finish already broadcast once and
        // this sends a second broadcast.
        handleResponseStatus(ended, context());
        return result;
    }

    /** Task 10069: POST ServerApi.profileInfoUrl. */
    public HashMap<Object, Object> getUserAccount(int fuid, Context context) {
        // Shares profileInfoUrl with getUserHomePage and getUserTagInfo; this reply goes to
        // parseUserWealth.
        String r = post(ServerApi.profileInfoUrl, params("fuid", fuid));
        return finish(ResponseParser.parseUserWealth(r));
    }

    /** Task 10017: POST ServerApi.getActivitiesUrl. */
    public HashMap<Object, Object> getUserActivityList(int fuid, int type, int startindex, int recordnum, Context context) {
        // Same endpoint and parser as getActivityList, keyed by fuid and type.
        String r = post(ServerApi.getActivitiesUrl, params("fuid", fuid, "type", type, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseTurnPosters(r));
    }

    /** Task 20116: GET "v2/adminprops/user". */
    public HashMap<Object, Object> getUserAdminProps(Context context, int uid) {
        // The Context argument comes first in the signature; uid goes explicitly in the query.
        String r = get("v2/adminprops/user", params("uid", uid));
        return finish(ResponseParser.parseRawData(r));
    }

    /** Task 200029: GET "v2/armygroup/user". */
    public HashMap<Object, Object> getUserArmyGroup(int uid) {
        // uid goes in the query of a "v2/" path.
        String r = get("v2/armygroup/user", params("uid", uid));
        return finish(ResponseParser.parseArmyInfo(r));
    }

    /** Task 20016: POST ServerApi.profileUrl. */
    public HashMap<Object, Object> getUserCard(int fuid) {
        // The same endpoint and parser as followUser, without type.
        String r = post(ServerApi.profileUrl, params("fuid", fuid));
        return finish(ResponseParser.parseUserPage(r));
    }

    /** Task 20025: POST ServerApi.giftPackagesUrl. */
    public HashMap<Object, Object> getUserFollowState(int fuid) {
        // The same request as getUserGiftInfo; both pass the app context to parseGiftList.
        String r = post(ServerApi.giftPackagesUrl, params("fuid", fuid));
        return finish(ResponseParser.parseGiftList(r, context()));
    }

    /** Task 200004: POST ServerApi.giftPackagesUrl. */
    public HashMap<Object, Object> getUserGiftInfo(int fuid, Context context) {
        // The same body and parser as getUserFollowState.
        String r = post(ServerApi.giftPackagesUrl, params("fuid", fuid));
        return finish(ResponseParser.parseGiftList(r, context()));
    }

    /** Task 10132: POST ServerApi.interactUsersUrl. */
    public HashMap<Object, Object> getUserHistory(int uid, int startindex, int recordnum, Context context) {
        // The explicit uid is kept over the login's by putIfAbsent.
        String r = post(ServerApi.interactUsersUrl, params("uid", uid, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseAttentionUsers(r));
    }

    /** Task 10014: POST ServerApi.profileInfoUrl. */
    public HashMap<Object, Object> getUserHomePage(int fuid, int category, Context context) {
        // category goes to profileInfoUrl, and parseProfileValue reads the reply.
        String r = post(ServerApi.profileInfoUrl, params("fuid", fuid, "category", category));
        return finish(ResponseParser.parseProfileValue(r));
    }

    /** Task 20028: GET String.format(ServerApi.myClothesUrl, uid). */
    public HashMap<Object, Object> getUserItems(int uid, int start, int count, String type) {
        // uid fills the path and the query; type is left out when null.
        String r = get(String.format(Locale.US, ServerApi.myClothesUrl, uid), params("uid", uid, "start", start, "count", count, "type", type));
        return finish(ResponseParser.parseRawData(r));
    }

    /** Task 20125: GET String.format(ServerApi.userCouponsUrl, uid), the user's game tickets. */
    public HashMap<Object, Object> getUserCoupons(int uid) {
        // uid fills userCouponsUrl's template and the query.
        String r = get(String.format(Locale.US, ServerApi.userCouponsUrl, uid), params("uid", uid));
        return finish(ResponseParser.parseTickets(r));
    }

    /** Task 10066: POST ServerApi.userLevelUrl. */
    public HashMap<Object, Object> getUserLevel(int fuid, Context context) {
        // fuid goes to userLevelUrl, and parseRankLevels reads the reply.
        String r = post(ServerApi.userLevelUrl, params("fuid", fuid));
        return finish(ResponseParser.parseRankLevels(r));
    }

    /** Task 200025 (the store's tabs): POST ServerApi.storeUrl, the balance and the VIP levels, guards and vehicles on sale. */
    public HashMap<Object, Object> getUserProfile(int uid, Context context) {
        // The only request in this class whose reply goes to GetStorePropParser instead of
        // ResponseParser.
        String r = post(ServerApi.storeUrl, params("uid", uid));
        return finish(com.alsania.domain.GetStorePropParser.parseEmoji(r));
    }

    /** Task 20119: GET "v2/adminprops/userinfo". */
    public HashMap<Object, Object> getUserPropInfo(int uid, Context context) {
        // A "v2/" GET whose reply goes to parseSpeechBubbles.
        String r = get("v2/adminprops/userinfo", params("uid", uid));
        return finish(ResponseParser.parseSpeechBubbles(r));
    }

    /** Task 10118: POST ServerApi.profileInfoUrl. */
    public HashMap<Object, Object> getUserTagInfo(int fuid, int type, Context context) {
        // type goes to profileInfoUrl, and parseHobbyTags reads the reply.
        String r = post(ServerApi.profileInfoUrl, params("fuid", fuid, "type", type));
        return finish(ResponseParser.parseHobbyTags(r));
    }

    /** Task 10119: POST ServerApi.sysSetupUrl. */
    public HashMap<Object, Object> getUserTags(Context context) {
        // No own parameters; the reply goes to parseHobbyTags, as getUserTagInfo's does.
        String r = post(ServerApi.sysSetupUrl, params());
        return finish(ResponseParser.parseHobbyTags(r));
    }

    /** Task 10070, 10078: POST ServerApi.vipDetailUrl. */
    public HashMap<Object, Object> getVipPrices(Context context) {
        // getVipPrices and getVipUpgradeInfo send the same empty body to vipDetailUrl and parse it
        // the same way.
        String r = post(ServerApi.vipDetailUrl, params());
        return finish(ResponseParser.parseVipInfo(r));
    }

    /** Task 10090: POST ServerApi.vipDetailUrl. */
    public HashMap<Object, Object> getVipUpgradeInfo(Context context) {
        // Identical to getVipPrices in request and parsing.
        String r = post(ServerApi.vipDetailUrl, params());
        return finish(ResponseParser.parseVipInfo(r));
    }

    /** Task 10062: POST ServerApi.interactUsersUrl. */
    public HashMap<Object, Object> getVisitorList(int startindex, int recordnum, Context context) {
        // Same endpoint as getFollowRecommend; this reply goes to parseAuctionList.
        String r = post(ServerApi.interactUsersUrl, params("startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseAuctionList(r));
    }

    /** Task 200027: POST "v2/redpacket/grab". */
    public HashMap<Object, Object> grabRedPacket(int uid, int roomId, int gameId, int packetType, int isFollowed) {
        // All five ints always go, 0 included, and the explicit uid wins over the login's.
        String r = post("v2/redpacket/grab", params("uid", uid, "roomId", roomId, "gameId", gameId, "packetType", packetType, "isFollowed", isFollowed));
        return finish(ResponseParser.parseRedPackets(r));
    }

    /** Task 10108: POST ServerApi.deleteFamilyApplyInfoUrl. */
    public HashMap<Object, Object> handleFamilyApplication(int familyId, int type, int id, Context context) {
        // Shares the type and id keys with familyAction, but posts to deleteFamilyApplyInfoUrl.
        String r = post(ServerApi.deleteFamilyApplyInfoUrl, params("familyId", familyId, "type", type, "id", id));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10073: POST ServerApi.dealSysMessageUrl. */
    public HashMap<Object, Object> handlePushAction(int paycategory, int pushid, int foxid, Context context) {
        // The three ints go to dealSysMessageUrl, and parseStatus reads the reply.
        String r = post(ServerApi.dealSysMessageUrl, params("paycategory", paycategory, "pushid", pushid, "foxid", foxid));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 1000: POST ServerApi.loginMobileUrl. */
    public HashMap<Object, Object> login(String account, String pass, int token, Context context) {
        // Any session saved from an earlier login still goes as accessToken until keepSession
        // replaces it.
        String r = post(ServerApi.loginMobileUrl, params("account", account, "pass", pass, "token", token));
        // keepSession runs before finish, so the new session id is stored before the status check
        // can clear it.
        return finish(keepSession(ResponseParser.parseLoginResult(r, context())));
    }

    /** Task 10131: POST ServerApi.loginUrl. */
    public HashMap<Object, Object> loginWithToken(String account, String password, String token, Context context) {
        // Shares loginUrl with register and adds "token".
        String r = post(ServerApi.loginUrl, params("account", account, "password", password, "token", token));
        // Same keepSession-then-finish order as login.
        return finish(keepSession(ResponseParser.parseLoginResult(r, context())));
    }

    /** Task 10103: POST ServerApi.manageFamilyMembersUrl. */
    public HashMap<Object, Object> manageFamilyMember(int type, int familyId, int fuid, Context context) {
        // type, familyId and fuid go to manageFamilyMembersUrl, and parseStatus reads the reply.
        String r = post(ServerApi.manageFamilyMembersUrl, params("type", type, "familyId", familyId, "fuid", fuid));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 200028: POST "v2/redpacket/notify". */
    public HashMap<Object, Object> notifyGameRedPacket(int uid, int roomId, int gameId) {
        // A "v2/" POST whose explicit uid is kept over the login's.
        String r = post("v2/redpacket/notify", params("uid", uid, "roomId", roomId, "gameId", gameId));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10021,10027,10028,10046: POST ServerApi.interactUrl. */
    public HashMap<Object, Object> photoAction(int pid, String type, String note, int score, int fuid, int proid, Context context) {
        // Shares interactUrl with rewardPhoto and useProp; type and note are left out when null.
        String r = post(ServerApi.interactUrl, params("pid", pid, "type", type, "note", note, "score", score, "fuid", fuid, "proid", proid));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10042: POST ServerApi.commentActUrl. */
    public HashMap<Object, Object> postActivityComment(int aid, int fuid, int auid, String anickname, int buid, String bnickname, String note, Context context) {
        // The reply-to fields are left out when their names are null.
        String r = post(ServerApi.commentActUrl, params("aid", aid, "fuid", fuid, "auid", auid, "anickname", anickname, "buid", buid, "bnickname", bnickname, "note", note));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10051: POST ServerApi.commentAlbumUrl. */
    public HashMap<Object, Object> postPhotoComment(int type, int pid, int fuid, int auid, String anickname, int buid, String bnickname, String note, Context context) {
        // The same comment fields as postActivityComment, plus type and pid.
        String r = post(ServerApi.commentAlbumUrl, params("type", type, "pid", pid, "fuid", fuid, "auid", auid, "anickname", anickname, "buid", buid, "bnickname", bnickname, "note", note));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 100134: POST ServerApi.androidRechargeResultUrl. */
    public HashMap<Object, Object> queryChargeResult(int category, int product_id, String payToken, Context context) {
        // payToken is left out when null; parseOrderResult reads the reply, as for
        // chargeByQQWechat.
        String r = post(ServerApi.androidRechargeResultUrl, params("category", category, "product_id", product_id, "payToken", payToken));
        return finish(ResponseParser.parseOrderResult(r));
    }

    /** Task 10077: POST ServerApi.androidRechargeResultUrl. */
    public HashMap<Object, Object> queryOrderStatus(String orderid, Context context) {
        // orderid is the only own key; the reply goes to parseRetMessage.
        String r = post(ServerApi.androidRechargeResultUrl, params("orderid", orderid));
        return finish(ResponseParser.parseRetMessage(r));
    }

    /** Task 10082: POST ServerApi.completeTaskUrl. */
    public HashMap<Object, Object> receiveTaskReward(int fuid, int task_id, Context context) {
        // fuid and task_id go to completeTaskUrl, and parseStatus reads the reply.
        String r = post(ServerApi.completeTaskUrl, params("fuid", fuid, "task_id", task_id));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10000: POST ServerApi.loginUrl. */
    public HashMap<Object, Object> register(String account, String password, Context context) {
        // The same endpoint as loginWithToken without the token, and the same session handling.
        String r = post(ServerApi.loginUrl, params("account", account, "password", password));
        return finish(keepSession(ResponseParser.parseLoginResult(r, context())));
    }

    /** Task 10030: POST ServerApi.regMobileUrl. */
    public HashMap<Object, Object> registerWithProfile(String account, String password, String type, String nickname, int gender, Date birthday, String avatar, String location, String referee_showid, int roomid, String promocode, Context context) {
        // birthday is the only Date parameter in this class; params turns it into yyyy-MM-dd text.
        String r = post(ServerApi.regMobileUrl, params("account", account, "password", password, "type", type, "nickname", nickname, "gender", gender, "birthday", birthday, "avatar", avatar, "location", location, "referee_showid", referee_showid, "roomid", roomid, "promocode", promocode));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 20019: POST ServerApi.checkCodeUrl; the check of an account's code answers the password-reset token (data.token). */
    public HashMap<Object, Object> registerWithPromoCode(String account, String mobile, String yz, String promo_code, Context context) {
        String r = post(ServerApi.checkCodeUrl, params("account", account, "mobile", mobile, "yz", yz, "promo_code", promo_code));
        // Parsed without finish first, so the token can be copied out of the data object.
        HashMap<Object, Object> map = ResponseParser.parseRawData(r);
        if (map != null && map.get(ResponseParser.dataKey) instanceof JSONObject) {
            // optString gives its default text when the data object has no "token", so the key is
            // still put.
            map.put("token", ((JSONObject) map.get(ResponseParser.dataKey)).optString("token"));
        }
        // The status check runs after the token is added, on the same map.
        return finish(map);
    }

    /** Task 20114: POST ServerApi.cancelPrettyNoUrl; the reply holds the list of pretty numbers. */
    public HashMap<Object, Object> cancelPrettyNo(Context context, int adminPropId) {
        // The reply is read by parsePrettyBeans, like usePrettyNo and getMyPrettyNos.
        String r = post(ServerApi.cancelPrettyNoUrl, params("adminPropId", adminPropId));
        return finish(ResponseParser.parsePrettyBeans(r));
    }

    /** Task 10049: POST ServerApi.applyActUrl. */
    public HashMap<Object, Object> reportActivity(int aid, int category, String note, Context context) {
        // Shares applyActUrl with the other activity entry calls; note is left out when null.
        String r = post(ServerApi.applyActUrl, params("aid", aid, "category", category, "note", note));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10110: POST ServerApi.applyActUrl. */
    public HashMap<Object, Object> reportActivityEntry(int aid, int fuid, int category, String note, Context context) {
        // Same as reportActivity plus fuid.
        String r = post(ServerApi.applyActUrl, params("aid", aid, "fuid", fuid, "category", category, "note", note));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 200058: POST "v2/devices/shumeng". */
    public HashMap<Object, Object> reportDeviceId(int uid, String shumengId, String deviceId, Context context) {
        // uid is explicit. deviceId is its own key, and the common "deviceid" from SystemInfo is
        // still added next to it.
        String r = post("v2/devices/shumeng", params("uid", uid, "shumengId", shumengId, "deviceId", deviceId));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10055: POST ServerApi.activateUrl. */
    public HashMap<Object, Object> reportEvent(String type, int param1, Context context) {
        // type is left out when null; param1 always goes.
        String r = post(ServerApi.activateUrl, params("type", type, "param1", param1));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10088: POST ServerApi.completeTaskUrl. */
    public HashMap<Object, Object> reportShareTask(int taskId, int type, int shareType, Context context) {
        // Shares completeTaskUrl with claimSignInReward and receiveTaskReward.
        String r = post(ServerApi.completeTaskUrl, params("taskId", taskId, "type", type, "shareType", shareType));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10126,10127: POST ServerApi.reportUploadMediaStatusUrl. */
    public HashMap<Object, Object> reportVideoUpload(int status, String faildescr, String vid, boolean isvideo, Context context) {
        // isvideo goes into the JSON as true or false, and vid and faildescr are left out when
        // null.
        String r = post(ServerApi.reportUploadMediaStatusUrl, params("status", status, "faildescr", faildescr, "vid", vid, "isvideo", isvideo));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10034: POST ServerApi.getCodeUrl. */
    public HashMap<Object, Object> requestSmsCode(String mobile, int type, String account, Context context) {
        // mobile and account are left out when null.
        String r = post(ServerApi.getCodeUrl, params("mobile", mobile, "type", type, "account", account));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 30002: POST "v2/song/room/request". */
    public HashMap<Object, Object> requestSong(int roomid, int uid, String nickname, String pointName, int songId, Context context) {
        // The reply goes to parseNewMoney with the app context, as does rewardPhoto's.
        String r = post("v2/song/room/request", params("roomid", roomid, "uid", uid, "nickname", nickname, "pointName", pointName, "songId", songId));
        return finish(ResponseParser.parseNewMoney(r, context()));
    }

    /** Task 20121: POST String.format(ServerApi.roomAttackUrl, roomId) + "/revoke". */
    public HashMap<Object, Object> revokeRoomUserAction(int uid, int fuid, int type, int roomId) {
        // "/revoke" is appended after the formatted template, with the same body as
        // applyRoomUserAction.
        String r = post(String.format(Locale.US, ServerApi.roomAttackUrl, roomId) + "/revoke", params("uid", uid, "fuid", fuid, "type", type, "roomId", roomId));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 1010: POST ServerApi.interactUrl. */
    public HashMap<Object, Object> rewardPhoto(int pid, Integer fuid, Integer actId, long money, Context context) {
        // fuid and actId are Integers and left out when null; money goes as a long.
        String r = post(ServerApi.interactUrl, params("pid", pid, "fuid", fuid, "actId", actId, "money", money));
        return finish(ResponseParser.parseNewMoney(r, context()));
    }

    /** Task 20004: POST String.format(ServerApi.roomUrl, roomId) + "action". */
    public HashMap<Object, Object> roomAction(int roomId, int fuid, int action, String note, String note1, int flag, int gameId, int isAnonymous, Context context) {
        // action is sent and also passed to parseActionResponse. The "action" suffix is joined
        // directly.
        String r = post(String.format(Locale.US, ServerApi.roomUrl, roomId) + "action", params("roomId", roomId, "fuid", fuid, "action", action, "note", note, "note1", note1, "flag", flag, "gameId", gameId, "isAnonymous", isAnonymous));
        return finish(ResponseParser.parseActionResponse(r, action));
    }

    /** Task 10105: POST ServerApi.searchFamilyUrl. */
    public HashMap<Object, Object> searchFamilies(String keyword, int startindex, int recordnum, Context context) {
        // A null keyword is left out; parseFamilies reads the reply.
        String r = post(ServerApi.searchFamilyUrl, params("keyword", keyword, "startindex", startindex, "recordnum", recordnum));
        return finish(ResponseParser.parseFamilies(r));
    }

    /** Task 1007: POST ServerApi.searchUserUrl. */
    public HashMap<Object, Object> searchUsers(String keyword, int startindex, int recordnum, int type, Context context) {
        // The keyword and paging go to searchUserUrl, and parseFriends reads the reply.
        String r = post(ServerApi.searchUserUrl, params("keyword", keyword, "startindex", startindex, "recordnum", recordnum, "type", type));
        return finish(ResponseParser.parseFriends(r));
    }

    /** Task 10094: POST "serv_sendbonus.php". */
    public HashMap<Object, Object> sendBonus(int fuid, int bonusId, long odds, int interval, Context context) {
        // odds goes as a long on a "serv_" path on mainBase().
        String r = post("serv_sendbonus.php", params("fuid", fuid, "bonusId", bonusId, "odds", odds, "interval", interval));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10057: POST ServerApi.giveGiftsUrl. */
    public HashMap<Object, Object> sendGifts(int fuid, String gids, int type, String note, Context context, int category) {
        // gids is one string, left out when null; category goes last.
        String r = post(ServerApi.giveGiftsUrl, params("fuid", fuid, "gids", gids, "type", type, "note", note, "category", category));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 20102: POST "v2/redpacket/send". */
    public HashMap<Object, Object> sendRedPacket(int uid, String coinAmount, String copies, int roomId, int packetType) {
        // coinAmount and copies are strings here, left out when null.
        String r = post("v2/redpacket/send", params("uid", uid, "coinAmount", coinAmount, "copies", copies, "roomId", roomId, "packetType", packetType));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 20006: POST String.format(ServerApi.roomUrl, roomid) + "gift". */
    public HashMap<Object, Object> sendRoomGift(int type, int roomid, int fuid, int count, int giftid, int gifttpl_id, String category) {
        // The suffix "gift" joins roomUrl directly. This uses the parseGiftList overload without a
        // Context.
        String r = post(String.format(Locale.US, ServerApi.roomUrl, roomid) + "gift", params("type", type, "roomid", roomid, "fuid", fuid, "count", count, "giftid", giftid, "gifttpl_id", gifttpl_id, "category", category));
        return finish(ResponseParser.parseGiftList(r));
    }

    /** Task 20026: POST ServerApi.giveGiftsUrl. */
    public HashMap<Object, Object> sendUserGift(int fuid, int giftid, int gifttpl_id, int count, String category) {
        // giftid and count also go to parseGiftSendResult.
        String r = post(ServerApi.giveGiftsUrl, params("fuid", fuid, "giftid", giftid, "gifttpl_id", gifttpl_id, "count", count, "category", category));
        return finish(ResponseParser.parseGiftSendResult(r, giftid, count));
    }

    /** Task 20122: POST "v2/adminprops/status". */
    public HashMap<Object, Object> setAdminPropStatus(int adminPropId, int status, Context context) {
        // A "v2/" POST read by parseSuccessResult.
        String r = post("v2/adminprops/status", params("adminPropId", adminPropId, "status", status));
        return finish(ResponseParser.parseSuccessResult(r));
    }

    /** Task 200039: POST ServerApi.updatePushSwitchUrl. */
    public HashMap<Object, Object> setGlobalPushSwitch(int pushSwitch, Context context) {
        // Only pushSwitch goes to updatePushSwitchUrl.
        String r = post(ServerApi.updatePushSwitchUrl, params("pushSwitch", pushSwitch));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 20123: POST String.format(ServerApi.anonymousUrl, uid) + "/" + state (1 hidden, 2 shown). */
    public HashMap<Object, Object> setAnonymous(int uid, int state) {
        // state appears in the path after an explicit "/" and also in the body.
        String r = post(String.format(Locale.US, ServerApi.anonymousUrl, uid) + "/" + state, params("state", state));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 200038: POST ServerApi.updatePushSwitchUrl. */
    public HashMap<Object, Object> setUserPushSwitch(int push, int activity_id, int type, Context context) {
        // The three ints go to updatePushSwitchUrl, and parseStatus reads the reply.
        String r = post(ServerApi.updatePushSwitchUrl, params("push", push, "activity_id", activity_id, "type", type));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10052: POST ServerApi.updateFriendshipUrl; the reply map also carries the user and the type (the room reads them). */
    public HashMap<Object, Object> setUserRelation(int fuid, int type, Context context) {
        String r = post(ServerApi.updateFriendshipUrl, params("fuid", fuid, "type", type));
        // finish runs before the extras are added, so the status check sees only the parser's map.
        HashMap<Object, Object> result = finish(ResponseParser.parseStatus(r));
        if (result != null) {
            // Put after parsing, so these override any "fuid" or "type" the parser stored.
            result.put("fuid", fuid);
            result.put("type", type);
        }
        return result;
    }

    /** Task 10124: POST "v2/share/shareResult". */
    public HashMap<Object, Object> shareContent(int type, int subtype, int pid, String target, String token, String anickname, String bnickname, String actName, int roomid) {
        // "token" here is a body key of its own, separate from the common "accessToken".
        String r = post("v2/share/shareResult", params("type", type, "subtype", subtype, "pid", pid, "target", target, "token", token, "anickname", anickname, "bnickname", bnickname, "actName", actName, "roomid", roomid));
        return finish(ResponseParser.parseShareData(r));
    }

    /** Task 10047: POST ServerApi.applyActUrl. */
    public HashMap<Object, Object> submitActivityEntry(int aid, String pids, String mids, String declar, Context context) {
        // pids, mids and declar are each left out when null.
        String r = post(ServerApi.applyActUrl, params("aid", aid, "pids", pids, "mids", mids, "declar", declar));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10031: POST "serv_feedback.php". */
    public HashMap<Object, Object> submitFeedback(int type, String appVersion, String note, Context context) {
        // appVersion is its own key; the common "appver" from SystemInfo is still added.
        String r = post("serv_feedback.php", params("type", type, "appVersion", appVersion, "note", note));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 200042 (the store's vehicle tab): POST ServerApi.mallBuyVehicleUrl. */
    public HashMap<Object, Object> submitVipCard(int admin_pid, Context context) {
        // admin_pid goes to mallBuyVehicleUrl, and parseStatus reads the reply.
        String r = post(ServerApi.mallBuyVehicleUrl, params("admin_pid", admin_pid));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 1003: POST thirdPartyLoginUrl(type). */
    public HashMap<Object, Object> thirdPartyLogin(int type, String account, String accesstoken, long expiretime, String nickname, String gender, String avatar, int roomid, Context context) {
        // type both picks the URL through thirdPartyLoginUrl and is sent in the body; expiretime
        // goes as a long.
        String r = post(thirdPartyLoginUrl(type), params("type", type, "account", account, "accesstoken", accesstoken, "expiretime", expiretime, "nickname", nickname, "gender", gender, "avatar", avatar, "roomid", roomid));
        // The same keepSession-then-finish order as the other logins.
        return finish(keepSession(ResponseParser.parseLoginResult(r, context())));
    }

    /** Task 10060: POST ServerApi.updateActIntroUrl. */
    public HashMap<Object, Object> updateDeclaration(int aid, int pid, String declaration, Context context) {
        // declaration is left out when null.
        String r = post(ServerApi.updateActIntroUrl, params("aid", aid, "pid", pid, "declaration", declaration));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 10071: POST ServerApi.updateWardSwitchUrl. */
    public HashMap<Object, Object> updateRateStatus(int status, int rateid, Context context) {
        // status and rateid go to updateWardSwitchUrl.
        String r = post(ServerApi.updateWardSwitchUrl, params("status", status, "rateid", rateid));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 20031: POST ServerApi.saveUserInfoUrl. */
    public HashMap<Object, Object> updateUserField(String key, String value, Context context) {
        // One key and value pair goes to saveUserInfoUrl; either is left out when null.
        String r = post(ServerApi.saveUserInfoUrl, params("key", key, "value", value));
        return finish(ResponseParser.parseStatus(r));
    }

    /** Task 20113: POST ServerApi.usePrettyNoUrl; the reply holds the list of pretty numbers. */
    public HashMap<Object, Object> usePrettyNo(Context context, int adminPropId) {
        // The same parser as cancelPrettyNo, on usePrettyNoUrl.
        String r = post(ServerApi.usePrettyNoUrl, params("adminPropId", adminPropId));
        return finish(ResponseParser.parsePrettyBeans(r));
    }

    /** Task 10085: POST ServerApi.interactUrl. */
    public HashMap<Object, Object> useProp(int are_id, int uid, int use_id, int used, int room_id, int ver, Context context) {
        // The explicit uid is kept over the login's, and all six ints always go.
        String r = post(ServerApi.interactUrl, params("are_id", are_id, "uid", uid, "use_id", use_id, "used", used, "room_id", room_id, "ver", ver));
        // read as action 13's reply: the balance and the event's cost, which the room's prop panel reads (InputFragment)
        return finish(ResponseParser.parseActionResponse(r, 13));
    }

    /** Task 10035: POST ServerApi.checkCodeUrl. */
    public HashMap<Object, Object> verifySmsCode(String mobile, int type, String account, String yz, Context context) {
        // Shares checkCodeUrl with registerWithPromoCode, but no token is copied out of this
        // reply.
        String r = post(ServerApi.checkCodeUrl, params("mobile", mobile, "type", type, "account", account, "yz", yz));
        return finish(ResponseParser.parseStatus(r));
    }
}
