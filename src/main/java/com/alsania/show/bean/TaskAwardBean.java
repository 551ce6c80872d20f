/*
 * Holds one row of a task list and builds those rows from a JSON array named by the caller. For
 * the two known section keys, json2Bean first adds a title-only row. It then adds one filled row
 * per array element, so a list can mix header rows and task rows.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAwardBean {
	private String appJumpUrl;
	private int requirdId;
	private String rewardDesc;
	private int rewardStatus;
	private int sn;
	private String taskDesc;
	private int taskStatus;
	private int userTaskId;
	/**
	 * Set only on header rows built by json2Bean; task rows leave it null.
	 */
	private String taskaward_tile;
	
	/**
	 * Returns an empty list when the key is missing.
	 */
	public static ArrayList<TaskAwardBean> json2Bean(JSONObject response,String item) throws JSONException{
		ArrayList<TaskAwardBean> list = new ArrayList<TaskAwardBean>();
		JSONArray array = response.optJSONArray(item);

		// An absent or empty array adds nothing, not even a header.
		if(array != null && array.length() > 0){
			TaskAwardBean title = new TaskAwardBean();
			// Only "permanentTask" and "dailyTask" get a header, and any other key yields task
			// rows alone. For example, three daily tasks give four rows, with the header at index
			// 0.
			if(item.equals("permanentTask"))
			{
				title.setTaskaward_tile("高级任务");
				list.add(title);
			}else if(item.equals("dailyTask")){
				title.setTaskaward_tile("每日任务");
				list.add(title);
			}
			
			if (array != null && (array.length() > 0)) {
			for(int i = 0; i < array.length();i++){
				TaskAwardBean task = new TaskAwardBean();
				JSONObject json = array.optJSONObject(i);
				// The JSON key "requireId" fills the field spelled requirdId. Missing keys become
				// 0 or the empty string.
				task.setRequirdId(json.optInt("requireId"));
				task.setRewardDesc(json.optString("rewardDesc"));
				task.setRewardStatus(json.optInt("rewardStatus"));
				task.setSn(json.optInt("sn"));
				task.setTaskDesc(json.optString("taskDesc"));
				task.setAppJumpUrl(json.optString("appJumpUrl"));
				task.setTaskStatus(json.optInt("taskStatus"));
				task.setUserTaskId(json.optInt("userTaskId"));
				
				list.add(task);
			}
			}
		}
		return list;
	}
	
	public String getAppJumpUrl() {
		return appJumpUrl;
	}
	public int getRequirdId() {
		return requirdId;
	}
	public String getRewardDesc() {
		return rewardDesc;
	}
	public int getRewardStatus() {
		return rewardStatus;
	}
	public int getSn() {
		return sn;
	}
	public String getTaskDesc() {
		return taskDesc;
	}
	public int getTaskStatus() {
		return taskStatus;
	}
	public String getTaskaward_tile() {
		return taskaward_tile;
	}
	public int getUserTaskId() {
		return userTaskId;
	}
	public void setAppJumpUrl(String appJumpUrl) {
		this.appJumpUrl = appJumpUrl;
	}
	public void setRequirdId(int requirdId) {
		this.requirdId = requirdId;
	}
	public void setRewardDesc(String rewardDesc) {
		this.rewardDesc = rewardDesc;
	}
	public void setRewardStatus(int rewardStatus) {
		this.rewardStatus = rewardStatus;
	}
	public void setSn(int sn) {
		this.sn = sn;
	}
	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}
	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}
	public void setTaskaward_tile(String taskaward_tile) {
		this.taskaward_tile = taskaward_tile;
	}
	public void setUserTaskId(int userTaskId) {
		this.userTaskId = userTaskId;
	}
	
	
}
