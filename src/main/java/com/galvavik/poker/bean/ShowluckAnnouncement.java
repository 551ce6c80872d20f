package com.galvavik.poker.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A plain data holder for an announcement. Its fields are set either through the full constructor
 * or through the setters after the no-argument constructor.
 */
public class ShowluckAnnouncement implements Serializable {

	/**
	 * The id is boxed and stays null until setId is called; the full constructor never sets it.
	 */
	private Integer id;
	private int sourceId;
	private String title;
	private String content;
	private int times;
	private int instance;
	private int contentType;
	private String contentUrl;
	private String confirmUrl;
	private String confirmText;
	private int confirmActionid;
	private String cancelUrl;
	private String cancelText;
	private int cancelActionid;
	private String parameters;
	private int receiverUid;
	private int expireDate;
	private int sendDate;
	private int state;

	/**
	 * 构造函数
	 *
	 */
	public ShowluckAnnouncement(int sourceId,
			String title,
			String content,
			int times,
			int instance,
			int contentType,
			String contentUrl,
			String confirmUrl,
			String confirmText,
			int confirmActionid,
			String cancelUrl,
			String cancelText,
			int cancelActionid,
			String parameters,
			int receiverUid,
			int expireDate,
			int sendDate,
			int state) 
	{
		this.sourceId = sourceId;
		this.title = title;
		this.content = content;
		this.times = times;
		this.instance = instance;
		this.contentType = contentType;
		this.contentUrl = contentUrl;
		this.confirmUrl = confirmUrl;
		this.confirmText = confirmText;
		this.confirmActionid = confirmActionid;
		this.cancelUrl = cancelUrl;
		this.cancelText = cancelText;
		this.cancelActionid = cancelActionid;
		this.parameters = parameters;
		this.receiverUid = receiverUid;
		this.expireDate = expireDate;
		this.sendDate = sendDate;
		this.state = state;
	}
	
	/**
	 * Only the id is printed, so two announcements with different content can print the same way,
	 * and an unsaved one prints a null id.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("id", getId()).toString();
	}
	
	/**
	 * Leaves every field at its default: null for references and the id, 0 for the int fields.
	 * Used when values are filled in later through the setters.
	 */
	public ShowluckAnnouncement() {
	}

	/**
	 * @return the cancelActionid
	 */
	public int getCancelActionid() {
		return cancelActionid;
	}
	/**
	 * @return the cancelText
	 */
	public String getCancelText() {
		return cancelText;
	}
	/**
	 * @return the cancelUrl
	 */
	public String getCancelUrl() {
		return cancelUrl;
	}
	/**
	 * @return the confirmActionid
	 */
	public int getConfirmActionid() {
		return confirmActionid;
	}
	/**
	 * @return the confirmText
	 */
	public String getConfirmText() {
		return confirmText;
	}
	/**
	 * @return the confirmUrl
	 */
	public String getConfirmUrl() {
		return confirmUrl;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @return the contentType
	 */
	public int getContentType() {
		return contentType;
	}
	/**
	 * @return the contentUrl
	 */
	public String getContentUrl() {
		return contentUrl;
	}
	/**
	 * @return the expireDate
	 */
	public int getExpireDate() {
		return expireDate;
	}
	/**
	 * @return the id
	 */
	public Integer getId() {
		// May be null; callers that unbox it must check first.
		return id;
	}
	/**
	 * @return the instance
	 */
	public int getInstance() {
		return instance;
	}
	/**
	 * @return the parameters
	 */
	public String getParameters() {
		return parameters;
	}
	/**
	 * @return the receiverUid
	 */
	public int getReceiverUid() {
		return receiverUid;
	}
	/**
	 * @return the sendDate
	 */
	public int getSendDate() {
		return sendDate;
	}
	/**
	 * @return the sourceId
	 */
	public int getSourceId() {
		return sourceId;
	}
	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}
	/**
	 * @return the times
	 */
	public int getTimes() {
		return times;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param cancelActionid the cancelActionid to set
	 */
	public void setCancelActionid(int cancelActionid) {
		this.cancelActionid = cancelActionid;
	}
	/**
	 * @param cancelText the cancelText to set
	 */
	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}
	/**
	 * @param cancelUrl the cancelUrl to set
	 */
	public void setCancelUrl(String cancelUrl) {
		this.cancelUrl = cancelUrl;
	}
	/**
	 * @param confirmActionid the confirmActionid to set
	 */
	public void setConfirmActionid(int confirmActionid) {
		this.confirmActionid = confirmActionid;
	}
	/**
	 * @param confirmText the confirmText to set
	 */
	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}
	/**
	 * @param confirmUrl the confirmUrl to set
	 */
	public void setConfirmUrl(String confirmUrl) {
		this.confirmUrl = confirmUrl;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	/**
	 * @param contentUrl the contentUrl to set
	 */
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	/**
	 * @param expireDate the expireDate to set
	 */
	public void setExpireDate(int expireDate) {
		this.expireDate = expireDate;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * @param instance the instance to set
	 */
	public void setInstance(int instance) {
		this.instance = instance;
	}
	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
	/**
	 * @param receiverUid the receiverUid to set
	 */
	public void setReceiverUid(int receiverUid) {
		this.receiverUid = receiverUid;
	}
	/**
	 * @param sendDate the sendDate to set
	 */
	public void setSendDate(int sendDate) {
		this.sendDate = sendDate;
	}
	/**
	 * @param sourceId the sourceId to set
	 */
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * @param times the times to set
	 */
	public void setTimes(int times) {
		this.times = times;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
