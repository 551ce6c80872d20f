/*
 * Holds one gift category record as plain mutable fields with paired getters and setters and no
 * logic of its own. Any check on values such as status or the grade floor and top must therefore
 * happen wherever instances are filled or read.
 */
package com.alsania.resource;

public class ResourceGiftCategoryInfo {

	/**
	 * Unset fields keep Java defaults: 0 for every int and null for name.
	 */
	private int id;
	
	private int category;

	private int categoryId;

	private String name;

	private int displayOrder;

	private int status;

	private int gradeFloor;

	private int gradeTop;
	
	public int getCategory() {
		return category;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public int getGradeFloor() {
		return gradeFloor;
	}

	public int getGradeTop() {
		return gradeTop;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setGradeFloor(int gradeFloor) {
		this.gradeFloor = gradeFloor;
	}

	public void setGradeTop(int gradeTop) {
		this.gradeTop = gradeTop;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
