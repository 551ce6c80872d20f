/*
 * Plain holder for a group's details as named fields, set and read only through its getters and
 * setters. It does no parsing or checking: each setter stores the value as given, and fields that
 * are never set stay 0 or null.
 */
package com.alsania.show.bean;

public class TeamPersonBean {
	/**
	 * armyGroupId and showArmyGroupId are separate fields, so setting one does not change the
	 * other.
	 */
	private int armyGroupId;
	private String armyIcon;
	private String appLevelImage;
	private String appLevelBgImage;
	private String armyName;
	/**
	 * Counts such as totalPerson, totalSignIn, applyNum and the two army totals also accept
	 * negative values, since no setter checks its argument.
	 */
	private int totalPerson;
	private int totalSignIn;
	/**
	 * The only long field, so a total beyond the int range survives here, while every other count
	 * is an int.
	 */
	private long totalValue;
	private String createArmyUserName;
	private String announcement;
	private int armyManagerTotalNum;
	private int armyMemberTotalNum;
	private String badge;
	private int level;
	private int armyRole;
	private int showBadge;
	private int showArmyGroupId;
	private int containPerson;
	/**
	 * isSign and isApply are ints, not booleans, and no range is enforced, so any int a caller
	 * sets comes back unchanged.
	 */
	private int isSign;
	private int userStatus;
	private int applyNum;
	private int levelNumShow;
	private int isApply;
	
	public String getAnnouncement() {
		return announcement;
	}
	public String getAppLevelBgImage() {
		return appLevelBgImage;
	}
	public String getAppLevelImage() {
		return appLevelImage;
	}
	public int getApplyNum() {
		return applyNum;
	}
	public int getArmyGroupId() {
		return armyGroupId;
	}
	public String getArmyIcon() {
		return armyIcon;
	}
	public int getArmyManagerTotalNum() {
		return armyManagerTotalNum;
	}
	public int getArmyMemberTotalNum() {
		return armyMemberTotalNum;
	}
	public String getArmyName() {
		return armyName;
	}
	public int getArmyRole() {
		return armyRole;
	}
	public String getBadge() {
		return badge;
	}
	public int getContainPerson() {
		return containPerson;
	}
	public String getCreateArmyUserName() {
		return createArmyUserName;
	}
	public int getIsApply() {
		return isApply;
	}

	public int getIsSign() {
		return isSign;
	}
	public int getLevel() {
		return level;
	}

	public int getLevelNumShow() {
		return levelNumShow;
	}
	public int getShowArmyGroupId() {
		return showArmyGroupId;
	}
	public int getShowBadge() {
		return showBadge;
	}
	public int getTotalPerson() {
		return totalPerson;
	}
	public int getTotalSignIn() {
		return totalSignIn;
	}
	public long getTotalValue() {
		return totalValue;
	}
	public int getUserStatus() {
		return userStatus;
	}
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}
	public void setAppLevelBgImage(String appLevelBgImage) {
		this.appLevelBgImage = appLevelBgImage;
	}
	public void setAppLevelImage(String appLevelImage) {
		this.appLevelImage = appLevelImage;
	}
	public void setApplyNum(int applyNum) {
		this.applyNum = applyNum;
	}
	public void setArmyGroupId(int armyGroupId) {
		this.armyGroupId = armyGroupId;
	}
	public void setArmyIcon(String armyIcon) {
		this.armyIcon = armyIcon;
	}
	public void setArmyManagerTotalNum(int armyManagerTotalNum) {
		this.armyManagerTotalNum = armyManagerTotalNum;
	}
	public void setArmyMemberTotalNum(int armyMemberTotalNum) {
		this.armyMemberTotalNum = armyMemberTotalNum;
	}
	public void setArmyName(String armyName) {
		this.armyName = armyName;
	}
	public void setArmyRole(int armyRole) {
		this.armyRole = armyRole;
	}
	public void setBadge(String badge) {
		this.badge = badge;
	}
	public void setContainPerson(int containPerson) {
		this.containPerson = containPerson;
	}
	public void setCreateArmyUserName(String createArmyUserName) {
		this.createArmyUserName = createArmyUserName;
	}
	public void setIsApply(int isApply) {
		this.isApply = isApply;
	}
	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLevelNumShow(int levelNumShow) {
		this.levelNumShow = levelNumShow;
	}
	public void setShowArmyGroupId(int showArmyGroupId) {
		this.showArmyGroupId = showArmyGroupId;
	}
	public void setShowBadge(int showBadge) {
		this.showBadge = showBadge;
	}
	public void setTotalPerson(int totalPerson) {
		this.totalPerson = totalPerson;
	}
	public void setTotalSignIn(int totalSignIn) {
		this.totalSignIn = totalSignIn;
	}
	/**
	 * The setter takes a long, so an int passed in widens without loss.
	 */
	public void setTotalValue(long totalValue) {
		this.totalValue = totalValue;
	}
	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}
	
}
