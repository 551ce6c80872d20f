/*
 * Stores one preset quick reply: a keyword, the reply text for it, and the id, type, subtype and
 * gender filters. It is filled through either the all-fields constructor or the setters.
 */
package com.alsania.domain;

public class QuickReply {
	private int id;// 保留,一般为0
	/*
	 * 语音快捷回复评论 type为语音评论 默认为0
	 */
	private int type;// 2:语音快捷回复评论
	/*
	 * 语音快捷回复评论 subtype为是否显示在私信的默认列表，0为不显示(默认为语音评论fuid设置)
	 */
	private int subtype;// 0
	private int gender;// 回复用户性别，0表示不限，1表示男，2表示女
	private String key;// 预设关键字
	private String content;// 对应预设关键字的快速回复内容(回复内容)

	/**
	 * Leaves every int at 0, which for gender means any gender, and leaves key and content null.
	 */
	public QuickReply() {
	}

	public QuickReply(int id, int type, int subtype, int gender, String key, String content) {
		this.id = id;
		this.type = type;
		this.subtype = subtype;
		this.gender = gender;
		this.key = key;
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public int getGender() {
		return gender;
	}

	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public int getSubtype() {
		return subtype;
	}

	public int getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public void setType(int type) {
		this.type = type;
	}

}
