/*
 * Mutable holder for one video cell: a name, a url and a room id, the cell's list and item
 * positions, and the room data behind it.
 */
package com.alsania.show.bean;

/**
 * 视图上的每一个view
 */

public class VideoItem {
	private String name;
	private String url;
	private int roomId;
	private int listViewPosition;
	private int itemPosition;
	/**
	 * The setter stores the given reference, so later changes to that object show through
	 * getRoomInfo.
	 */
	private AttentionRoomInfo roomInfo;

	public int getItemPosition() {
		return itemPosition;
	}

	public int getListViewPosition() {
		return listViewPosition;
	}

	public String getName() {
		return name;
	}

	public int getRoomId() {
		return roomId;
	}

	public AttentionRoomInfo getRoomInfo() {
		return roomInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setItemPosition(int itemPosition) {
		this.itemPosition = itemPosition;
	}

	public void setListViewPosition(int listViewPosition) {
		this.listViewPosition = listViewPosition;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setRoomInfo(AttentionRoomInfo roomInfo) {
		this.roomInfo = roomInfo;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
