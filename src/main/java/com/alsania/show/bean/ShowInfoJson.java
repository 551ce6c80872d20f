/*
 * Turns a chat message, the sender name and a relation value into a JSON string with fixed field
 * names, so it can be sent or stored as text.
 */
package com.alsania.show.bean;

import com.alsania.domain.MessageInfo;

import org.json.JSONObject;

public class ShowInfoJson {
	/**
	 * 将消息转换为json字符串，失败时返回空字符串
	 */
	public static String messageToJson(MessageInfo message, String name, int relaton) {
		String jsonString = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("message", message.getMessage());
			jo.put("type", message.getType());
			jo.put("to", message.getTo());
			// Both coordinates are written as the fixed value 33.0, whatever the message holds.
			jo.put("latitude", 33.0);
			jo.put("longitude", 33.0);
            jo.put("name", name);
            jo.put("avatar", message.getAvatar());
            jo.put("url", message.getUrl());
            jo.put("relaton", relaton);
            jo.put("dateline",message.getDateline());
            jo.put("gender",message.getGender());
            jo.put("duration",message.getDuration());
            jo.put("thumburl", message.getThumburl());
            jo.put("giftnote",message.getmGiftNote());
            jo.put("_seq", message.getId());
			jsonString = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonString;
	}
}
