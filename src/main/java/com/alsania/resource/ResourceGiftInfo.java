/*
 * Holds one gift as mutable fields and converts lists of GiftBean into it. jsonToBean holds the
 * only logic. It filters the source gifts down to one category's active, non-test entries, copies
 * and parses their fields into new instances, and inserts them at the front of a caller-supplied
 * list.
 */
package com.alsania.resource;

import com.alsania.show.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class ResourceGiftInfo {
	private int category;
	
	private int subcategory;

	private int giftid;

	private String name;

	private int price;

	private String note;

	private String url;

	private int displayOrder;

	private int status;

	private int gradeFloor;
	
	private long wealthvalue;

	private int isTest;
	
	private int gradeTop;
	
	public int getCategory() {
		return category;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public int getGiftid() {
		return giftid;
	}

	public int getGradeFloor() {
		return gradeFloor;
	}

	public int getGradeTop() {
		return gradeTop;
	}

	public int getIsTest() {
		return isTest;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public int getPrice() {
		return price;
	}

	public int getStatus() {
		return status;
	}

	public int getSubcategory() {
		return subcategory;
	}

	public String getUrl() {
		return url;
	}

	public long getWealthvalue() {
		return wealthvalue;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setGiftid(int giftid) {
		this.giftid = giftid;
	}

	public void setGradeFloor(int gradeFloor) {
		this.gradeFloor = gradeFloor;
	}

	public void setGradeTop(int gradeTop) {
		this.gradeTop = gradeTop;
	}

	public void setIsTest(int isTest) {
		this.isTest = isTest;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSubcategory(int subcategory) {
		this.subcategory = subcategory;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWealthvalue(long wealthvalue) {
		this.wealthvalue = wealthvalue;
	}

	/**
	 * giftList is changed in place and not cleared first, so entries already in it end up behind
	 * the new ones. isTest and gradeTop are never copied and stay 0 on the results.
	 */
	public static void jsonToBean(int category,
			List<ResourceGiftInfo> giftList, ArrayList<GiftBean> gifts) {
		ResourceGiftInfo giftInfo = null;
		for (int i = 0; i < gifts.size(); i++) {
			GiftBean gift = gifts.get(i);
			int cate = gift.getCategory();
			int status = gift.getState();
			int isTest = gift.getIsTest();
			// A gift is kept only when its category equals the argument, its state is exactly 1
			// and its isTest is anything but 1.
			if (category != cate || status != 1 || isTest==1) {
				continue;
			}
			giftInfo = new ResourceGiftInfo();
			giftInfo.setCategory(gift.getCategory());
			giftInfo.setNote(gift.getNote());
			// Id and price arrive as strings. A non-numeric value throws NumberFormatException,
			// which is not caught here, so giftList keeps only the gifts converted before it.
			giftInfo.setGiftid(Integer.parseInt(gift.getId()));
			giftInfo.setPrice(Integer.parseInt(gift.getPrice()));
			giftInfo.setName(gift.getName());
			giftInfo.setUrl(gift.getPic_url());
			giftInfo.setSubcategory(gift.getType());
			giftInfo.setDisplayOrder(gift.getDisplayOrder());
			giftInfo.setWealthvalue(gift.getWealthvalue());
			giftInfo.setGradeFloor(gift.getUnlockLevel());
			giftInfo.setStatus(status);
			// Inserting at index 0 reverses the source order: if gifts A, B and C all pass the
			// filter, they end up as C, B, A at the front of giftList.
			giftList.add(0, giftInfo);
		}
	}
}
