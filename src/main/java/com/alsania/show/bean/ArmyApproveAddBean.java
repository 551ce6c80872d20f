package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 军师审批加入
 */
public class ArmyApproveAddBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int applyDate;
	private String avatar;
	private int disposeDate;
	private String managerNickName;
	private int managerUid;
	private String normallmage;
	private int status;
	private int type;
	private String userNickName;
	private int userUid;
	
	/**
	 * A null json gives an empty list. If json has no "memberDynamicList" array, the list
	 * is also empty. Nothing here throws JSONException,
	 * despite the throws clause.
	 */
	public static ArrayList<ArmyApproveAddBean> jsonToBean(JSONObject json)
			throws JSONException {
		ArrayList<ArmyApproveAddBean> arrayList = new ArrayList<ArmyApproveAddBean>();

		if (null != json) {
			
			JSONArray jsonArray  = json.optJSONArray("memberDynamicList");
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

				ArmyApproveAddBean mArmyHomeInfoBean = new ArmyApproveAddBean();
				JSONObject object = jsonArray.optJSONObject(i);
				mArmyHomeInfoBean.setType(object.optInt("type"));
				mArmyHomeInfoBean.setManagerUid(object.optInt("managerUid"));
				// The JSON key is "normalImage", while the field and setter are spelled
				// normallmage. Keep the key as it is.
				mArmyHomeInfoBean.setNormallmage(object.optString("normalImage"));
				mArmyHomeInfoBean.setManagerNickName(object.optString("managerNickName"));
				mArmyHomeInfoBean.setUserNickName(object.optString("userNickName"));
				// disposeDate and applyDate are read with optInt, so a value outside the int range
				// is narrowed, and a missing key gives 0.
				mArmyHomeInfoBean.setDisposeDate(object.optInt("disposeDate"));
				mArmyHomeInfoBean.setStatus(object.optInt("status"));
				mArmyHomeInfoBean.setAvatar(object.optString("avatar"));
				mArmyHomeInfoBean.setApplyDate(object.optInt("applyDate"));
				mArmyHomeInfoBean.setUserUid(object.optInt("userUid"));
			
				
				// One bean per array item, in array order, with no removal of duplicates.
				arrayList.add(mArmyHomeInfoBean);
			}
		}

		return arrayList;
	}



	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	

	/**
	 * @return the applyDate
	 */
	public int getApplyDate() {
		return applyDate;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * @return the disposeDate
	 */
	public int getDisposeDate() {
		return disposeDate;
	}

	/**
	 * @return the managerNickName
	 */
	public String getManagerNickName() {
		return managerNickName;
	}

	/**
	 * @return the managerUid
	 */
	public int getManagerUid() {
		return managerUid;
	}

	/**
	 * @return the normallmage
	 */
	public String getNormallmage() {
		return normallmage;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the userNickName
	 */
	public String getUserNickName() {
		return userNickName;
	}

	/**
	 * @return the userUid
	 */
	public int getUserUid() {
		return userUid;
	}

	/**
	 * @param applyDate the applyDate to set
	 */
	public void setApplyDate(int applyDate) {
		this.applyDate = applyDate;
	}

	/**
	 * @param avatar the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * @param disposeDate the disposeDate to set
	 */
	public void setDisposeDate(int disposeDate) {
		this.disposeDate = disposeDate;
	}

	/**
	 * @param managerNickName the managerNickName to set
	 */
	public void setManagerNickName(String managerNickName) {
		this.managerNickName = managerNickName;
	}

	/**
	 * @param managerUid the managerUid to set
	 */
	public void setManagerUid(int managerUid) {
		this.managerUid = managerUid;
	}

	/**
	 * @param normallmage the normallmage to set
	 */
	public void setNormallmage(String normallmage) {
		this.normallmage = normallmage;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param userNickName the userNickName to set
	 */
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	/**
	 * @param userUid the userUid to set
	 */
	public void setUserUid(int userUid) {
		this.userUid = userUid;
	}
	
	
	
	
}
