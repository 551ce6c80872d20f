/*
 * Turns the JSON text for one anchor into a bean of display fields such as names, greetings, a
 * media link, scores and counts. jsonToBean is the only way showId and tickets get a value,
 * because their setters are private. Missing keys fall back to the org.json opt defaults of an
 * empty string or 0. Beans built by jsonToBean never hold a null leave note.
 */
package com.alsania.show.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorBean {
	private String anchor_avatar;
	private String anchor_grade;
	private String anchor_nickname;
	private String anchor_rank;
	private int anchor_uid;
	private String greetings;
	private long hostvalue;
	private String leaveNote;
	private String media_url;
	private int score;
	private int score_up;
	private int showId;
	private int tickets;
	private String welcome;

	/**
	 * Returns null for null input, and also when the text is not a valid JSON object, because the
	 * JSONException is only printed while bean is still null. Callers must check for null. Any
	 * valid object gives a bean.
	 */
	public static AnchorBean jsonToBean(String json) {
		AnchorBean bean = null;
		if (json != null)
			try {
				JSONObject jsonObject = new JSONObject(json);
				bean = new AnchorBean();
				bean.setAnchor_avatar(jsonObject.optString("anchor_avatar"));
				bean.setAnchor_grade(jsonObject.optString("anchor_grade"));
				bean.setAnchor_nickname(jsonObject
						.optString("anchor_nickname"));
				bean.setAnchor_uid(jsonObject.optInt("anchor_uid"));
				bean.setGreetings(jsonObject.optString("greetings"));
				bean.setWelcome(jsonObject.optString("welcome"));
				bean.setAnchor_rank(jsonObject.optString("anchor_rank"));
				bean.setMedia_url(jsonObject.optString("media_url"));
				// The key is "leave_note" with an underscore, and "showid" below is all lower
				// case, so these two keys differ from the field names.
				bean.setLeaveNote(jsonObject.optString("leave_note"));
				bean.setScore(jsonObject.optInt("score"));
				bean.setScore_up(jsonObject.optInt("score_up"));
				// hostvalue is the only value read as a long; the other numbers are read with
				// optInt.
				bean.setHostvalue(jsonObject.optLong("hostvalue"));
				bean.setTickets(jsonObject.optInt("tickets"));
				bean.setShowId(jsonObject.optInt("showid"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		return bean;
	}

	/**
	 * Both null and the literal word "null" become an empty string, which covers a JSON null that
	 * optString returns as "null". Any other text is stored unchanged: "Null" is kept, because
	 * equals is case-sensitive.
	 */
	public void setLeaveNote(String note) {
		if (note == null) {
			leaveNote = "";
			return;
		}
		if (note.equals("null")) {
			leaveNote = "";
			return;
		}
		leaveNote = note;
	}

	private void setShowId(int id) {
		showId = id;
	}

	private void setTickets(int count) {
		tickets = count;
	}

	public String getAnchor_avatar() {
		return anchor_avatar;
	}

	public String getAnchor_grade() {
		return anchor_grade;
	}

	public String getAnchor_nickname() {
		return anchor_nickname;
	}

	public String getAnchor_rank() {
		return anchor_rank;
	}

	public int getAnchor_uid() {
		return anchor_uid;
	}

	public String getGreetings() {
		return greetings;
	}

	public long getHostvalue() {
		return hostvalue;
	}

	public String getLeaveNote() {
		return leaveNote;
	}

	public String getMedia_url() {
		return media_url;
	}

	public int getScore() {
		return score;
	}

	public int getScore_up() {
		return score_up;
	}

	public int getShowId() {
		return showId;
	}

	public int getTickets() {
		return tickets;
	}

	public String getWelcome() {
		return this.welcome;
	}

	public void setAnchor_avatar(String avatar) {
		anchor_avatar = avatar;
	}

	public void setAnchor_grade(String grade) {
		anchor_grade = grade;
	}

	public void setAnchor_nickname(String nickname) {
		anchor_nickname = nickname;
	}

	public void setAnchor_rank(String rank) {
		anchor_rank = rank;
	}

	public void setAnchor_uid(int uid) {
		anchor_uid = uid;
	}

	public void setGreetings(String text) {
		greetings = text;
	}

	public void setHostvalue(long value) {
		hostvalue = value;
	}

	public void setMedia_url(String url) {
		media_url = url;
	}

	public void setScore(int value) {
		score = value;
	}

	public void setScore_up(int value) {
		score_up = value;
	}

	public void setWelcome(String text) {
		welcome = text;
	}


}
