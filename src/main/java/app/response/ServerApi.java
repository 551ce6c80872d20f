/*
 * Keeps the client's server endpoints as public static, non-final strings. They are legacy script
 * names ending in .php and REST-style paths under v2/, and some contain String.format
 * placeholders. Status-code numbers and response keys sit beside them. The two append methods add
 * activity, room, version and terminal query parameters to a url, choosing ? or & by whether the
 * url already has a query. getChannelCode works out a channel code once, from the build's encoded
 * channel checked against a fallback built from the version, and caches it in the shared
 * channelCode field for all later calls.
 */
package app.response;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.alsania.domain.SystemInfo;
import com.alsania.utils.Utils;

import app.common.FileLogger;

public class ServerApi {
	//版本信息
	public static String versionInfoUrl = "v2/homepage/versionInfo";
	//聊天模块图片上传
	public static String uploadMsgPicUrl = "v2/image/uploadMsgPic/%d";
	/**
	 * The %d in these upload paths is a format placeholder for an integer. String.format fills it
	 * from an int or long, but a String argument makes it throw IllegalFormatConversionException.
	 */
	public static String uploadAvatarUrl = "v2/image/uploadAvatar/%d";
	public static String uploadPhotoUrl = "v2/image/uploadPhoto/%d";
	public static String uploadCoverUrl = "v2/image/uploadCover/%d";
	/**
	 * Ends in a slash, so anything appended goes straight after the room id; the three paths below
	 * put the id in the same place.
	 */
	public static String roomUrl = "v2/yrooms/%d/";
	public static String roomAttackUrl = "v2/yrooms/%d/attack";
	public static String hiddenRankUrl = "v2/yrooms/%d/hiddenrank";
	public static String silentAllUrl = "v2/yrooms/%d/silentall";
	public static String roomPostersUrl = "v2/yrooms/posters";
	public static String sendedGiftsUrl = "v2/users/%d/sendedgifts";
	/**
	 * Takes two arguments in order: an integer for %d, then any value for %s, which String.format
	 * turns into text. luckyGiftRankUrl below follows the same pattern.
	 */
	public static String fansRankUrl = "v2/users/%d/fansrank/%s";
	public static String userRankInfoUrl = "v2/users/%d/rankinfo";
	/**
	 * Script paths like this one are relative, with no host and no leading slash; this class never
	 * joins them to a server address.
	 */
	public static String searchUserUrl = "serv_searchuser.php";
	public static String loginUrl = "serv_login.php";

	public static String luckyGiftRankUrl = "v2/users/%d/luckygiftRank/%s";

	public static String addLocationUrl = "v2/users/addLocation";
	public static String deleteLocationUrl = "v2/users/deleteLocation";

	public static String loginDypnsUrl = "serv_logindypns.php";

	public static String userGiftsByRankUrl = "serv_getusergiftsbyrank.php";
	public static String userAttentionUrl = "serv_user_attention.php";
	public static String letterUsersUrl = "serv_getletterusers.php";
	public static String giftPackagesUrl = "serv_get_giftpackages.php";

	//PP咖接口
	public static String ppCallUrl = "serv_ppcall.php";
	//PP咖用户详情
	public static String ppCallUserDetailUrl = "serv_ppcall_userdetail.php";
	public static String ppCallUserSetupUrl = "serv_ppcall_usersetup.php";
	//PP咖列表
	public static String ppCallUserListUrl = "serv_ppcall_userlist.php";
	public static String orderUrl = "serv_order.php";
	public static String getActivitiesUrl = "serv_getactivities.php";
	public static String reportUploadMediaStatusUrl = "serv_report_uploadmedia_status.php";

	//获取活动作品评论信息
	public static String getActCommentUrl = "serv_getactcomment.php";
	/**
	 * Holds the same path as getActCommentUrl but is a separate field, so reassigning one leaves
	 * the other unchanged.
	 */
	public static String getActCommentUrl2 = "serv_getactcomment.php";
	//发布回复活动作品评论
	public static String commentActUrl = "serv_commentact.php";
	/**
	 * Same path as commentActUrl, and likewise a separate field.
	 */
	public static String commentActUrl2 = "serv_commentact.php";
	//编辑活动作品信息
	public static String updateActIntroUrl = "serv_updateactintro.php";
	//活动作品详情
	public static String actDetailUrl = "serv_getactdetail.php";
	//报名参加活动
	public static String applyActUrl = "serv_applyact.php";
	public static String actUserInfoUrl = "serv_getactuserinfo.php";
	//点赞列表
	public static String actVotersUrl = "serv_getactvoters.php";
	public static String profileAchieveUrl = "serv_getprofile_achieve.php";

	public static String deleteFamilyApplyInfoUrl = "serv_deletefamilyapplyinfo.php";
	//家族申请列表
	public static String familyApplyInfoUrl = "serv_getfamilyapplyinfo.php";
	//家族信息
	public static String familyInfoUrl = "serv_getfamilyinfo.php";
	//我的家族
	public static String checkMyFamilyUrl = "serv_checkmyfamily.php";
	//家族页
	public static String familyBoardUrl = "serv_getfamilyboard.php";
	//家族海报列表
	public static String familyPostersUrl = "serv_getfamilyposters.php";
	//家族成员列表
	public static String familyMembersUrl = "serv_getfamilymembers.php";
	//管理家族成员
	public static String manageFamilyMembersUrl = "serv_managefamilymembers.php";
	//申请加入家族
	public static String joinFamilyUrl = "serv_joinfamily.php";
	//编辑家族
	public static String editFamilyUrl = "serv_editfamily.php";
	//搜索家族
	public static String searchFamilyUrl = "serv_searchfamily.php";

	public static String updateRelationUrl = "serv_dp_update_relation.php";

	/**
	 * These codes and keys are non-final statics, so they are read at run time rather than inlined
	 * as constants, and any code can reassign them.
	 */
	public static int statusCodeOne = 111, statusCodeTwo = 112, statusCodeNegative = -1122;
	/**
	 * channelCode has no initializer, so it stays null until getChannelCode assigns it; that
	 * method treats null and empty the same way.
	 */
	public static String statusCodeKey = "statuscode", messageKey = "message", channelCode ;
	/**
	 * 00000 is an octal literal, so both defaults are just 0.
	 */
	public static int defaultCodeA = 00000 ,defaultCodeB = 00000, errorCodeMinus100 = -100, errorCodeMinus10001 = -10001;
	/**
	 * Answers to entering a room when the room is closed or blocked: the room screen just closes.
	 */
	public static int roomClosedCode = -4001, roomBlockedCode = -4002;
	/**
	 * A user id that names nobody (a dialog opened without a sender's card).
	 */
	public static int emptyId = 0;


	public static String userLevelUrl = "serv_getuserlevel.php";//用户等级
	public static String profileInfoUrl = "serv_getprofile_info.php"; //个人信息页
	public static String sysSetupUrl = "serv_syssetup.php"; //获取系统配置信息
	public static String profileUrl = "serv_getprofile.php"; //个人资料页
	public static String updateFriendshipUrl = "serv_updatefriendship.php"; //更新关系
	public static String logoutUrl = "serv_logout.php"; //退出登陆
	public static String userMedalsUrl = "serv_getusermedals.php"; //获取用户勋章信息
	public static String sysGiftsUrl = "serv_getsysgifts.php"; //系统礼物列表
	public static String profilePropUrl = "serv_getprofile_prop.php";
	public static String propDetailUrl = "serv_getprop_detail.php";
	public static String updateWardSwitchUrl = "serv_update_wardswitch.php";
	public static String interactUrl = "serv_interact.php"; //交互
	public static String nearbyUrl = "serv_getnearby.php"; //周边的人
	public static String interactUsersUrl = "serv_getinteractusers.php";
	public static String blacklistUrl = "serv_getblacklist.php"; //黑名单获取接口
	public static String manageBlacklistUrl = "serv_manageblacklist.php"; //管理黑名单接口
	public static String deleteUserCommentUrl = "serv_delete_usercomment.php"; //删除留言
	public static String userCommentListsUrl = "serv_user_comment_lists.php"; //用户留言列表
	public static String friendsUrl = "serv_getfriends.php"; //获取好友
	public static String albumUrl = "serv_getalbum.php"; //获取相册
	public static String albumCommentUrl = "serv_getalbumcomment.php"; //相册评论
	public static String commentAlbumUrl = "serv_commentalbum.php"; //相册评论
	public static String updateLiveStatusUrl = "serv_update_livestatus.php"; //更新当前主播直播状态接口
	public static String pkGameInvitedHistoryUrl = "v2/ygames/pkgame/invited/history"; //pk游戏邀历史
	public static String pkGameInvitedOperateUrl = "v2/ygames/pkgame/invited/operate"; //pk操作游戏邀
	public static String pkGameInvitedDisplayUrl = "v2/ygames/pkgame/invited/display"; //pk是否显示游戏邀按钮
	public static String pkGameSearchRoomsUrl = "v2/ygames/pkgame/searchrooms"; //pk搜索房间
	public static String roomSalesBuyUrl = "v2/yrooms/sales/buy";
	public static String playButtonUrl = "v2/yrooms/play/button";
	public static String hotGiftButtonUrl = "v2/yrooms/hotGift/button";
	public static String todayWorkloadUrl = "v2/yrooms/todayWorkload";
	public static String receivedGiftsUrl = "v2/users/%d/receivedgifts";
	public static String androidRechargeListUrl = "serv_getandroid_rechargelist.php";
	public static String newAndroidProductsUrl = "v2/ypay/products/newAndroid";
	public static String sysProductsUrl = "serv_getsysproducts.php";
	public static String androidRechargeResultUrl = "serv_get_androidrecharge_result.php"; //充值结果查询
	public static String androidRechargeUrl = "serv_android_recharge.php";
	public static String smsPayProductsUrl = "serv_smspay_products.php"; //短信支付充值产品
	public static String getNotifUrl = "serv_getnotif.php";
	public static String loginMobileUrl = "serv_loginmobile.php"; //手机登陆
	public static String rapidLoginUrl = "serv_rapidlogin.php"; //一键登陆
	public static String getCodeUrl = "serv_getcode.php"; //获取验证码
	/**
	 * Same script as getCodeUrl, kept in its own field.
	 */
	public static String getCodeAltUrl = "serv_getcode.php"; //获取验证码
	public static String checkCodeUrl = "serv_check_code.php"; //验证验证码
	public static String regMobileUrl = "serv_reg_mobile.php"; //注册手机
	public static String loginQqUrl = "serv_loginqq.php"; //QQ登陆
	public static String loginRenrenUrl = "serv_loginrenren.php"; //人人登陆
	public static String loginWeiboUrl = "serv_loginweibo.php"; //微博登陆
	public static String loginWeixinUrl = "serv_loginweixin.php"; //微信登陆
	public static String verifyAccountUrl = "serv_verifyaccount.php";
	public static String prettyNoUrl = "v2/prettyno"; //获取靓号主页
	public static String buyPrettyNoUrl = "v2/prettyno/buyprettyno"; //购买靓号
	public static String myPrettyNoUrl = "v2/prettyno/my"; //用户靓号信息
	public static String myPrettyNoIndUrl = "v2/prettyno/my/ind"; //用户单个靓号信息查询是否是用户的
	public static String usePrettyNoUrl = "v2/prettyno/useno"; //使用靓号
	public static String cancelPrettyNoUrl = "v2/prettyno/cancelno"; //取消靓号
	public static String updateProfileUrl = "serv_updateprofile.php";
	public static String dealSysMessageUrl = "serv_deal_sysmessage.php"; //处理系统消息
	public static String activateUrl = "serv_activate.php"; //激活接口
	/**
	 * This path needs an integral id for %d, while the deletion paths below use %s, which formats
	 * any argument, including a string id.
	 */
	public static String checkDeleteUrl = "v2/users/delete/%d/checkDelete";
	public static String deleteSmsSendUrl = "v2/users/delete/smsVerify/send";
	public static String deleteUserWealthUrl = "v2/users/delete/%s/userWealth";
	public static String deleteAnchorUrl = "v2/users/delete/%s/deleteAnchor"; //注销主播
	public static String deleteUserUrl = "v2/users/delete/%s/delete"; //删除用户
	/**
	 * Both privateMessage paths use %d, so the id has to be passed as an int or long when the path
	 * is formatted.
	 */
	public static String privateMessageStatusUrl = "v2/users/privateMessage/%d/status"; //私信权限
	public static String privateMessageBlockUrl = "v2/users/privateMessage/%d/block"; //私信权限拉黑
	public static String anonymousUrl = "v2/users/%d/anonymous"; //隐身
	public static String bindMobileUrl = "serv_bindmobile.php"; //绑定手机
	public static String updatePushSwitchUrl = "serv_update_pushswitch.php"; //修改推送设置
	public static String completeTaskUrl = "serv_completetask.php"; //系统任务完成接口
	public static String giveGiftsUrl = "serv_givegifts.php"; //送出礼物
	public static String checkPpCallUrl = "serv_check_ppcall.php";
	public static String recommendGameUrl = "serv_recommend_game.php"; //游戏推荐接口
	public static String vipDetailUrl = "serv_getvipdetail.php"; //尊贵特权
	public static String buyVipUrl = "serv_buy_vip.php"; //特权购买接口
	public static String vipExchangeGoldUrl = "serv_vip_exchange_gold.php"; //金币兑换接口
	public static String hallTaskExtUrl = "serv_gethalltaskext.php";
	public static String hallActCommentUrl = "serv_gethallactcomment.php";
	public static String commentHallUrl = "serv_commenthall.php"; // 大厅评论接口
	public static String saveUserInfoUrl = "v2/users/extendibleFunction/SAVE_USER_INFO"; // 保存用户信息
	public static String bubbleListUrl = "v2/users/bubble/list/%d"; // 气泡列表
	public static String bubbleChangeUrl = "v2/users/bubble/change"; // 气泡使用/取消使用
	public static String myClothesUrl = "v2/users/clothes/my/%d"; // 获取我的服装
	public static String buyClothesUrl = "v2/users/clothes/buyclothes"; // 购买服装
	public static String useClothesUrl = "v2/users/clothes/useclothes"; // 使用服装
	public static String cancelClothesUrl = "v2/users/clothes/cancelclothes"; // 取消使用服装
	public static String rankInfoUrl = "v2/homepage/ranks/rankInfo"; // 排行记录
	public static String rankDefUrl = "v2/homepage/ranks/rankDef"; // 榜单配置
	public static String rankDetailUrl = "serv_getrankdetail.php"; // 榜单详情

	public static String editPasswordUrl = "serv_edit_password.php"; // 修改密码
	public static String hotUrl = "serv_gethot.php";
	public static String achievementProfileUrl = "serv_get_achievement_profile.php"; // 用户成就

	public static String mallBuyVipUrl = "v2/mall/buyvip"; // 购买vip
	public static String getPropsUrl = "serv_getprops.php";
	public static String storeUrl = "serv_getstore.php"; // 商城
	public static String payOrderUrl = "v2/ypay/order";

	public static String userCouponsUrl = "v2/users/%d/coupons"; // 我的优惠券

	public static String mallBuyVehicleUrl = "v2/mall/buyvehicle"; // 座驾购买

	public static String buyPropUrl = "serv_buyprop.php"; // 道具购买


    /**
     * Returns a channel code: the build's decoded channel if its prefix matches the version-based
     * fallback, otherwise the fallback itself. The result is stored in channelCode.
     */
    public static String getChannelCode(Context context) {
		SystemInfo si = SystemInfo.getShareSystem();
        String ver = si.getA_appver().replaceAll("[.]", "");
        // Dots are stripped from the app version, so 1.2.3 becomes 123, and the fallback is then
        // 60202 + 123 + 999900 = 60202123999900.
        String manager = "60202" + ver + "999900";
        // Once channelCode is non-empty, every later call skips to the log and return, so the
        // Context is used only while no code has been set yet.
        if (TextUtils.isEmpty(channelCode)) {
           String baseChannelCode = Utils.getEncodedChannel(context);
            if (!TextUtils.isEmpty(baseChannelCode)) {
                // Input that is not valid Base64 makes Base64.decode throw
                // IllegalArgumentException, and this method does not catch it.
                byte[] decode = Base64.decode(baseChannelCode, Base64.DEFAULT);
                // new String(byte[]) reads the bytes with the platform's default charset.
                channelCode = new String(decode);
                // 去掉版本号后多出的"64"
                String vin = ver+"64";
                if (!TextUtils.isEmpty(channelCode) && channelCode.contains(vin)) {
                    channelCode = channelCode.replace(vin, ver);
                }

                // Both the encoded and the decoded form are logged.
                FileLogger.logInfo("channel", baseChannelCode);
                FileLogger.logInfo("channel", channelCode);
            }
            // A missing or empty decoded value falls back to the version-based code.
            if (TextUtils.isEmpty(channelCode)) {
                channelCode = manager;
            } else if(TextUtils.isEmpty(manager) || (channelCode.length()<=6 || manager.length()<=6)) {
                channelCode = manager;
            } else {
                // Everything except the last six characters is compared. For 60202123000123
                // against 60202123999900, both prefixes are 60202123, so the decoded code is kept;
                // a different version gives a different prefix, and the fallback replaces it.
                String ch1 = channelCode.subSequence(0, channelCode.length() - 6).toString();
                String ch2 = manager.subSequence(0, manager.length() - 6).toString();
                if (ch1.equals(ch2)) {
                    channelCode = channelCode;
                } else {
                    channelCode = manager;
                }
            }
        }
        // Logged on every call, whether the value was cached or just computed.
        FileLogger.logInfo("channel", channelCode);
        return channelCode;
    }

    /**
     * The build's channel as the build carries it (encoded); it is handed on unread.
     */
    public static String getEncryptedChannel(Context context) {
        return Utils.getEncodedChannel(context);
    }

    /**
     * Adds activity=value to a non-empty url, using ? when there is no query yet and & otherwise:
     * a.php becomes a.php?activity=X, and a.php?id=1 becomes a.php?id=1&activity=X. A null or
     * empty url comes back unchanged, and the value is concatenated without encoding.
     */
    public static String appendActivityParam(String url, Activity activity) {
        if (!TextUtils.isEmpty(url)) {
            url = url + (url.contains("?") ? "&activity=" : "?activity=") + Utils.getActivityParam(activity);
        }
        return url;
    }
    /**
     * An empty or null roomid adds no room part, since roomString is then the empty string.
     */
    public static String appendRoomParams(String url, Activity activity, String roomid) {
        if (!TextUtils.isEmpty(url)) {
            // The separator follows the same rule as appendActivityParam; activity always comes
            // first, so every later parameter can begin with &.
            String splitCharacter = url.contains("?") ? "&activity=" : "?activity=";
            String roomString;
            if (TextUtils.isEmpty(roomid)) {
                roomString = "";
            } else {
                roomString = "&roomid=" + roomid;
            }
            String activityString = Utils.getActivityParam(activity);
            // versionName is read straight from the returned PackageInfo, so this call has to
            // return one.
            PackageInfo packageInfo = Utils.getPackageInfo(activity);
            String versionInfo = "&ver=" + packageInfo.versionName;
            // For a.php?id=1, roomid 7 and versionName 2.0, the result is
            // a.php?id=1&activity=X&roomid=7&ver=2.0&terminal=2.
            url = url + splitCharacter + activityString + roomString + versionInfo + "&terminal=2";
        }
        return url;
    }
}
