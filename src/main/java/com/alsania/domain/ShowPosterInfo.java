/*
 * Describes one poster, built from JSON by two jsonToBean overloads that read different keys. The
 * string version reads activity_start_date, activity_end_date, activity_status and app_url. The
 * JSONObject version reads startDate, endDate and redirectUrl, and also turns comma-separated room
 * lists into integer lists. Only the JSONObject version fills the room lists, so after the string
 * version their getters return null. The position field serves as the type returned by getType and
 * is tested by isTopPoster.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPosterInfo implements Serializable{

	/**
	 * 展示海报信息
	 */

	private static final long serialVersionUID = 1L;

	private int id; // 首页轮播ID
	private int position;
	private ArrayList<Integer> excludedRooms;
	private ArrayList<Integer> includedRooms;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns position, the same field setPosition writes; there is no separate type field.
	 */
	public int getType() {
		return this.position;
	}

	public void setPosition(int type) {
		this.position = type;
	}

	public ArrayList<Integer> getExcludedRooms() {
		return excludedRooms;
	}

	public void setExcludedRooms(ArrayList<Integer> excludedRooms) {
		this.excludedRooms = excludedRooms;
	}

	public ArrayList<Integer> getIncludedRooms() {
		return includedRooms;
	}

	public void setIncludedRooms(ArrayList<Integer> includedRooms) {
		this.includedRooms = includedRooms;
	}

	private String image; // 首页轮播大图URL

	private String title; // 首页轮播标题

	private int has_banner;

	private String ref_html; // H5跳转路径

	private String ref_banner_html; // H5跳转路径

	private int display_order; // 展示顺序

	private String app_url; // app展示页面

	private long activity_start_date; // 活动开始时间

	private long activity_end_date; // 活动结束时间

	private int activity_status; // 活动状态

	private String redirectUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getHas_banner() {
		return has_banner;
	}

	public void setHas_banner(int has_banner) {
		this.has_banner = has_banner;
	}

	public String getRef_html() {
		return ref_html;
	}

	public void setRef_html(String ref_html) {
		this.ref_html = ref_html;
	}

	public String getRef_banner_html() {
		return ref_banner_html;
	}

	public void setRef_banner_html(String ref_banner_html) {
		this.ref_banner_html = ref_banner_html;
	}

	public int getDisplay_order() {
		return display_order;
	}

	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public long getActivity_start_date() {
		return activity_start_date;
	}

	public void setActivity_start_date(long activity_start_date) {
		this.activity_start_date = activity_start_date;
	}

	public long getActivity_end_date() {
		return activity_end_date;
	}

	public void setActivity_end_date(long activity_end_date) {
		this.activity_end_date = activity_end_date;
	}

	public int getActivity_status() {
		return activity_status;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setActivity_status(int activity_status) {
		this.activity_status = activity_status;
	}

	/**
	 * Position 0 marks a top poster, so a poster parsed without a "position" key, which optInt
	 * reads as 0, counts as top.
	 */
	public boolean isTopPoster() {
		return position == 0;
	}

	/**
	 * Returns null only for null input; invalid JSON still returns an object with every field at
	 * its default, since the JSONObject constructor throws before any setter runs.
	 */
	public static ShowPosterInfo jsonToBean(String json) {
		ShowPosterInfo info = null;
		if (json != null) {
			info = new ShowPosterInfo();
			try {
				JSONObject object = new JSONObject(json);
				info.setId(object.optInt("id"));
				info.setImage(object.optString("image"));
				info.setRef_html(object.optString("ref_html"));
				info.setDisplay_order(object.optInt("display_order"));
				info.setTitle(object.optString("title"));
				info.setActivity_start_date(object.optLong("activity_start_date"));
				info.setActivity_end_date(object.optLong("activity_end_date"));
				info.setActivity_status(object.optInt("activity_status"));
				info.setApp_url(object.optString("app_url"));
				info.setHas_banner(object.optInt("has_banner"));
				info.setRef_banner_html(object.optString("ref_banner_html"));
				info.setPosition(object.optInt("position"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * The object must be non-null. Unlike the string overload, this one declares no checked
	 * exception and leaves activity_status and app_url at their defaults.
	 */
	public static ShowPosterInfo jsonToBean(JSONObject object) {
		ShowPosterInfo info = new ShowPosterInfo();
		info.setId(object.optInt("id"));
		info.setImage(object.optString("image"));
		info.setTitle(object.optString("title"));
		info.setActivity_start_date(object.optLong("startDate"));
		info.setActivity_end_date(object.optLong("endDate"));
		info.setRef_html(object.optString("ref_html"));
		info.setDisplay_order(object.optInt("display_order"));
		info.setHas_banner(object.optInt("has_banner"));
		info.setRef_banner_html(object.optString("ref_banner_html"));
		info.setRedirectUrl(object.optString("redirectUrl"));
		String excludedRooms = object.optString("excludedRooms");
		info.setPosition(object.optInt("position"));

		// 房间号以逗号分隔
		ArrayList<Integer> excludedRoomIds = new ArrayList<>();
		// TextUtils.isEmpty treats null and "" alike, so a missing key gives an empty list rather
		// than null. Each piece must be a plain integer: "101,202" gives [101, 202], while "101,
		// 202" throws NumberFormatException on " 202".
		if (!TextUtils.isEmpty(excludedRooms)) {
			String[] ss = excludedRooms.split(",");
			for (int i = 0; i < ss.length; i++) {
				excludedRoomIds.add(Integer.parseInt(ss[i]));
			}
		}

		String includedRooms = object.optString("includedRooms");
		ArrayList<Integer> includedRoomIds = new ArrayList<>();
		// Parsed the same way as the excluded list; a trailing comma, as in "7,8,", is harmless
		// because split drops trailing empty strings, giving [7, 8].
		if (!TextUtils.isEmpty(includedRooms)) {
			String[] ss = includedRooms.split(",");
			for (int i = 0; i < ss.length; i++) {
				includedRoomIds.add(Integer.parseInt(ss[i]));
			}
		}
		// Both lists are set even when empty, so callers of this overload can iterate without a
		// null check.
		info.setExcludedRooms(excludedRoomIds);
		info.setIncludedRooms(includedRoomIds);
		return info;
	}
}
