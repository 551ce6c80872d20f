/*
 * Holds one user's closeness standing as plain serializable data: display profile, grade with its
 * icon, closeness count, level, next level, rank and the total needed to upgrade. Values come
 * either all at once through the twelve-argument constructor or one at a time through setters. No
 * method checks or derives any value, so closeness, progress and the upgrade total agree only as
 * far as the caller makes them.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class AffinityAnnBean implements Serializable {
	private String nickName;
	private String avatar;
	private int grade;
	private String gradeIconUrl; //等级图标
	private int closeness;		//亲密度数字
	private int closenessLevel;	//亲密度等级
	private int nextLevel;		//下一级等级
	private int rank;			//排名
	private int uid;
	private int closenessToUpgrade;	//升级所需总亲密度
	/**
	 * Stored exactly as given; nothing here computes it from closeness and closenessToUpgrade.
	 */
	private int progress;
	/**
	 * Kept apart from uid; both stay 0 after the no-argument constructor until their setters run.
	 */
	private int targetUid;
	
	public AffinityAnnBean() {
		super();
	}

	/**
	 * Arguments follow the field order. Many neighbouring parameters share the int type
	 * (closeness, closenessLevel, nextLevel, rank, uid, closenessToUpgrade, progress, targetUid),
	 * so swapping two still compiles and stores the wrong numbers.
	 */
	public AffinityAnnBean(String nickName, String avatar, int grade,
			String gradeIconUrl, int closeness, int closenessLevel,
			int nextLevel, int rank, int uid, int closenessToUpgrade,
			int progress, int targetUid) {
		super();
		this.nickName = nickName;
		this.avatar = avatar;
		this.grade = grade;
		this.gradeIconUrl = gradeIconUrl;
		this.closeness = closeness;
		this.closenessLevel = closenessLevel;
		this.nextLevel = nextLevel;
		this.rank = rank;
		this.uid = uid;
		this.closenessToUpgrade = closenessToUpgrade;
		this.progress = progress;
		this.targetUid = targetUid;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getCloseness() {
		return closeness;
	}

	public int getClosenessLevel() {
		return closenessLevel;
	}

	public int getClosenessToUpgrade() {
		return closenessToUpgrade;
	}

	public int getGrade() {
		return grade;
	}

	public String getGradeIconUrl() {
		return gradeIconUrl;
	}

	public int getNextLevel() {
		return nextLevel;
	}

	public String getNickName() {
		return nickName;
	}

	public int getProgress() {
		return progress;
	}

	public int getRank() {
		return rank;
	}

	public int getTargetUid() {
		return targetUid;
	}

	public int getUid() {
		return uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCloseness(int closeness) {
		this.closeness = closeness;
	}

	public void setClosenessLevel(int closenessLevel) {
		this.closenessLevel = closenessLevel;
	}

	public void setClosenessToUpgrade(int closenessToUpgrade) {
		this.closenessToUpgrade = closenessToUpgrade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setGradeIconUrl(String gradeIconUrl) {
		this.gradeIconUrl = gradeIconUrl;
	}

	public void setNextLevel(int nextLevel) {
		this.nextLevel = nextLevel;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setTargetUid(int targetUid) {
		this.targetUid = targetUid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
