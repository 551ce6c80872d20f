/*
 * Runs one server request synchronously and posts the result to an Android Handler. The
 * constructor stores the task, the handler and the application context. run() switches on the task
 * id, reads that branch's arguments from the task's extras map with explicit casts, calls the
 * matching ApiClient method (or HttpRequests for id -1001) and passes the returned map to
 * sendResult. sendResult puts the map in a Message whose what field is the task id, adds the
 * caller's activityName, posts it and removes the task from TaskManager. An exception anywhere in
 * the switch becomes one fixed error map with status -1000 and a localized network-unavailable
 * text, so a failed request still sends a reply to the handler.
 */
package app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drameren.ui.R;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.UserPageInfo;

import java.util.Date;
import java.util.HashMap;

import app.response.ServerApi;
import app.response.ApiClient;
import app.response.HttpRequests;

import app.common.FileLogger;

/**
 * Implements Runnable so the caller can run it on a thread or executor. The request field is set
 * only in the constructor, so each instance carries out exactly one task.
 */
public class RequestDispatcher implements Runnable {
    /**
     * The task being run. Its id selects the switch branch, and its extras map supplies every
     * argument under the string keys each case reads.
     */
    private TaskParams request;
    /**
     * Receives the result message. When it is null, sendResult posts nothing and the task is also
     * not removed from TaskManager.
     */
    private Handler handler;
    /**
     * The application-wide context. It is passed to most ApiClient calls and is used to look up
     * the error text in the catch block.
     */
    private Context context;

    /**
     * Only the application context is kept, so a dispatcher that is still queued or running on a
     * worker thread holds no reference to the Activity or Service that created it. A null context
     * throws here, before any request is made.
     */
    public RequestDispatcher(Context context, Handler handler, TaskParams request) {
        this.request = request;
        this.handler = handler;
        this.context = context.getApplicationContext();
    }

    /**
     * Builds and posts the reply for a task. result must be a HashMap. A null result makes map.put
     * throw NullPointerException, and any other type throws ClassCastException. Inside run()
     * either exception lands in the catch block, which calls this method again with an error map,
     * so a null return from ApiClient reaches the handler as the network error. The method is
     * synchronized on this dispatcher, and every call site in this class passes 0 for arg1.
     */
    public synchronized void sendResult(TaskParams task, Object result, int arg1) {
        if (handler != null) {
            Message msg = new Message();
            // The handler switches on what, so it receives the same numeric id the request was
            // created with, for example 1000 for the login branch. Two ids that share a case, such
            // as 10037 and 10038, can therefore still be told apart.
            msg.what = task.getId();
            // The map is changed in place: the activityName entry below is added to the same
            // object the ApiClient call returned.
            HashMap<Object, Object> map = (HashMap<Object, Object>) result;
            // Copies the name of the requesting screen from the request extras into the reply, so
            // a handler shared by several screens can skip replies meant for another one. If the
            // extras lack the key, null is stored under activityName.
            map.put("activityName", task.getExtras().get("activityName"));
            msg.obj = map;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
            // The task leaves TaskManager only after the message has been queued, and only on this
            // path where a handler exists.
            TaskManager.removeTask(task);
        }
    }

    /**
     * Performs the request on whatever thread calls run(). Every branch unboxes its extras with
     * casts. A required key that is missing or maps to null throws NullPointerException on
     * unboxing, and a value of the wrong boxed type throws ClassCastException. Both end in the
     * catch block and reach the handler as the same network error as a real server failure.
     */
    @Override
    public void run() {
        try {
            // Ids form loose groups (1000s, 10000s, 20000s, 30000s, six-digit ids and -1001), but
            // each case ends in break, so the order of the cases has no effect. An id with no case
            // reaches default and gets no reply.
            switch (request.getId()) {
                // Both upload branches read the same imagePath extra and pass it to uploadImage.
                // They differ only in the ServerApi endpoint: the avatar URL here and the cover
                // URL in case 1014.
                case 1013: {
                    String imagePath = (String) request.getExtras().get("imagePath");
                    sendResult(request, ApiClient.getInstance().uploadImage(ServerApi.uploadAvatarUrl, imagePath, context), 0);
                    break;
                }

                // Same as case 1013 except for the endpoint, so an absent imagePath reaches
                // uploadImage as null in both.
                case 1014: {
                    String imagePath = (String) request.getExtras().get("imagePath");
                    sendResult(request, ApiClient.getInstance().uploadImage(ServerApi.uploadCoverUrl, imagePath, context), 0);
                    break;
                }

                // opr_id must be stored as an Integer. The returned map is passed on without any
                // added keys.
                case 10113: {
                    int oprId = (Integer) request.getExtras().get("opr_id");
                    HashMap<Object, Object> map = ApiClient.getInstance().getOperationInfo(context, oprId);
                    sendResult(request, map, 0);
                    break;
                }

                // All five extras are required Integers. They are forwarded in the order the
                // recommendation call takes them, with paging last before the context.
                case 10114: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    int gender = (Integer) request.getExtras().get("gender");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getFollowRecommend(fuid, type, gender, startindex, recordnum, context), 0);
                    break;
                }

                // The only branch that bypasses ApiClient. It logs the appver value to the
                // console, then sends it as a form-encoded body through HttpRequests to a fixed
                // address. Whatever postFormUrlEncoded returns must still be a HashMap, or
                // sendResult throws and the error reply is sent instead.
                case -1001: {
                    String appVer = (String) request.getExtras().get("appver");
                    FileLogger.logToConsole("showself", "payjsonStr=========" + appVer);
                    sendResult(request, HttpRequests.postFormUrlEncoded("http://aaa.com", appVer), 0);
                    break;
                }

                // The password is read from the pass key here, whereas the registration branches
                // read password. The Integer stored under token is passed as the third login
                // argument, so the caller must store an Integer under that key for this id.
                case 1000: {
                    String userName = (String) request.getExtras().get("account");
                    String password = (String) request.getExtras().get("pass");
                    int login_clientver = (Integer) request.getExtras().get("token");
                    sendResult(request, ApiClient.getInstance().login(userName, password, login_clientver, context), 0);
                    break;
                }

                // Plain registration with account and password only. Case 10030 registers with a
                // full profile.
                case 10000: {
                    String userName = (String) request.getExtras().get("account");
                    String password = (String) request.getExtras().get("password");
                    sendResult(request, ApiClient.getInstance().register(userName, password, context), 0);
                    break;
                }

                // Reads no extras. The unread-message count query needs only the context.
                case 10008:
                    sendResult(request, ApiClient.getInstance().getUnreadMessageCount(context), 0);
                    break;

                // fuid and proid are both optional but are tested differently. fuid uses a null
                // check, so a missing key or a key mapped to null both give 0. proid uses
                // containsKey, so a proid key mapped to null still fails unboxing and ends in the
                // error reply. The fourth photoAction argument is fixed at 0.
                case 10021: {
                    int pid = (Integer) request.getExtras().get("pid");
                    String type = (String) request.getExtras().get("type");
                    String note = (String) request.getExtras().get("note");
                    int fuid = request.getExtras().get("fuid") != null ? (Integer) request.getExtras().get("fuid") : 0;
                    int proid = request.getExtras().containsKey("proid") ? (Integer) request.getExtras().get("proid") : 0;
                    sendResult(request, ApiClient.getInstance().photoAction(pid, type, note, 0, fuid, proid, context), 0);
                    break;
                }

                // Cases 10022 to 10026 read the same three required Integers and call getPhotoList
                // with a fixed list-kind string. Case 10018 lets the caller supply that string
                // through the type extra instead.
                case 10022: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getPhotoList(fuid, "showoff", startindex, recordnum, context), 0);
                    break;
                }

                // Same paging extras as 10022, with the list-kind string praisephoto.
                case 10023: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getPhotoList(fuid, "praisephoto", startindex, recordnum, context), 0);
                    break;
                }

                // Same paging extras as 10022, with the list-kind string visit.
                case 10024: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getPhotoList(fuid, "visit", startindex, recordnum, context), 0);
                    break;
                }

                // Same paging extras as 10022, with the list-kind string love.
                case 10025: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getPhotoList(fuid, "love", startindex, recordnum, context), 0);
                    break;
                }

                // Same paging extras as 10022, with the list-kind string showoff4act.
                case 10026: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getPhotoList(fuid, "showoff4act", startindex, recordnum, context), 0);
                    break;
                }

                // Deletion reuses photoAction with the fixed action string deleteimage and 0 for
                // all three numeric arguments. Only pid is read from the request.
                case 10027: {
                    int pid = (Integer) request.getExtras().get("pid");
                    sendResult(request, ApiClient.getInstance().photoAction(pid, "deleteimage", null, 0, 0, 0, context), 0);
                    break;
                }

                // Reporting reuses photoAction with reportimage and forwards the caller's note. An
                // absent note is passed as null.
                case 10028: {
                    int pid = (Integer) request.getExtras().get("pid");
                    String note = (String) request.getExtras().get("note");
                    sendResult(request, ApiClient.getInstance().photoAction(pid, "reportimage", note, 0, 0, 0, context), 0);
                    break;
                }

                // Calls the same ranking method as case 1011, but fixes the two middle arguments
                // at 0 instead of reading type and gender.
                case 10029: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getRankList(fuid, 0, 0, startindex, recordnum, context), 0);
                    break;
                }

                // Registration with a full profile. Every key except referee_showid is read
                // unconditionally. roomid and gender must be Integers. birthday must be a
                // java.util.Date, and an absent birthday passes null. The String fields are passed
                // through as null when absent.
                case 10030: {
                    String userName = (String) request.getExtras().get("account");
                    String password = (String) request.getExtras().get("password");
                    String type = (String) request.getExtras().get("type");
                    String nickname = (String) request.getExtras().get("nickname");
                    String avatar = (String) request.getExtras().get("avatar");
                    Date birthday = (Date) request.getExtras().get("birthday");
                    int roomid = (Integer) request.getExtras().get("roomid");
                    int gender = (Integer) request.getExtras().get("gender");
                    String location = (String) request.getExtras().get("location");
                    String promocode = (String) request.getExtras().get("promocode");
                    // A missing referee_showid becomes an empty string. A key that is present but
                    // holds a non-String value throws ClassCastException and ends in the error
                    // reply.
                    String refereeShowId = (String) (request.getExtras().containsKey("referee_showid")
                            ? request.getExtras().get("referee_showid") : "");
                    sendResult(request, ApiClient.getInstance().registerWithProfile(userName, password, type, nickname, gender,
                            birthday, avatar, location, refereeShowId, roomid, promocode, context), 0);
                    break;
                }

                // The app version comes from the SystemInfo singleton, not from the extras, so the
                // caller supplies only type and note.
                case 10031: {
                    int type = (Integer) request.getExtras().get("type");
                    String appVersion = SystemInfo.getShareSystem().getAppVersion();
                    String note = (String) request.getExtras().get("note");
                    HashMap<Object, Object> map = ApiClient.getInstance().submitFeedback(type, appVersion, note, context);
                    sendResult(request, map, 0);
                    break;
                }

                // nt and uid must be Integers. version_str is a String and passes null when
                // absent.
                case 10032: {
                    int nt = (Integer) request.getExtras().get("nt");
                    int uid = (Integer) request.getExtras().get("uid");
                    String versionStr = (String) request.getExtras().get("version_str");
                    sendResult(request, ApiClient.getInstance().checkVersion(nt, uid, versionStr, context), 0);
                    break;
                }

                // Changes only the password. The profile object, image path and avatar type
                // arguments are all null.
                case 10033: {
                    String password = (String) request.getExtras().get("password");
                    sendResult(request, ApiClient.getInstance().updateUserInfo(null, password, null, null, context), 0);
                    break;
                }

                // mobile is passed first, then type, then account, which differs from the order in
                // which the extras are read.
                case 10034: {
                    int type = (Integer) request.getExtras().get("type");
                    String mobile = (String) request.getExtras().get("mobile");
                    String userName = (String) request.getExtras().get("account");
                    sendResult(request, ApiClient.getInstance().requestSmsCode(mobile, type, userName, context), 0);
                    break;
                }

                // The SMS code is read from the yz key. Otherwise the branch uses the same keys as
                // case 10034.
                case 10035: {
                    int type = (Integer) request.getExtras().get("type");
                    String smscode = (String) request.getExtras().get("yz");
                    String mobile = (String) request.getExtras().get("mobile");
                    String userName = (String) request.getExtras().get("account");
                    sendResult(request, ApiClient.getInstance().verifySmsCode(mobile, type, userName, smscode, context), 0);
                    break;
                }

                // Fetches activity details with the start index and record count fixed at 0. Cases
                // 10037 and 10038 call the same method with caller-supplied paging.
                case 10036: {
                    int aid = (Integer) request.getExtras().get("aid");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    sendResult(request, ApiClient.getInstance().getActivityInfo(aid, 0, 0, fuid, context), 0);
                    break;
                }

                // Two ids share this branch. The handler still sees which one was sent, because
                // sendResult uses the task's own id as msg.what.
                case 10037:
                case 10038: {
                    int aid = (Integer) request.getExtras().get("aid");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getActivityInfo(aid, startindex, recordnum, fuid, context), 0);
                    break;
                }

                // aid and fuid must be Integers. The activity user lookup takes them in that
                // order.
                case 10039: {
                    int aid = (Integer) request.getExtras().get("aid");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    sendResult(request, ApiClient.getInstance().getActivityUserInfo(aid, fuid, context), 0);
                    break;
                }

                // Cases 10040 and 10041 read the same paging extras and differ only in the
                // constant first argument to getActivityList: 12 here and 2 there.
                case 10040: {
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getActivityList(12, startindex, recordnum, context), 0);
                    break;
                }

                case 10041: {
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getActivityList(2, startindex, recordnum, context), 0);
                    break;
                }

                // Posts a comment on an activity. aid, fuid, auid and buid are required Integers.
                // The two nickname Strings and note are passed as null when absent.
                case 10042: {
                    int aid = (Integer) request.getExtras().get("aid");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int auid = (Integer) request.getExtras().get("auid");
                    String anickname = (String) request.getExtras().get("anickname");
                    int buid = (Integer) request.getExtras().get("buid");
                    String bnickname = (String) request.getExtras().get("bnickname");
                    String note = (String) request.getExtras().get("note");
                    sendResult(request, ApiClient.getInstance().postActivityComment(aid, fuid, auid, anickname, buid, bnickname,
                            note, context), 0);
                    break;
                }

                // Comment paging for an activity. All four extras are required Integers.
                case 10043: {
                    int aid = (Integer) request.getExtras().get("aid");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getActivityCommentList(aid, fuid, startindex, recordnum, context), 0);
                    break;
                }

                // type is read first but passed last to getActivityWorks, after the paging values.
                case 10044: {
                    int type = (Integer) request.getExtras().get("type");
                    int aid = (Integer) request.getExtras().get("aid");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getActivityWorks(aid, fuid, startindex, recordnum, type, context), 0);
                    break;
                }

                // Maps differently named extras onto uploadPhoto. The caption comes from
                // et_picture_discrible and the tag from mTag. The type argument is fixed at 0, and
                // duration must be an Integer. Case 1005 calls the same method with optional aid,
                // type and duration.
                case 10045: {
                    int aid = (Integer) request.getExtras().get("aid");
                    String imagePath = (String) request.getExtras().get("imagePath");
                    String audioPath = (String) request.getExtras().get("audioPath");
                    int duration = (Integer) request.getExtras().get("duration");
                    String tag = (String) request.getExtras().get("mTag");
                    String declaration = (String) request.getExtras().get("et_picture_discrible");
                    sendResult(request, ApiClient.getInstance().uploadPhoto(declaration, imagePath, aid, 0, tag, audioPath,
                            duration, context), 0);
                    break;
                }

                // The owner uid is read from fuid and passed as the fifth photoAction argument,
                // with the action string delete_act_image.
                case 10046: {
                    int pid = (Integer) request.getExtras().get("pid");
                    int authorid = (Integer) request.getExtras().get("fuid");
                    sendResult(request, ApiClient.getInstance().photoAction(pid, "delete_act_image", null, 0, authorid, 0, context), 0);
                    break;
                }

                // pids and mids are passed to submitActivityEntry as single Strings, unchanged,
                // together with the declaration text.
                case 10047: {
                    int aid = (Integer) request.getExtras().get("aid");
                    String pids = (String) request.getExtras().get("pids");
                    String mids = (String) request.getExtras().get("mids");
                    String declar = (String) request.getExtras().get("declaration");
                    sendResult(request, ApiClient.getInstance().submitActivityEntry(aid, pids, mids, declar, context), 0);
                    break;
                }

                // category defaults to 0 when the key is absent. The other three extras are
                // required.
                case 10048: {
                    int aid = (Integer) request.getExtras().get("aid");
                    int category = request.getExtras().containsKey("category") ? (Integer) request.getExtras().get("category") : 0;
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getActivityPhotos(aid, category, startindex, recordnum, context), 0);
                    break;
                }

                // Uses the same category default as case 10048. note is passed through as null
                // when absent.
                case 10049: {
                    int aid = (Integer) request.getExtras().get("aid");
                    int category = request.getExtras().containsKey("category") ? (Integer) request.getExtras().get("category") : 0;
                    String note = (String) request.getExtras().get("note");
                    sendResult(request, ApiClient.getInstance().reportActivity(aid, category, note, context), 0);
                    break;
                }

                // type is read with a null check, so both a missing key and a null value give 0.
                // pid and the paging values are required.
                case 10050: {
                    int pid = (Integer) request.getExtras().get("pid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    int type = request.getExtras().get("type") != null ? (Integer) request.getExtras().get("type") : 0;
                    sendResult(request, ApiClient.getInstance().getPhotoComments(type, pid, startindex, recordnum, context), 0);
                    break;
                }

                // A photo comment that mirrors the activity comment in case 10042, plus an
                // optional type that defaults to 0 in the same way as case 10050.
                case 10051: {
                    int pid = (Integer) request.getExtras().get("pid");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int auid = (Integer) request.getExtras().get("auid");
                    String anickname = (String) request.getExtras().get("anickname");
                    int buid = (Integer) request.getExtras().get("buid");
                    String bnickname = (String) request.getExtras().get("bnickname");
                    String note = (String) request.getExtras().get("note");
                    int type = request.getExtras().get("type") != null ? (Integer) request.getExtras().get("type") : 0;
                    sendResult(request, ApiClient.getInstance().postPhotoComment(type, pid, fuid, auid, anickname, buid,
                            bnickname, note, context), 0);
                    break;
                }

                // fuid and type are both required Integers.
                case 10052: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    sendResult(request, ApiClient.getInstance().setUserRelation(fuid, type, context), 0);
                    break;
                }

                // Pages system messages with only startindex and recordnum.
                case 10053: {
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getSystemMessages(startindex, recordnum, context), 0);
                    break;
                }

                // Both value and type are Strings here, unlike most branches, where type is an
                // Integer.
                case 10054: {
                    String value = (String) request.getExtras().get("value");
                    String type = (String) request.getExtras().get("type");
                    sendResult(request, ApiClient.getInstance().checkFieldAvailability(value, type, context), 0);
                    break;
                }

                // type accepts any object and is converted with toString, so Integer 3 becomes
                // "3". param1 is parsed from its string form: Integer 5 and "5" both give 5, and a
                // missing or null param1 gives 0. Non-numeric text such as "x" throws
                // NumberFormatException and ends in the error reply.
                case 10055: {
                    Object typeObj = request.getExtras().get("type");
                    String type = typeObj != null ? typeObj.toString() : null;
                    Object param1Obj = request.getExtras().get("param1");
                    int param1 = param1Obj == null ? 0 : Integer.parseInt(param1Obj.toString());
                    sendResult(request, ApiClient.getInstance().reportEvent(type, param1, context), 0);
                    break;
                }

                // Reads the camel-case keys startIndex and recordNum, not the lower-case
                // startindex and recordnum used elsewhere. longitude and latitude must be stored
                // as Double, so a Float or Integer value fails the cast.
                case 10056: {
                    int type = (Integer) request.getExtras().get("type");
                    int startIndex = (Integer) request.getExtras().get("startIndex");
                    int recordNum = (Integer) request.getExtras().get("recordNum");
                    double longitude = (Double) request.getExtras().get("longitude");
                    double latitude = (Double) request.getExtras().get("latitude");
                    sendResult(request, ApiClient.getInstance().getNearbyList(type, startIndex, recordNum, longitude, latitude,
                            context), 0);
                    break;
                }

                // Watch the argument order: gids comes before type, and context comes before
                // category. category defaults to 0 when the key is absent.
                case 10057: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    String gids = (String) request.getExtras().get("gids");
                    String note = (String) request.getExtras().get("note");
                    int category = request.getExtras().containsKey("category") ? (Integer) request.getExtras().get("category") : 0;
                    sendResult(request, ApiClient.getInstance().sendGifts(fuid, gids, type, note, context, category), 0);
                    break;
                }

                // Also uses the camel-case paging keys startIndex and recordNum.
                case 10058: {
                    int startIndex = (Integer) request.getExtras().get("startIndex");
                    int recordNum = (Integer) request.getExtras().get("recordNum");
                    sendResult(request, ApiClient.getInstance().getGiftList(startIndex, recordNum, context), 0);
                    break;
                }

                // The requested type is written back into the reply under type, so the handler can
                // tell which operation the reply answers. This put replaces any type entry the
                // server map already held.
                case 10059: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    HashMap<Object, Object> map = ApiClient.getInstance().applyRoomAdmin(fuid, type, context);
                    map.put("type", type);
                    sendResult(request, map, 0);
                    break;
                }

                // The second updateDeclaration argument is fixed at 0. Only aid and declaration
                // come from the request.
                case 10060: {
                    int aid = (Integer) request.getExtras().get("aid");
                    String declaration = (String) request.getExtras().get("declaration");
                    sendResult(request, ApiClient.getInstance().updateDeclaration(aid, 0, declaration, context), 0);
                    break;
                }

                // Profile fields are read only when type is 2. For any other type, gender,
                // nickname and location are passed as null. gender is a String here, whereas most
                // branches read it as an Integer, and the location comes from location_full_str.
                case 10130: {
                    int type = (Integer) request.getExtras().get("type");
                    String gender = null, nickname = null, location = null;
                    if (type == 2) {
                        location = (String) request.getExtras().get("location_full_str");
                        gender = (String) request.getExtras().get("gender");
                        nickname = (String) request.getExtras().get("nickname");
                    }
                    sendResult(request, ApiClient.getInstance().bindProfile(type, gender, nickname, location, context), 0);
                    break;
                }

                // Here token is read as a String, while case 1000 reads the same key as an
                // Integer. Each caller must store the type its id expects.
                case 10131: {
                    String userName = (String) request.getExtras().get("account");
                    String password = (String) request.getExtras().get("password");
                    String token = (String) request.getExtras().get("token");
                    sendResult(request, ApiClient.getInstance().loginWithToken(userName, password, token, context), 0);
                    break;
                }

                // uid and the two paging values are required Integers.
                case 10132: {
                    int uid = (Integer) request.getExtras().get("uid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getUserHistory(uid, startindex, recordnum, context), 0);
                    break;
                }

                // action must be an Integer. getActionState is called without a context.
                case 10133: {
                    int action = (Integer) request.getExtras().get("action");
                    sendResult(request, ApiClient.getInstance().getActionState(action), 0);
                    break;
                }

                // type, startshow and replay_id default to 0 when absent, and greetings may be
                // null. The room id is put back into the reply under roomid, replacing any server
                // value for that key, so the handler knows which room was entered.
                case 20001: {
                    int roomid = (Integer) request.getExtras().get("roomid");
                    int type = request.getExtras().containsKey("type") ? (Integer) request.getExtras().get("type") : 0;
                    int startshow = request.getExtras().containsKey("startshow") ? (Integer) request.getExtras().get("startshow") : 0;
                    int replayId = request.getExtras().containsKey("replay_id") ? (Integer) request.getExtras().get("replay_id") : 0;
                    String greetings = (String) request.getExtras().get("greetings");
                    HashMap<Object, Object> map = ApiClient.getInstance().enterRoom(roomid, startshow, replayId, type, greetings, context);
                    map.put("roomid", roomid);
                    sendResult(request, map, 0);
                    break;
                }

                // msgid is passed between roomid and recordnum. All three are required.
                case 20003: {
                    int roomid = (Integer) request.getExtras().get("roomid");
                    int msgid = (Integer) request.getExtras().get("msgid");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getRoomMessages(roomid, msgid, recordnum, context);
                    sendResult(request, map, 0);
                    break;
                }

                // roomid, flag and gameid handle both a missing key and a null value: roomid falls
                // back to 0, and the other two fall back to -1. fuid and def_anonymous use
                // containsKey only, so a key present with null still fails unboxing. action is the
                // only extra with no fallback.
                case 20004: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int roomId = (Integer) (extrasMap.get("roomid") == null ? Integer.valueOf(0) : extrasMap.get("roomid"));
                    int fuid = extrasMap.containsKey("fuid") ? (Integer) extrasMap.get("fuid") : 0;
                    int isAnonymous = extrasMap.containsKey("def_anonymous") ? (Integer) extrasMap.get("def_anonymous") : 0;
                    int action = (Integer) extrasMap.get("action");
                    String note = extrasMap.containsKey("note") ? (String) extrasMap.get("note") : null;
                    String note1 = extrasMap.containsKey("note1") ? (String) extrasMap.get("note1") : null;
                    // Example: extras without flag give -1, flag mapped to null also gives -1, and
                    // flag mapped to 7 gives 7. gameid follows the same rule on the next
                    // statement.
                    int flag = extrasMap.containsKey("flag")
                            ? (Integer) (extrasMap.get("flag") == null ? Integer.valueOf(-1) : extrasMap.get("flag")) : -1;
                    int gameId = extrasMap.containsKey("gameid")
                            ? (Integer) (extrasMap.get("gameid") == null ? Integer.valueOf(-1) : extrasMap.get("gameid")) : -1;
                    HashMap<Object, Object> map = ApiClient.getInstance().roomAction(
                            roomId, fuid, action, note, note1, flag, gameId, isAnonymous, context);
                    sendResult(request, map, 0);
                    break;
                }

                // getRoomUserList is called without a context. All four extras are required.
                case 20005: {
                    int roomid = (Integer) request.getExtras().get("roomid");
                    int type = (Integer) request.getExtras().get("type");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getRoomUserList(roomid, type, startindex, recordnum);
                    sendResult(request, map, 0);
                    break;
                }

                // giftcount defaults to -1 and category to null when absent. type, roomid, fuid,
                // giftid and gifttpl_id are required Integers.
                case 20006: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int type = (Integer) extrasMap.get("type");
                    String category = extrasMap.containsKey("category") ? (String) extrasMap.get("category") : null;
                    int count = extrasMap.containsKey("giftcount") ? (Integer) extrasMap.get("giftcount") : -1;
                    int roomid = (Integer) extrasMap.get("roomid");
                    int fuid = (Integer) extrasMap.get("fuid");
                    int giftid = (Integer) extrasMap.get("giftid");
                    int gifttpl_id = (Integer) extrasMap.get("gifttpl_id");
                    HashMap<Object, Object> map = ApiClient.getInstance().sendRoomGift(type, roomid, fuid, count,
                            giftid, gifttpl_id, category);
                    // The requested gift identifiers are copied into the reply only when the
                    // server map lacks them, so server values take priority. Example: a reply
                    // without giftid gets the requested giftid, while a reply that already has
                    // giftid keeps its own.
                    if (!map.containsKey("giftid")) {
                        map.put("giftid", giftid);
                    }
                    if (!map.containsKey("gifttpl_id")) {
                        map.put("gifttpl_id", gifttpl_id);
                    }
                    // giftcount is copied into the reply only when the server left it out and the
                    // request included it. A cast failure at this point is logged to the console
                    // and does not switch to the error reply.
                    if (!map.containsKey("giftcount") && extrasMap.containsKey("giftcount")) {
                        try {
                            map.put("giftcount", (Integer) extrasMap.get("giftcount"));
                        } catch (Exception exc) {
                            FileLogger.logToConsole("showself", "Can't convert value of 'giftcount' to an integer. Exception details:    " + exc.getMessage());
                        }
                    }
                    sendResult(request, map, 0);
                    break;
                }

                // The cast and unboxing happen in the call's argument, so a missing anchor_uid
                // throws before any request is made.
                case 20007: {
                    HashMap<Object, Object> map = ApiClient.getInstance().getAnchorInfo((Integer) request.getExtras().get("anchor_uid"));
                    sendResult(request, map, 0);
                    break;
                }

                // All three extras are required Integers, including res_ver.
                case 20008: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int roomid = (Integer) extrasMap.get("roomid");
                    int anchorUid = (Integer) extrasMap.get("anchor_uid");
                    int resVer = (Integer) extrasMap.get("res_ver");
                    HashMap<Object, Object> map = ApiClient.getInstance().getRoomResources(roomid, anchorUid, resVer);
                    sendResult(request, map, 0);
                    break;
                }

                // type stays a boxed Integer and is null when the key is absent. It is passed to
                // getChatMessageList as is.
                case 20009: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int startIndex = (Integer) extrasMap.get("startindex");
                    int recordNum = (Integer) extrasMap.get("recordnum");
                    Integer type = (Integer) extrasMap.get("type");
                    HashMap<Object, Object> respMap = ApiClient.getInstance().getChatMessageList(type, startIndex, recordNum);
                    sendResult(request, respMap, 0);
                    break;
                }

                // c_id must be an Integer. The category lookup takes no context.
                case 20011: {
                    int cId = (Integer) request.getExtras().get("c_id");
                    HashMap<Object, Object> respMap = ApiClient.getInstance().getCategoryInfo(cId);
                    sendResult(request, respMap, 0);
                    break;
                }

                // recordnum is read before startindex, but the call receives startindex first.
                case 20014: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int type = (Integer) extrasMap.get("type");
                    int roomid = (Integer) extrasMap.get("roomid");
                    int anchorUid = (Integer) extrasMap.get("anchor_uid");
                    int recordnum = (Integer) extrasMap.get("recordnum");
                    int startindex = (Integer) extrasMap.get("startindex");
                    HashMap<Object, Object> map = ApiClient.getInstance().getRoomRankList(type, roomid, anchorUid, startindex, recordnum);
                    sendResult(request, map, 0);
                    break;
                }

                // Only fuid is read. getUserCard takes no context.
                case 20016: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getUserCard(fuid);
                    sendResult(request, map, 0);
                    break;
                }

                // A missing or null tagid becomes -1 before the call. Case 20022 applies the same
                // default.
                case 20017: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int tagid = (Integer) (extrasMap.get("tagid") == null ? Integer.valueOf(-1) : extrasMap.get("tagid"));
                    HashMap<Object, Object> map = ApiClient.getInstance().getTagRoomList(tagid);
                    sendResult(request, map, 0);
                    break;
                }

                // theme_id stays boxed and may be null. getRecommendTheme takes the paging values
                // first and the theme last.
                case 20018: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    Integer theme_id = (Integer) extrasMap.get("theme_id");
                    int startindex = (Integer) extrasMap.get("startindex");
                    int recordnum = (Integer) extrasMap.get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getRecommendTheme(startindex, recordnum, theme_id);
                    sendResult(request, map, 0);
                    break;
                }

                // Reads the SMS code from yz and the promotion code from promo_code. All four are
                // Strings, so any that are missing are passed as null.
                case 20019: {
                    String mobile = (String) request.getExtras().get("mobile");
                    String userName = (String) request.getExtras().get("account");
                    String smscode = (String) request.getExtras().get("yz");
                    String promore_code = (String) request.getExtras().get("promo_code");
                    sendResult(request, ApiClient.getInstance().registerWithPromoCode(userName, mobile, smscode, promore_code, context), 0);
                    break;
                }

                // getRankingPage receives recordnum before startindex, the reverse of how the
                // values are read.
                case 20020: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int startindex = (Integer) extrasMap.get("startindex");
                    int recordnum = (Integer) extrasMap.get("recordnum");
                    int type = (Integer) extrasMap.get("type");
                    HashMap<Object, Object> map = ApiClient.getInstance().getRankingPage(type, recordnum, startindex);
                    sendResult(request, map, 0);
                    break;
                }

                // armyGroupId is converted with String.valueOf, so Integer 12 becomes "12" and a
                // missing key becomes the text "null", not a null reference.
                case 20021: {
                    String armyGroupId = String.valueOf(request.getExtras().get("armyGroupId"));
                    HashMap<Object, Object> map = ApiClient.getInstance().getArmyGroupInfo(armyGroupId);
                    sendResult(request, map, 0);
                    break;
                }

                case 20022: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int tagid = (Integer) (extrasMap.get("tagid") == null ? Integer.valueOf(-1) : extrasMap.get("tagid"));
                    HashMap<Object, Object> map = ApiClient.getInstance().getTagBanner(tagid);
                    sendResult(request, map, 0);
                    break;
                }

                // Same key and String.valueOf conversion as case 20021. Only the ApiClient method
                // differs.
                case 20023: {
                    String armyGroupId = String.valueOf(request.getExtras().get("armyGroupId"));
                    HashMap<Object, Object> map = ApiClient.getInstance().getArmyGroupHistory(armyGroupId);
                    sendResult(request, map, 0);
                    break;
                }

                // Reads fuid and asks for the follow state without a context.
                case 20025: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getUserFollowState(fuid);
                    sendResult(request, map, 0);
                    break;
                }

                // Unlike case 20006, giftcount is required here, and no room id or type is read.
                // category is still optional.
                case 20026: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    String category = extrasMap.containsKey("category") ? (String) extrasMap.get("category") : null;
                    int fuid = (Integer) extrasMap.get("fuid");
                    int giftid = (Integer) extrasMap.get("giftid");
                    int gifttpl_id = (Integer) extrasMap.get("gifttpl_id");
                    int count = (Integer) extrasMap.get("giftcount");
                    HashMap<Object, Object> map = ApiClient.getInstance().sendUserGift(fuid, giftid, gifttpl_id, count, category);
                    sendResult(request, map, 0);
                    break;
                }

                // This branch pages with the keys start and count, and type is a String.
                case 20028: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int uid = (Integer) extrasMap.get("uid");
                    int start = (Integer) extrasMap.get("start");
                    int count = (Integer) extrasMap.get("count");
                    String type = (String) extrasMap.get("type");
                    HashMap<Object, Object> map = ApiClient.getInstance().getUserItems(uid, start, count, type);
                    sendResult(request, map, 0);
                    break;
                }

                // Needs no arguments from the request. The balance call takes none.
                case 20029: {
                    request.getExtras();
                    HashMap<Object, Object> msMap = ApiClient.getInstance().getBalance();
                    sendResult(request, msMap, 0);
                    break;
                }

                // targetUid uses camel case, and both ids are required Integers.
                case 20030: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int uid = (Integer) extrasMap.get("uid");
                    int targetUid = (Integer) extrasMap.get("targetUid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getRelationInfo(uid, targetUid);
                    sendResult(request, map, 0);
                    break;
                }

                // A two-step lookup: the field extra names another key, and the new value is read
                // from that key. Example: field "signature" and signature "hi" call
                // updateUserField("signature", "hi"). A missing field gives a null key, and
                // HashMap returns the value stored under null, if any.
                case 20031: {
                    String key = (String) request.getExtras().get("field");
                    String value = (String) request.getExtras().get(key);
                    sendResult(request, ApiClient.getInstance().updateUserField(key, value, context), 0);
                    break;
                }

                // No extras are read. The red packet configuration is fetched without a context.
                case 20101: {
                    HashMap<Object, Object> map = ApiClient.getInstance().getRedPacketConfig();
                    sendResult(request, map, 0);
                    break;
                }

                // coinAmount and copies are Strings, while uid, roomId and packetType are
                // Integers. Note the camel-case roomId key.
                case 20102: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int uid = (Integer) extrasMap.get("uid");
                    String coinAmount = (String) extrasMap.get("coinAmount");
                    String copies = (String) extrasMap.get("copies");
                    int roomId = (Integer) extrasMap.get("roomId");
                    int packetType = (Integer) extrasMap.get("packetType");
                    HashMap<Object, Object> map = ApiClient.getInstance().sendRedPacket(uid, coinAmount, copies, roomId, packetType);
                    sendResult(request, map, 0);
                    break;
                }

                // monthBefore defaults to 0 when absent, and getMonthlyRecords takes recordnum
                // before startindex.
                case 20107: {
                    int monthBefore = request.getExtras().containsKey("monthBefore")
                            ? (Integer) request.getExtras().get("monthBefore") : 0;
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getMonthlyRecords(monthBefore, recordnum, startindex);
                    sendResult(request, map, 0);
                    break;
                }

                // All five extras are required. getRoomLiveList takes type, roomid and terminal,
                // then recordnum, then startindex.
                case 20108: {
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    int type = (Integer) request.getExtras().get("type");
                    int roomid = (Integer) request.getExtras().get("roomid");
                    int terminal = (Integer) request.getExtras().get("terminal");
                    HashMap<Object, Object> map = ApiClient.getInstance().getRoomLiveList(type, roomid, terminal, recordnum, startindex);
                    sendResult(request, map, 0);
                    break;
                }

                // Cases 20111 to 20114 all read adminPropId. renew takes the context last, while
                // use and cancel take it first.
                case 20111: {
                    int adminPropId = (Integer) request.getExtras().get("adminPropId");
                    HashMap<Object, Object> map = ApiClient.getInstance().renewPrettyNo(adminPropId, context);
                    sendResult(request, map, 0);
                    break;
                }

                // uid must be an Integer. The list of owned numbers is fetched with the context
                // last.
                case 20112: {
                    int uid = (Integer) request.getExtras().get("uid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getMyPrettyNos(uid, context);
                    sendResult(request, map, 0);
                    break;
                }

                case 20113: {
                    int adminPropId = (Integer) request.getExtras().get("adminPropId");
                    HashMap<Object, Object> map = ApiClient.getInstance().usePrettyNo(context, adminPropId);
                    sendResult(request, map, 0);
                    break;
                }

                case 20114: {
                    int adminPropId = (Integer) request.getExtras().get("adminPropId");
                    HashMap<Object, Object> map = ApiClient.getInstance().cancelPrettyNo(context, adminPropId);
                    sendResult(request, map, 0);
                    break;
                }

                // No extras are read. Only the context is passed.
                case 20115: {
                    HashMap<Object, Object> map = ApiClient.getInstance().getAdminPropStore(context);
                    sendResult(request, map, 0);
                    break;
                }

                // getUserAdminProps takes the context before uid.
                case 20116: {
                    int uid = (Integer) request.getExtras().get("uid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getUserAdminProps(context, uid);
                    sendResult(request, map, 0);
                    break;
                }

                // Reads no extras and passes no context.
                case 20117: {
                    HashMap<Object, Object> map = ApiClient.getInstance().getPropCatalog();
                    sendResult(request, map, 0);
                    break;
                }

                // uid and state are required Integers, and setAnonymous takes no context.
                case 20123: {
                    int uid = (Integer) request.getExtras().get("uid");
                    int state = (Integer) request.getExtras().get("state");
                    sendResult(request, ApiClient.getInstance().setAnonymous(uid, state), 0);
                    break;
                }

                // type is a String in this branch, passed alone to getPropsOfKind.
                case 20124: {
                    String type = (String) request.getExtras().get("type");
                    sendResult(request, ApiClient.getInstance().getPropsOfKind(type), 0);
                    break;
                }

                // uid must be an Integer. The coupon lookup takes no context.
                case 20125: {
                    int uid = (Integer) request.getExtras().get("uid");
                    sendResult(request, ApiClient.getInstance().getUserCoupons(uid), 0);
                    break;
                }

                // A switch matches by value, so cases 20118 to 20122 work even though they come
                // after 20125.
                case 20118: {
                    int adminPropId = (Integer) request.getExtras().get("adminPropId");
                    HashMap<Object, Object> map = ApiClient.getInstance().cancelAdminProp(adminPropId, context);
                    sendResult(request, map, 0);
                    break;
                }

                // uid must be an Integer. The prop info call takes the context last.
                case 20119: {
                    int uid = (Integer) request.getExtras().get("uid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getUserPropInfo(uid, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Cases 20120 and 20121 read the same four required extras, including camel-case
                // roomId, and differ only in the ApiClient method.
                case 20120: {
                    int uid = (Integer) request.getExtras().get("uid");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    int roomId = (Integer) request.getExtras().get("roomId");
                    HashMap<Object, Object> map = ApiClient.getInstance().applyRoomUserAction(uid, fuid, type, roomId);
                    sendResult(request, map, 0);
                    break;
                }

                case 20121: {
                    int uid = (Integer) request.getExtras().get("uid");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    int roomId = (Integer) request.getExtras().get("roomId");
                    HashMap<Object, Object> map = ApiClient.getInstance().revokeRoomUserAction(uid, fuid, type, roomId);
                    sendResult(request, map, 0);
                    break;
                }

                // status is sent to the server. currentStatus is not sent but is copied into the
                // reply along with adminPropId, so the handler can update the matching item. Both
                // puts replace server values under the same keys.
                case 20122: {
                    int adminPropId = (Integer) request.getExtras().get("adminPropId");
                    int status = (Integer) request.getExtras().get("status");
                    int currentStatus = (Integer) request.getExtras().get("currentStatus");
                    HashMap<Object, Object> map = ApiClient.getInstance().setAdminPropStatus(adminPropId, status, context);
                    map.put("currentStatus", currentStatus);
                    map.put("adminPropId", adminPropId);
                    sendResult(request, map, 0);
                    break;
                }

                // Only roomid is read. getRoomInfo takes no context.
                case 20201: {
                    int roomid = (Integer) request.getExtras().get("roomid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getRoomInfo(roomid);
                    sendResult(request, map, 0);
                    break;
                }

                // type must be an Integer. The gift level list takes no context.
                case 21000: {
                    int type = (Integer) request.getExtras().get("type");
                    HashMap<Object, Object> map = ApiClient.getInstance().getGiftLevels(type);
                    sendResult(request, map, 0);
                    break;
                }

                // anchorUid uses camel case here, unlike anchor_uid in cases 20007 and 20008.
                case 21001: {
                    int anchorUid = (Integer) request.getExtras().get("anchorUid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getAnchorGuardInfo(anchorUid);
                    sendResult(request, map, 0);
                    break;
                }

                // Cases 30000 and 30001 page by roomid with the usual startindex and recordnum
                // keys and pass the context last.
                case 30000: {
                    int roomid = (Integer) request.getExtras().get("roomid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getRoomSongList(roomid, startindex, recordnum, context), 0);
                    break;
                }

                case 30001: {
                    int roomid = (Integer) request.getExtras().get("roomid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getRoomSongRequests(roomid, startindex, recordnum, context), 0);
                    break;
                }

                // pointName defaults to an empty string and songId to -1 when absent. uid and
                // nickname are required, and songId is an Integer here.
                case 30002: {
                    int roomid = (Integer) request.getExtras().get("roomid");
                    int uid = (Integer) request.getExtras().get("uid");
                    String nickname = (String) request.getExtras().get("nickname");
                    String pointName = request.getExtras().containsKey("pointName") ? (String) request.getExtras().get("pointName") : "";
                    int songId = request.getExtras().containsKey("songId") ? (Integer) request.getExtras().get("songId") : -1;
                    sendResult(request, ApiClient.getInstance().requestSong(roomid, uid, nickname, pointName, songId, context), 0);
                    break;
                }

                // The charge category is read from the type key, and the product from product_id.
                case 100132: {
                    int category = (Integer) request.getExtras().get("type");
                    int produce_id = (Integer) request.getExtras().get("product_id");
                    HashMap<Object, Object> Map = ApiClient.getInstance()
                            .createChargeOrder(category, produce_id, context);
                    sendResult(request, Map, 0);
                    break;
                }

                // Gathers fourteen values from the extras for one charge call. The rate argument
                // comes from flag, the amount from amt, the user id from fuid, and the Isqquser
                // key keeps its capitalisation. Every Integer key is required, and absent String
                // keys are passed as null.
                case 100133: {
                    int uid_ = (Integer) request.getExtras().get("fuid");
                    int retcode = (Integer) request.getExtras().get("retcode");
                    String order_id = (String) request.getExtras().get("orderid");
                    String sessionId = (String) request.getExtras().get("sessionId");
                    String sessionType = (String) request.getExtras().get("sessionType");
                    String openId = (String) request.getExtras().get("openid");
                    String openKey = (String) request.getExtras().get("openkey");
                    String pf = (String) request.getExtras().get("pf");
                    String pfKey = (String) request.getExtras().get("pfkey");
                    String paytoken = (String) request.getExtras().get("paytoken");
                    int exchange_rate = (Integer) request.getExtras().get("flag");
                    int amount = (Integer) request.getExtras().get("amt");
                    int qqFlag = (Integer) request.getExtras().get("Isqquser");
                    int product_id = (Integer) request.getExtras().get("product_id");
                    HashMap<Object, Object> chargeQQWX = ApiClient.getInstance().chargeByQQWechat(uid_, order_id, retcode, sessionId,
                            exchange_rate, sessionType, openId, openKey, pf, pfKey, paytoken, amount, product_id,
                            qqFlag, context);

                    sendResult(request, chargeQQWX, 0);
                    break;
                }

                // The openid extra is passed as the pay token argument. type and product_id are
                // required Integers.
                case 100134: {
                    int category = (Integer) request.getExtras().get("type");
                    int product_id = (Integer) request.getExtras().get("product_id");
                    String payToken = (String) request.getExtras().get("openid");
                    HashMap<Object, Object> Map = ApiClient.getInstance().queryChargeResult(category, product_id, payToken, context);
                    sendResult(request, Map, 0);
                    break;
                }

                // All three extras are optional and default to 0. typeId and giftId are not sent
                // to the server but are written into the reply, so the handler can match it to the
                // gift that triggered the lookup.
                case 200004: {
                    int fuid = request.getExtras().containsKey("fuid") ? (Integer) request.getExtras().get("fuid") : 0;
                    int typeId = request.getExtras().containsKey("typeId") ? (Integer) request.getExtras().get("typeId") : 0;
                    int giftId = request.getExtras().containsKey("giftId") ? (Integer) request.getExtras().get("giftId") : 0;
                    HashMap<Object, Object> showList = ApiClient.getInstance().getUserGiftInfo(fuid, context);
                    showList.put("typeId", typeId);
                    showList.put("giftId", giftId);
                    sendResult(request, showList, 0);
                    break;
                }

                // Only uid is needed. The profile is fetched with the context.
                case 200025: {
                    int uid = (Integer) request.getExtras().get("uid");
                    request.getExtras();
                    HashMap<Object, Object> resultMap = ApiClient.getInstance().getUserProfile(uid, context);
                    sendResult(request, resultMap, 0);
                    break;
                }

                // All five extras, including isFollowed, are required Integers. grabRedPacket
                // takes no context.
                case 200027: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int uid = (Integer) extrasMap.get("uid");
                    int roomId = (Integer) extrasMap.get("roomId");
                    int gameId = (Integer) extrasMap.get("gameId");
                    int packetType = (Integer) extrasMap.get("packetType");
                    int isFollowed = (Integer) extrasMap.get("isFollowed");
                    HashMap<Object, Object> resultMap = ApiClient.getInstance().grabRedPacket(uid, roomId, gameId, packetType, isFollowed);
                    sendResult(request, resultMap, 0);
                    break;
                }

                // Calls notifyGameRedPacket and then breaks without calling sendResult. The
                // handler gets no message for this id, and the task is not removed from
                // TaskManager unless an exception sends it through the catch block.
                case 200028: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int uid = (Integer) extrasMap.get("uid");
                    int roomId = (Integer) extrasMap.get("roomId");
                    int gameId = (Integer) extrasMap.get("gameId");
                    ApiClient.getInstance().notifyGameRedPacket(uid, roomId, gameId);
                    break;
                }

                // uid must be an Integer. The lookup takes no context.
                case 200029: {
                    int uid = (Integer) request.getExtras().get("uid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getUserArmyGroup(uid);
                    sendResult(request, map, 0);
                    break;
                }

                // Here armyGroupId must be an Integer, unlike cases 20021 and 20023, which accept
                // any value through String.valueOf.
                case 200030: {
                    int armyGroupId = (Integer) request.getExtras().get("armyGroupId");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getArmyGroupMembers(armyGroupId, startindex, recordnum, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Only uid is read. getPkInfo takes no context.
                case 200031: {
                    int uid = (Integer) request.getExtras().get("uid");
                    HashMap<Object, Object> Map = ApiClient.getInstance().getPkInfo(uid);
                    sendResult(request, Map, 0);
                    break;
                }

                // Needs no request arguments.
                case 200035: {
                    request.getExtras();
                    HashMap<Object, Object> map = ApiClient.getInstance().getRecommendList();
                    sendResult(request, map, 0);
                    break;
                }

                // roomid defaults to 0 when the key is absent.
                case 200036: {
                    int roomid = request.getExtras().containsKey("roomid") ? (Integer) request.getExtras().get("roomid") : 0;
                    HashMap<Object, Object> map = ApiClient.getInstance().getRoomPkState(roomid);
                    sendResult(request, map, 0);
                    break;
                }

                // Uses the camel-case keys startIndex and recordNum again. getPushSubscriptions
                // takes the paging values first, then fuid and type.
                case 200037: {
                    int type = (Integer) request.getExtras().get("type");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int startIndex = (Integer) request.getExtras().get("startIndex");
                    int recordNum = (Integer) request.getExtras().get("recordNum");
                    sendResult(request, ApiClient.getInstance().getPushSubscriptions(startIndex, recordNum, fuid, type, context), 0);
                    break;
                }

                // The fuid extra is passed as the second argument, named as an activity id. push
                // and type are required Integers.
                case 200038: {
                    int push = (Integer) request.getExtras().get("push");
                    int activity_id = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    sendResult(request, ApiClient.getInstance().setUserPushSwitch(push, activity_id, type, context), 0);
                    break;
                }

                // push_switch must be an Integer and is the only value sent.
                case 200039: {
                    int pushSwitch = (Integer) request.getExtras().get("push_switch");
                    sendResult(request, ApiClient.getInstance().setGlobalPushSwitch(pushSwitch, context), 0);
                    break;
                }

                // key is a String and may be null. No context is passed.
                case 200040: {
                    String key = (String) request.getExtras().get("key");
                    HashMap<Object, Object> Map = ApiClient.getInstance().getMusicChannel(key);
                    sendResult(request, Map, 0);
                    break;
                }

                // songId is a String here, whereas case 30002 reads songId as an Integer.
                case 200041: {
                    String songId = (String) request.getExtras().get("songId");
                    HashMap<Object, Object> resultMap = ApiClient.getInstance().getSongUrl(songId);
                    sendResult(request, resultMap, 0);
                    break;
                }

                // admin_pid must be an Integer. The card is submitted with the context.
                case 200042: {
                    int admin_pid = (Integer) request.getExtras().get("admin_pid");
                    HashMap<Object, Object> resultMap = ApiClient.getInstance().submitVipCard(admin_pid, context);
                    sendResult(request, resultMap, 0);
                    break;
                }

                // product_id must be an Integer. It is the same key that the charge branches read.
                case 200043: {
                    int product_id = (Integer) request.getExtras().get("product_id");
                    HashMap<Object, Object> resultMap = ApiClient.getInstance().buyProduct(product_id, context);
                    sendResult(request, resultMap, 0);
                    break;
                }

                // PK history pages by uid with the usual lower-case paging keys.
                case 200050: {
                    int uid = (Integer) request.getExtras().get("uid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getPkHistory(uid, startindex, recordnum, context), 0);
                    break;
                }

                // uid stays boxed and may be null. roomId falls back to 0 only when the key is
                // absent, and saleKey is a String.
                case 200056: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    Integer uid = (Integer) extrasMap.get("uid");
                    Integer defaultRoomId = 0;
                    Integer roomId = extrasMap.containsKey("roomId") ? (Integer) extrasMap.get("roomId") : defaultRoomId;
                    String saleKey = (String) extrasMap.get("saleKey");
                    HashMap<Object, Object> map = ApiClient.getInstance().getSaleInfo(uid, roomId, saleKey);
                    sendResult(request, map, 0);
                    break;
                }

                // roomId must be an Integer. The share info call takes no context.
                case 200057: {
                    int roomId = (Integer) request.getExtras().get("roomId");
                    sendResult(request, ApiClient.getInstance().getRoomShareInfo(roomId), 0);
                    break;
                }

                // All three values are sent with the context. The two String ids are passed as
                // null when absent.
                case 200058: {
                    int uid = (Integer) request.getExtras().get("uid");
                    String shumengId = (String) request.getExtras().get("shumengId");
                    String deviceId = (String) request.getExtras().get("deviceId");
                    sendResult(request, ApiClient.getInstance().reportDeviceId(uid, shumengId, deviceId, context), 0);
                    break;
                }

                // Cases 200091 to 200093 read the same extras and keep tag_id boxed, so it is null
                // when absent. They differ only in whether anchors, videos or live rooms are
                // requested.
                case 200091: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int startindex = (Integer) extrasMap.get("startindex");
                    int recordnum = (Integer) extrasMap.get("recordnum");
                    Integer tagId = (Integer) extrasMap.get("tag_id");
                    HashMap<Object, Object> map = ApiClient.getInstance().getTagAnchors(tagId, startindex, recordnum);
                    sendResult(request, map, 0);
                    break;
                }

                case 200092: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int startindex = (Integer) extrasMap.get("startindex");
                    int recordnum = (Integer) extrasMap.get("recordnum");
                    Integer tagId = (Integer) extrasMap.get("tag_id");
                    HashMap<Object, Object> map = ApiClient.getInstance().getTagVideos(tagId, startindex, recordnum);
                    sendResult(request, map, 0);
                    break;
                }

                case 200093: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int startindex = (Integer) extrasMap.get("startindex");
                    int recordnum = (Integer) extrasMap.get("recordnum");
                    Integer tagId = (Integer) extrasMap.get("tag_id");
                    HashMap<Object, Object> map = ApiClient.getInstance().getTagLiveRooms(tagId, startindex, recordnum);
                    sendResult(request, map, 0);
                    break;
                }

                // Same extras as the tag queries, except that the boxed key is type instead of
                // tag_id.
                case 200094: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int startindex = (Integer) extrasMap.get("startindex");
                    int recordnum = (Integer) extrasMap.get("recordnum");
                    Integer type = (Integer) extrasMap.get("type");
                    HashMap<Object, Object> map = ApiClient.getInstance().getTypedRoomList(type, startindex, recordnum);
                    sendResult(request, map, 0);
                    break;
                }

                // getHomeList takes the paging values before category and subcategory. ver is a
                // String and may be null.
                case 1002: {
                    int category = (Integer) request.getExtras().get("category");
                    int subcategory = (Integer) request.getExtras().get("subcategory");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    String ver = (String) request.getExtras().get("ver");
                    sendResult(request, ApiClient.getInstance().getHomeList(startindex, recordnum, category, subcategory, ver, context), 0);
                    break;
                }

                // Profile fields are read only when type is 2, as in case 10130, and the avatar
                // comes from figureurl_2. The account extra is passed as the access token argument
                // and accesstoken as the open id argument. expiretime must be stored as a Long, so
                // an Integer value fails the cast and produces the error reply.
                case 1003: {
                    int type = (Integer) request.getExtras().get("type");
                    int roomid = (Integer) request.getExtras().get("roomid");
                    String nickname = null, gender = null, avatar = null;
                    if (type == 2) {
                        nickname = (String) request.getExtras().get("nickname");
                        gender = (String) request.getExtras().get("gender");
                        avatar = (String) request.getExtras().get("figureurl_2");
                    }
                    String access_token = (String) request.getExtras().get("account");
                    String openid = (String) request.getExtras().get("accesstoken");
                    long expires_in = (Long) request.getExtras().get("expiretime");
                    sendResult(request, ApiClient.getInstance().thirdPartyLogin(type, access_token, openid, expires_in, nickname,
                            gender, avatar, roomid, context), 0);
                    break;
                }

                // fuid and type are required Integers passed straight to followUser.
                case 1004: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    sendResult(request, ApiClient.getInstance().followUser(fuid, type, context), 0);
                    break;
                }

                // aid and type default to -1 and duration to 0 when the key is missing or null.
                // note, imagePath, tags and audiopath are passed as null when absent.
                case 1005: {
                    int aid = request.getExtras().get("aid") != null ? (Integer) request.getExtras().get("aid") : -1;
                    int type = request.getExtras().get("type") != null ? (Integer) request.getExtras().get("type") : -1;
                    String tags = (String) request.getExtras().get("tags");
                    int duration = request.getExtras().get("duration") != null ? (Integer) request.getExtras().get("duration") : 0;
                    String audioPath = (String) request.getExtras().get("audiopath");
                    String note = (String) request.getExtras().get("note");
                    String imagePath = (String) request.getExtras().get("imagePath");
                    sendResult(request, ApiClient.getInstance().uploadPhoto(note, imagePath, aid, type, tags, audioPath, duration,
                            context), 0);
                    break;
                }

                // A profile update that also forwards avatar_type. Cases 1009 and 10013 make the
                // same call with a null avatar type.
                case 1006: {
                    UserPageInfo userInfo = (UserPageInfo) request.getExtras().get("userInfo");
                    String password = (String) request.getExtras().get("password");
                    String imagePath = (String) request.getExtras().get("imagePath");
                    String avatarType = (String) request.getExtras().get("avatar_type");
                    sendResult(request, ApiClient.getInstance().updateUserInfo(userInfo, password, imagePath, avatarType, context), 0);
                    break;
                }

                // The fourth searchUsers argument is fixed at 0. keyword may be null.
                case 1007: {
                    String keyword = (String) request.getExtras().get("keyword");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().searchUsers(keyword, startindex, recordnum, 0, context), 0);
                    break;
                }

                // act_id and roomid default to -1 when absent. type and subcategory are Strings.
                case 1008: {
                    String type = (String) request.getExtras().get("type");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    String subcategory = (String) request.getExtras().get("subcategory");
                    int actId = request.getExtras().containsKey("act_id") ? (Integer) request.getExtras().get("act_id") : -1;
                    int roomid = request.getExtras().containsKey("roomid") ? (Integer) request.getExtras().get("roomid") : -1;
                    sendResult(request, ApiClient.getInstance().getShowList(type, startindex, recordnum, subcategory, actId, roomid,
                            context), 0);
                    break;
                }

                // Shares the profile update with case 1006, minus the avatar type. userInfo must
                // be a UserPageInfo or absent.
                case 1009:
                case 10013: {
                    UserPageInfo userInfo = (UserPageInfo) request.getExtras().get("userInfo");
                    String password = (String) request.getExtras().get("password");
                    String imagePath = (String) request.getExtras().get("imagePath");
                    sendResult(request, ApiClient.getInstance().updateUserInfo(userInfo, password, imagePath, null, context), 0);
                    break;
                }

                // fuid and actId stay boxed and are null when their keys are absent. money must be
                // a Long and defaults to 0L. Example: extras {pid: 9, money: 50L} call
                // rewardPhoto(9, null, null, 50, context).
                case 1010: {
                    int pid = (Integer) request.getExtras().get("pid");
                    Integer fuid = request.getExtras().containsKey("fuid") ? (Integer) request.getExtras().get("fuid") : null;
                    Integer actId = request.getExtras().containsKey("actid") ? (Integer) request.getExtras().get("actid") : null;
                    long money = request.getExtras().containsKey("money") ? (Long) request.getExtras().get("money") : 0L;
                    sendResult(request, ApiClient.getInstance().rewardPhoto(pid, fuid, actId, money, context), 0);
                    break;
                }

                // The full ranking call, where type and gender choose the list, unlike case 10029,
                // which fixes both at 0.
                case 1011: {
                    int fuid_3 = (Integer) request.getExtras().get("fuid");
                    int payCategory_3 = (Integer) request.getExtras().get("type");
                    int gender = (Integer) request.getExtras().get("gender");
                    int startindex_3 = (Integer) request.getExtras().get("startindex");
                    int recordnum_3 = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getRankList(fuid_3, payCategory_3, gender, startindex_3, recordnum_3,
                            context), 0);
                    break;
                }

                // fuid and category must be Integers.
                case 10014: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int category = (Integer) request.getExtras().get("category");
                    sendResult(request, ApiClient.getInstance().getUserHomePage(fuid, category, context), 0);
                    break;
                }

                // subscribeType defaults to 0 when absent and is passed after the paging values.
                case 10015: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    int subscribeType = request.getExtras().containsKey("subscribeType")
                            ? (Integer) request.getExtras().get("subscribeType") : 0;
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getSubscribeList(fuid, type, startindex, recordnum, subscribeType,
                            context), 0);
                    break;
                }

                // The fuid extra becomes the first argument, with the second fixed at 2 and
                // subscribeType fixed at 0. This is the case 10015 call with those values preset.
                case 10016: {
                    int payCategory = (Integer) request.getExtras().get("fuid");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getSubscribeList(payCategory, 2, startindex, recordnum, 0, context), 0);
                    break;
                }

                // All four extras are required. type is an Integer here.
                case 10017: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getUserActivityList(fuid, type, startindex, recordnum, context), 0);
                    break;
                }

                // Like cases 10022 to 10026, except that the caller's type String picks the list
                // kind.
                case 10018: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    String type = (String) request.getExtras().get("type");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    sendResult(request, ApiClient.getInstance().getPhotoList(fuid, type, startindex, recordnum, context), 0);
                    break;
                }

                // Pages the visitor list with the lower-case keys.
                case 10062: {
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getVisitorList(startindex, recordnum, context);
                    sendResult(request, map, 0);
                    break;
                }

                // type comes first, then the two paging values.
                case 10063: {
                    int type = (Integer) request.getExtras().get("type");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getRechargeRecords(type, startindex, recordnum, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Consumption records page like the visitor list.
                case 10064: {
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getConsumeRecords(startindex, recordnum, context);
                    sendResult(request, map, 0);
                    break;
                }

                // type defaults to 0 when missing or null. comment_id is required.
                case 10065: {
                    int commentId = (Integer) request.getExtras().get("comment_id");
                    int type = request.getExtras().get("type") == null ? 0 : (Integer) request.getExtras().get("type");
                    HashMap<Object, Object> map = ApiClient.getInstance().deleteComment(type, commentId, context);
                    sendResult(request, map, 0);
                    break;
                }

                // fuid must be an Integer. The level lookup uses the context.
                case 10066: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getUserLevel(fuid, context);
                    sendResult(request, map, 0);
                    break;
                }

                // fuid, type and gender are all required Integers.
                case 10067: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    int gender = (Integer) request.getExtras().get("gender");
                    HashMap<Object, Object> map = ApiClient.getInstance().getMatchUsers(fuid, type, gender, context);
                    sendResult(request, map, 0);
                    break;
                }

                // from and to are Strings. max_time must be an Integer and is passed before the
                // context.
                case 10068: {
                    int type = (Integer) request.getExtras().get("type");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    String from = (String) request.getExtras().get("from");
                    String to = (String) request.getExtras().get("to");
                    int maxTime = (Integer) request.getExtras().get("max_time");
                    HashMap<Object, Object> map = ApiClient.getInstance().getChatHistory(type, fuid, from, to, maxTime, context);
                    sendResult(request, map, 0);
                    break;
                }

                // fuid must be an Integer. The account lookup uses the context.
                case 10069: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getUserAccount(fuid, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Reads no extras. Case 10078 makes the same getVipPrices call.
                case 10070: {
                    HashMap<Object, Object> map = ApiClient.getInstance().getVipPrices(context);
                    sendResult(request, map, 0);
                    break;
                }

                // status comes before rateid, in the same order as they are read.
                case 10071: {
                    int status = (Integer) request.getExtras().get("status");
                    int rateid = (Integer) request.getExtras().get("rateid");
                    HashMap<Object, Object> map = ApiClient.getInstance().updateRateStatus(status, rateid, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Exchange records page with startindex and recordnum.
                case 10072: {
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getExchangeRecords(startindex, recordnum, context);
                    sendResult(request, map, 0);
                    break;
                }

                // The type extra becomes the first argument, followed by pushid and foxid.
                case 10073: {
                    int payCategory_7 = (Integer) request.getExtras().get("type");
                    int pushid = (Integer) request.getExtras().get("pushid");
                    int foxid = (Integer) request.getExtras().get("foxid");
                    HashMap<Object, Object> photolist = ApiClient.getInstance()
                            .handlePushAction(payCategory_7, pushid, foxid,
                                    context);
                    sendResult(request, photolist, 0);
                    break;
                }

                // pid must be an Integer. The photo detail call uses the context.
                case 10074: {
                    int pid = (Integer) request.getExtras().get("pid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getPhotoDetail(pid, context);
                    sendResult(request, map, 0);
                    break;
                }

                // type must be an Integer and selects the banner list.
                case 10075: {
                    int type = (Integer) request.getExtras().get("type");
                    HashMap<Object, Object> map = ApiClient.getInstance().getBannerList(type, context);
                    sendResult(request, map, 0);
                    break;
                }

                // fuid, type, product_id and category are required. vip_productid defaults to 0,
                // and the two payment-channel flags default to -1 when absent. cardnum and
                // password are passed as null when absent.
                case 10076: {
                    int fuid_10 = (Integer) request.getExtras().get("fuid");
                    int type_10 = (Integer) request.getExtras().get("type");
                    int productid_10 = (Integer) request.getExtras().get("product_id");
                    int category_10 = (Integer) request.getExtras().get("category");
                    int vip_productid_10 = request.getExtras().containsKey("vip_productid")
                            ? (Integer) request.getExtras().get("vip_productid") : 0;
                    int weixin_10 = request.getExtras().containsKey("weixin") ? (Integer) request.getExtras().get("weixin") : -1;
                    int alipay_10 = request.getExtras().containsKey("alipay") ? (Integer) request.getExtras().get("alipay") : -1;
                    String cardnum_10 = (String) request.getExtras().get("cardnum");
                    String password_10 = (String) request.getExtras().get("password");
                    HashMap<Object, Object> map = ApiClient.getInstance()
                            .createPayOrder(fuid_10, type_10, category_10, productid_10,
                                    cardnum_10, password_10, vip_productid_10, weixin_10,
                                    alipay_10, context);
                    sendResult(request, map, 0);
                    break;
                }

                // orderid is a String and passes null when absent.
                case 10077: {
                    String orderid = (String) request.getExtras().get("orderid");
                    HashMap<Object, Object> map = ApiClient.getInstance().queryOrderStatus(orderid, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Calls getVipPrices like case 10070. The gender extra must still be present as an
                // Integer, or unboxing fails and the error reply is sent.
                case 10078: {
                    int gender = (Integer) request.getExtras().get("gender");
                    HashMap<Object, Object> map = ApiClient.getInstance().getVipPrices(context);
                    sendResult(request, map, 0);
                    break;
                }

                // vid must be an Integer here.
                case 10079: {
                    int vid = (Integer) request.getExtras().get("vid");
                    HashMap<Object, Object> map = ApiClient.getInstance().renewVip(vid, context);
                    sendResult(request, map, 0);
                    break;
                }

                // product_id must be an Integer. The purchase uses the context.
                case 10080: {
                    int productId = (Integer) request.getExtras().get("product_id");
                    HashMap<Object, Object> map = ApiClient.getInstance().buyVip(productId, context);
                    sendResult(request, map, 0);
                    break;
                }

                // fuid must be an Integer. The task list uses the context.
                case 10081: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    HashMap<Object, Object> map = ApiClient.getInstance().getTaskList(fuid, context);
                    sendResult(request, map, 0);
                    break;
                }

                // fuid and task_id are both required Integers.
                case 10082: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int task_id = (Integer) request.getExtras().get("task_id");
                    HashMap<Object, Object> resultMap = ApiClient.getInstance().receiveTaskReward(fuid, task_id, context);
                    sendResult(request, resultMap, 0);
                    break;
                }

                // type must be an Integer and is the only value sent.
                case 10083: {
                    int type = (Integer) request.getExtras().get("type");
                    HashMap<Object, Object> map = ApiClient.getInstance().getSignInInfo(type, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Reads the prop id from admin_pid, the target from fuid and the version from
                // type, which defaults to -1. A missing or null roomid becomes -1.
                case 10085: {
                    int are_id = (Integer) request.getExtras().get("admin_pid");
                    int uid = (Integer) request.getExtras().get("uid");
                    int use_id = (Integer) request.getExtras().get("fuid");
                    int used = (Integer) request.getExtras().get("used");
                    int ver = request.getExtras().containsKey("type") ? (Integer) request.getExtras().get("type") : -1;
                    int room_id = (Integer) (request.getExtras().get("roomid") == null
                            ? Integer.valueOf(-1) : request.getExtras().get("roomid"));
                    HashMap<Object, Object> resultMap = ApiClient.getInstance()
                            .useProp(are_id, uid, use_id, used, room_id, ver, context);
                    sendResult(request, resultMap, 0);
                    break;
                }

                // Uses the underscore keys start_index and record_num, not startindex and
                // recordnum.
                case 10086: {
                    int adminPid = (Integer) request.getExtras().get("admin_pid");
                    int start_index = (Integer) request.getExtras().get("start_index");
                    int record_num = (Integer) request.getExtras().get("record_num");
                    HashMap<Object, Object> resultMap = ApiClient.getInstance().getPropRecords(adminPid, start_index, record_num, context);
                    sendResult(request, resultMap, 0);
                    break;
                }

                // reward_ids is a String passed first, ahead of fuid and day.
                case 10087: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int day = (Integer) request.getExtras().get("day");
                    String rewardIds = (String) request.getExtras().get("reward_ids");
                    HashMap<Object, Object> map = ApiClient.getInstance().claimSignInReward(rewardIds, fuid, day, context);
                    sendResult(request, map, 0);
                    break;
                }

                // task_id and share_type become 0 when missing or null, while type is required.
                // The call takes taskId before type.
                case 10088: {
                    int type = (Integer) request.getExtras().get("type");
                    int taskId = (Integer) (request.getExtras().get("task_id") == null
                            ? Integer.valueOf(0) : request.getExtras().get("task_id"));
                    int shareType = (Integer) (request.getExtras().get("share_type") == null
                            ? Integer.valueOf(0) : request.getExtras().get("share_type"));
                    HashMap<Object, Object> map = ApiClient.getInstance().reportShareTask(taskId, type, shareType, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Cases 10089 to 10092 read no extras and pass only the context.
                case 10089: {
                    HashMap<Object, Object> msMap = ApiClient.getInstance().getAvailableTasks(context);
                    sendResult(request, msMap, 0);
                    break;
                }

                case 10090: {
                    HashMap<Object, Object> map = ApiClient.getInstance().getVipUpgradeInfo(context);
                    sendResult(request, map, 0);
                    break;
                }

                case 10091: {
                    HashMap<Object, Object> msMap = ApiClient.getInstance().getCurrentTasks(context);
                    sendResult(request, msMap, 0);
                    break;
                }

                case 10092: {
                    HashMap<Object, Object> msMap = ApiClient.getInstance().getCompletedTasks(context);
                    sendResult(request, msMap, 0);
                    break;
                }

                // The bonus id is read from gid, and the user from fuid.
                case 10093: {
                    int userId = (Integer) request.getExtras().get("fuid");
                    int bonusId = (Integer) request.getExtras().get("gid");
                    HashMap<Object, Object> msMap = ApiClient.getInstance().getBonusDetail(userId, bonusId, context);
                    sendResult(request, msMap, 0);
                    break;
                }

                // money must be stored as a Long and addrate as an Integer. They become the third
                // and fourth arguments.
                case 10094: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int bonusId = (Integer) request.getExtras().get("gid");
                    long odds = (Long) request.getExtras().get("money");
                    int interval = (Integer) request.getExtras().get("addrate");
                    HashMap<Object, Object> msMap = ApiClient.getInstance().sendBonus(fuid, bonusId, odds, interval, context);
                    sendResult(request, msMap, 0);
                    break;
                }

                // An image entry: the caption comes from note, the tags from tags and the file
                // from path. duration is required.
                case 10095: {
                    int aid = (Integer) request.getExtras().get("aid");
                    String tag = (String) request.getExtras().get("tags");
                    String declaration = (String) request.getExtras().get("note");
                    String picPath = (String) request.getExtras().get("path");
                    int duration = (Integer) request.getExtras().get("duration");
                    HashMap<Object, Object> result = ApiClient.getInstance().createImageEntry(aid, tag, declaration, picPath, duration, context);
                    sendResult(request, result, 0);
                    break;
                }

                // A video entry: the media file comes from mediopath and the cover image from
                // imagePath. vid defaults to an empty string when absent or null.
                case 10096: {
                    int aid = (Integer) request.getExtras().get("aid");
                    String tag = (String) request.getExtras().get("tags");
                    String declaration = (String) request.getExtras().get("note");
                    String mediopath = (String) request.getExtras().get("mediopath");
                    int duration = (Integer) request.getExtras().get("duration");
                    String picPath = (String) request.getExtras().get("imagePath");
                    String vid = "";
                    if (request.getExtras().get("vid") != null)
                        vid = (String) request.getExtras().get("vid");
                    HashMap<Object, Object> result = ApiClient.getInstance().createVideoEntry(aid, tag, declaration, mediopath, duration, picPath, vid, context);
                    sendResult(request, result, 0);
                    break;
                }

                // Reads no extras.
                case 10098: {
                    HashMap<Object, Object> map = ApiClient.getInstance().getHotWords(context);
                    sendResult(request, map, 0);
                    break;
                }

                // id defaults to 0 and note to null when absent. type and family_id are required.
                case 10099: {
                    int type = (Integer) request.getExtras().get("type");
                    int familyId = (Integer) request.getExtras().get("family_id");
                    int id = request.getExtras().containsKey("id") ? (Integer) request.getExtras().get("id") : 0;
                    String note = request.getExtras().containsKey("note") ? (String) request.getExtras().get("note") : null;
                    HashMap<Object, Object> map = ApiClient.getInstance().familyAction(type, familyId, id, note, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Only type is required. Every other field is optional and reaches editFamily as
                // null when absent. The Integer fields stay boxed so that null can be passed.
                case 10100: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int type = (Integer) extrasMap.get("type");
                    String familyName = extrasMap.containsKey("family_name") ? (String) extrasMap.get("family_name") : null;
                    String familyIntroduction = extrasMap.containsKey("family_introduction")
                            ? (String) extrasMap.get("family_introduction") : null;
                    Integer imageType = extrasMap.containsKey("image_type") ? (Integer) extrasMap.get("image_type") : null;
                    Integer familyId = extrasMap.containsKey("family_id") ? (Integer) extrasMap.get("family_id") : null;
                    Integer familyCurrClass = extrasMap.containsKey("family_curr_class")
                            ? (Integer) extrasMap.get("family_curr_class") : null;
                    String familyNotice = extrasMap.containsKey("family_notice") ? (String) extrasMap.get("family_notice") : null;
                    String posterPath = extrasMap.containsKey("poster_path") ? (String) extrasMap.get("poster_path") : null;
                    String medalPath = extrasMap.containsKey("medal_path") ? (String) extrasMap.get("medal_path") : null;
                    HashMap<Object, Object> map = ApiClient.getInstance().editFamily(type, familyName, familyIntroduction, familyId,
                            imageType, familyCurrClass, familyNotice, posterPath, medalPath, context);
                    sendResult(request, map, 0);
                    break;
                }

                // family_id must be an Integer.
                case 10101: {
                    int family_id = (Integer) request.getExtras().get("family_id");
                    HashMap<Object, Object> resultMap = ApiClient.getInstance().getFamilyInfo(family_id, context);
                    sendResult(request, resultMap, 0);
                    break;
                }

                // Family members page with family_id and the usual paging keys.
                case 10102: {
                    int familyId = (Integer) request.getExtras().get("family_id");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getFamilyMembers(familyId, startindex, recordnum, context);
                    sendResult(request, map, 0);
                    break;
                }

                // type, family_id and fuid are all required.
                case 10103: {
                    int type = (Integer) request.getExtras().get("type");
                    int familyId = (Integer) request.getExtras().get("family_id");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    HashMap<Object, Object> map = ApiClient.getInstance().manageFamilyMember(type, familyId, fuid, context);
                    sendResult(request, map, 0);
                    break;
                }

                // board_type selects the board. All three are required.
                case 10104: {
                    int boardType = (Integer) request.getExtras().get("board_type");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getFamilyBoard(boardType, startindex, recordnum, context);
                    sendResult(request, map, 0);
                    break;
                }

                // keyword may be null. The paging values are required.
                case 10105: {
                    String keyword = (String) request.getExtras().get("keyword");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().searchFamilies(keyword, startindex, recordnum, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Reads no extras.
                case 10106: {
                    HashMap<Object, Object> map = ApiClient.getInstance().getMyFamily(context);
                    sendResult(request, map, 0);
                    break;
                }

                // Pages the applications for one family.
                case 10107: {
                    int familyId = (Integer) request.getExtras().get("family_id");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getFamilyApplications(familyId, startindex, recordnum, context);
                    sendResult(request, map, 0);
                    break;
                }

                // id defaults to 0 when absent.
                case 10108: {
                    int familyId = (Integer) request.getExtras().get("family_id");
                    int type = (Integer) request.getExtras().get("type");
                    int id = request.getExtras().containsKey("id") ? (Integer) request.getExtras().get("id") : 0;
                    HashMap<Object, Object> map = ApiClient.getInstance().handleFamilyApplication(familyId, type, id, context);
                    sendResult(request, map, 0);
                    break;
                }

                // All five extras are required Integers.
                case 10109: {
                    int aid = (Integer) request.getExtras().get("aid");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int category = (Integer) request.getExtras().get("category");
                    int startindex = (Integer) request.getExtras().get("startindex");
                    int recordnum = (Integer) request.getExtras().get("recordnum");
                    HashMap<Object, Object> map = ApiClient.getInstance().getActivityRankList(aid, fuid, category, startindex,
                            recordnum, context);
                    sendResult(request, map, 0);
                    break;
                }

                // note may be null. The other three are required Integers.
                case 10110: {
                    int aid = (Integer) request.getExtras().get("aid");
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int category = (Integer) request.getExtras().get("category");
                    String note = (String) request.getExtras().get("note");
                    HashMap<Object, Object> map = ApiClient.getInstance().reportActivityEntry(aid, fuid, category, note, context);
                    sendResult(request, map, 0);
                    break;
                }

                // uid defaults to 0 and newHandle to false when missing or null. messageInfo must
                // be a MessageInfo or absent. sendImageMessage takes the context before
                // messageInfo.
                case 10117: {
                    int uid = request.getExtras().get("uid") != null ? (Integer) request.getExtras().get("uid") : 0;
                    String imagePath = (String) request.getExtras().get("imagePath");
                    boolean newHandle = request.getExtras().get("newHandle") != null
                            ? (Boolean) request.getExtras().get("newHandle") : false;
                    MessageInfo messageInfo = (MessageInfo) request.getExtras().get("messageInfo");
                    sendResult(request, ApiClient.getInstance().sendImageMessage(uid, imagePath, context, messageInfo, newHandle), 0);
                    break;
                }

                // fuid and type are required.
                case 10118: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    HashMap<Object, Object> map = ApiClient.getInstance().getUserTagInfo(fuid, type, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Reads no extras.
                case 10119: {
                    HashMap<Object, Object> map = ApiClient.getInstance().getUserTags(context);
                    sendResult(request, map, 0);
                    break;
                }

                // startindex and recordnum default to -1 when absent, unlike most list branches,
                // where they are required.
                case 10120: {
                    int fuid = (Integer) request.getExtras().get("fuid");
                    int type = (Integer) request.getExtras().get("type");
                    int startindex = request.getExtras().containsKey("startindex") ? (Integer) request.getExtras().get("startindex") : -1;
                    int recordnum = request.getExtras().containsKey("recordnum") ? (Integer) request.getExtras().get("recordnum") : -1;
                    HashMap<Object, Object> map = ApiClient.getInstance().getFansList(fuid, type, startindex, recordnum, context);
                    sendResult(request, map, 0);
                    break;
                }

                // sub_category and pushid default to 0 when absent. category is required.
                case 10121: {
                    int category = (Integer) request.getExtras().get("category");
                    int subCategory = request.getExtras().containsKey("sub_category")
                            ? (Integer) request.getExtras().get("sub_category") : 0;
                    int pushid = request.getExtras().containsKey("pushid") ? (Integer) request.getExtras().get("pushid") : 0;
                    HashMap<Object, Object> map = ApiClient.getInstance().getPushContent(category, subCategory, pushid, context);
                    sendResult(request, map, 0);
                    break;
                }

                // pid and roomid default to -1 when absent. The String extras are passed as null.
                // shareContent takes no context.
                case 10124: {
                    HashMap<Object, Object> extrasMap = request.getExtras();
                    int type = (Integer) extrasMap.get("type");
                    int subtype = (Integer) extrasMap.get("subtype");
                    int pid = extrasMap.containsKey("pid") ? (Integer) extrasMap.get("pid") : -1;
                    String target = (String) extrasMap.get("target");
                    String token = (String) extrasMap.get("token");
                    String anickname = (String) extrasMap.get("anickname");
                    String bnickname = (String) extrasMap.get("bnickname");
                    String actName = (String) extrasMap.get("act_name");
                    int roomid = extrasMap.containsKey("roomid") ? (Integer) extrasMap.get("roomid") : -1;
                    HashMap<Object, Object> map = ApiClient.getInstance().shareContent(type, subtype, pid, target, token, anickname,
                            bnickname, actName, roomid);
                    sendResult(request, map, 0);
                    break;
                }

                // type and game_id are both required Integers.
                case 10125: {
                    int type = (Integer) request.getExtras().get("type");
                    int game_id = (Integer) request.getExtras().get("game_id");
                    HashMap<Object, Object> map = ApiClient.getInstance().getGameRoom(type, game_id, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Cases 10126 and 10127 both call reportVideoUpload. This one sends the caller's
                // status, failure text and vid with the flag true.
                case 10126: {
                    int status = (Integer) request.getExtras().get("status");
                    String failDescr = (String) request.getExtras().get("fail_descr");
                    String vid = (String) request.getExtras().get("vid");
                    HashMap<Object, Object> map = ApiClient.getInstance().reportVideoUpload(status, failDescr, vid, true, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Sends status 0, an empty description and the mid value with the flag false.
                case 10127: {
                    String mid = (String) request.getExtras().get("mid");
                    HashMap<Object, Object> map = ApiClient.getInstance().reportVideoUpload(0, "", mid, false, context);
                    sendResult(request, map, 0);
                    break;
                }

                // Reads no extras. The logout result is posted like any other reply.
                case 10128: {
                    HashMap<Object, Object> map = ApiClient.getInstance().logout(context);
                    sendResult(request, map, 0);
                    break;
                }

                // Unknown ids are ignored: no message is posted and the task stays in TaskManager.
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception from casting, unboxing, parsing or an ApiClient call ends here and is
            // replaced with a new map. The handler therefore always sees the status and message
            // keys. Example: case 10052 without a type extra throws NullPointerException on
            // unboxing, and the handler receives status -1000.
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            // Every failure gets the same code and text, so the handler cannot tell a bad argument
            // from a network fault.
            map.put(ServerApi.statusCodeKey, -1000);
            map.put(ServerApi.messageKey, context.getString(R.string.network_cannot_use));
            // An exception thrown inside this second sendResult call is not caught and leaves
            // run().
            sendResult(request, map, 0);
            // The stack trace is printed after the reply has been posted.
            e.printStackTrace();
        }
    }
}
