/*
 * Keeps the app's unread-notification counters in one lazily created shared instance and turns
 * their sums into badge text. Callers fill the counters through setters, and getMsgBoxTotalNum or
 * getTotalNum add them up together with the inner FollowNum total. clearNum resets only the ten
 * per-category counters. FollowNum is an inner class owned by the enclosing object, and its total
 * is recomputed from its four action counters on every read.
 */
package com.alsania.domain;

import java.util.Date;
import java.util.List;

public class NotificationNumber {
	private int praiseNum=0;// 赞
	private int visitorNum=0;// 访客
	private int fansNum =0;//关注
	private int giftNum=0;// 礼物
	private int chatNum=0;// 聊天
	private int voteNum=0;// 投票
	private int exposureNum=0;// 曝光
	private int systemNum=0;//系统通知
	private int honorNum=0;//勋章
	private int discussNum=0;//评论

	/**
	 * applyNum and luckNum start at 0 by int default. They are counted only by getTotalNum, not by
	 * getMsgBoxTotalNum, and clearNum leaves them unchanged.
	 */
	private int applyNum;//团队申请
	private int luckNum;//幸运屋

	private PushMessageInfo pushMessageInfos;// 推送消息
	private int totalNum;// 全部未读消息
	/**
	 * Created up front so the two total methods can call getActions_total without a null check.
	 */
	private FollowNum followNum = new FollowNum();

	private String cache_num;
	private String display_num;
	private Date dateline;

	private static NotificationNumber shareNotificationNumber;

	private List<GuideMessageInfo> messages;
	/**
	 * The two army counters are read only through getArmyNum and are not part of any badge total.
	 */
	private int armyApproveNum;
	private int armyStatusNum;


	/**
	 * Private, so getShareNotificationNum is the only way to obtain an instance.
	 */
	private NotificationNumber(){
		
	}
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so counters
	 * set by one caller are seen by all others.
	 */
	public static NotificationNumber getShareNotificationNum(){
		if(shareNotificationNumber==null){
			shareNotificationNumber = new NotificationNumber();
		}
		return shareNotificationNumber;
	}
	
	/**
	 * Resets only the ten counters summed by getMsgBoxTotalNum. FollowNum actions, applyNum,
	 * luckNum and the army counters keep their values, so getMsgBoxTotalNum can still return text
	 * after clearing if a FollowNum action count is nonzero.
	 */
	public void clearNum(){
		setPraiseNum(0);
		setVisitorNum(0);
		setFansNum(0);
		setGiftNum(0);
		setChatNum(0);
		setExposureNum(0);
		setVoteNum(0);
		setSystemNum(0);
		setHonorNum(0);
		setDiscussNum(0);
	}

	/**
	 * Returns null when the sum is below 1, including negative sums, and "99+" when it is above
	 * 99. Example: praise 3, chat 5 and follow total 0 give "8", while a sum of 120 gives "99+".
	 */
	public String getMsgBoxTotalNum(){
        int num = praiseNum + visitorNum + fansNum + giftNum + chatNum + exposureNum+voteNum+systemNum+honorNum+discussNum+followNum.getActions_total();
        if(num<1) return null;
		return num>99 ?  "99+" : (""+num); 
	}

	/**
	 * Uses the chat count alone, with no 99 cap: 150 gives "150".
	 */
	public String getShowSlefMsgTotalNum(){
		if(chatNum<1) return null;
		return ""+chatNum;
	}

    public String getTotalNum(){
        // Same sum as getMsgBoxTotalNum plus applyNum and luckNum. Example: chat 98 and applyNum 2
        // give 100, so this returns "99+" while getMsgBoxTotalNum returns "98".
        int num = praiseNum + visitorNum + fansNum + giftNum + chatNum + exposureNum+voteNum+systemNum+honorNum+discussNum+followNum.getActions_total()+applyNum+luckNum;
        if(num<1) return null;
		return num>99 ?  "99+" : (""+num);
	}

	public int getApplyNum() {
		return applyNum;
	}

	/**
	 * Adds the approve and status counters, which have setters but no separate getters.
	 */
	public int getArmyNum() {
		return armyApproveNum + armyStatusNum;
	}

	public String getCache_num() {
		return cache_num;
	}

	public int getChatNum() {
		return chatNum;
	}

	public Date getDateline() {
		return dateline;
	}

	public int getDiscussNum() {
		return discussNum;
	}

	public String getDisplay_num() {
		return display_num;
	}

	public int getExposureNum() {
		return exposureNum;
	}
	
	public int getFansNum() {
		return fansNum;
	}

	public FollowNum getFollowNum() {
		return followNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public int getHonorNum() {
		return honorNum;
	}

	public int getLuckNum() {
		return luckNum;
	}

	public List<GuideMessageInfo> getMessages() {
		return messages;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public PushMessageInfo getPushMessageInfos() {
		return pushMessageInfos;
	}

	public int getSystemNum() {
		return systemNum;
	}
	
	public int getVisitorNum() {
		return visitorNum;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public void setApplyNum(int applyNum) {
		this.applyNum = applyNum;
	}

	public void setArmyApproveNum(int armyApproveNum) {
		this.armyApproveNum = armyApproveNum;
	}

	public void setArmyStatusNum(int armyStatusNum) {
		this.armyStatusNum = armyStatusNum;
	}

	public void setCache_num(String cache_num) {
		this.cache_num = cache_num;
	}

	public void setChatNum(int chatNum) {
		this.chatNum = chatNum;
	}

	public void setDateline(Date dateline) {
		this.dateline = dateline;
	}

	public void setDiscussNum(int discussNum) {
		this.discussNum = discussNum;
	}

	public void setDisplay_num(String display_num) {
		this.display_num = display_num;
	}

	public void setExposureNum(int exposureNum) {
		this.exposureNum = exposureNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public void setFollowNum(FollowNum followNum) {
		this.followNum = followNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public void setHonorNum(int honorNum) {
		this.honorNum = honorNum;
	}

	public void setLuckNum(int luckNum) {
		this.luckNum = luckNum;
	}

	public void setMessages(List<GuideMessageInfo> messages) {
		this.messages = messages;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setPushMessageInfos(PushMessageInfo pushMessageInfos) {
		this.pushMessageInfos = pushMessageInfos;
	}

	public void setSystemNum(int systemNum) {
		this.systemNum = systemNum;
	}

	public void setVisitorNum(int visitorNum) {
		this.visitorNum = visitorNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}


	/**
	 * Non-static, so a new FollowNum needs an enclosing NotificationNumber instance, for example
	 * outer.new FollowNum().
	 */
	public class FollowNum
	{
		private int actions_following=0;
		private int actions_upload=0; 
		private int actions_gift=0;
		private int actions_glory=0; 
		private int actions_total=0;
		
		
		
		public int getActions_following() {
			return actions_following;
		}
		public void setActions_following(int actions_following) {
			this.actions_following = actions_following;
		}
		public int getActions_upload() {
			return actions_upload;
		}
		public void setActions_upload(int actions_upload) {
			this.actions_upload = actions_upload;
		}
		public int getActions_gift() {
			return actions_gift;
		}
		public void setActions_gift(int actions_gift) {
			this.actions_gift = actions_gift;
		}
		public int getActions_glory() {
			return actions_glory;
		}
		public void setActions_glory(int actions_glory) {
			this.actions_glory = actions_glory;
		}
		/**
		 * Overwrites actions_total with the sum of the four action counters on each call, so the
		 * field holds whatever was computed at the last read. Example: following 2, upload 1, gift
		 * 0 and glory 4 give 7.
		 */
		public int getActions_total() {
			actions_total = actions_following+actions_gift+actions_glory+actions_upload;
			return actions_total;
		}
		
	}
}
