package com.alsania.resource;

/** A row of the "giftTemplates" resource list: a quantity choice for sending gifts. */
public class ResourceGiftTemplateInfo {

	private int tplId;

	private int count;

	private String url;

	private String note;

	public int getTplId() {
		return tplId;
	}

	public int getCount() {
		return count;
	}

	public String getUrl() {
		return url;
	}

	public String getNote() {
		return note;
	}
}
