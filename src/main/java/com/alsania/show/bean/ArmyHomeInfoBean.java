package com.alsania.show.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 军团首页信息实体类
 */
public class ArmyHomeInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int memberCount;
	private int armyGroupId;
	private int armyRole;
	private String armyName;
	private int userStatus;

	private int massCount; //群发审批数

	/**
	 * Never returns null. A null json gives a bean with every field at 0 or null, so callers
	 * cannot tell no data apart from zero values.
	 */
	public static ArmyHomeInfoBean jsonToBean(JSONObject json)
			throws JSONException {
		ArmyHomeInfoBean mArmyHomeInfoBean = new ArmyHomeInfoBean();
		if(json !=null){
			mArmyHomeInfoBean.setMemberCount(json.optInt("memberCount"));
			mArmyHomeInfoBean.setArmyGroupId(json.optInt("armyGroupId"));
			mArmyHomeInfoBean.setArmyRole(json.optInt("armyRole"));
			mArmyHomeInfoBean.setArmyName(json.optString("armyName"));
			// massCount is not read from the JSON here. It stays 0 until setMassCount is called.
			mArmyHomeInfoBean.setUserStatus(json.optInt("userStatus"));
		}

		return mArmyHomeInfoBean;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * @return the memberCount
	 */
	public int getMemberCount() {
		return memberCount;
	}

	/**
	 * @return the armyGroupId
	 */
	public int getArmyGroupId() {
		return armyGroupId;
	}

	/**
	 * @return the armyRole
	 */
	public int getArmyRole() {
		return armyRole;
	}

	/**
	 * @return the armyName
	 */
	public String getArmyName() {
		return armyName;
	}

	/**
	 * @return the userStatus
	 */
	public int getUserStatus() {
		return userStatus;
	}

	/**
	 * @param memberCount
	 *            the memberCount to set
	 */
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	/**
	 * @param armyGroupId
	 *            the armyGroupId to set
	 */
	public void setArmyGroupId(int armyGroupId) {
		this.armyGroupId = armyGroupId;
	}

	/**
	 * @param armyRole
	 *            the armyRole to set
	 */
	public void setArmyRole(int armyRole) {
		this.armyRole = armyRole;
	}

	/**
	 * @param armyName
	 *            the armyName to set
	 */
	public void setArmyName(String armyName) {
		this.armyName = armyName;
	}

	/**
	 * @param userStatus
	 *            the userStatus to set
	 */
	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	/**
	 * @return the massCount
	 */
	public int getMassCount() {
		return massCount;
	}

	/**
	 * @param massCount the massCount to set
	 */
	public void setMassCount(int massCount) {
		this.massCount = massCount;
	}

}
