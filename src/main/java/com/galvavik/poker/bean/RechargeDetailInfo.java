/*
 * Serializable data holder for a recharge exchange: card number and password, result code and
 * message, order id, product, device and app details, channel, and a list of RechargeValue price
 * entries. String fields start as "", and recharge_list starts null. The numeric fields are
 * Integer, but their getters return int.
 */
package com.galvavik.poker.bean;

import java.io.Serializable;
import java.util.List;

public class RechargeDetailInfo implements Serializable
{
	
	private String cardno="";
	private String password ="";
	/**
	 * Integer fields stay null until set; their int getters unbox, so reading one before it is set
	 * throws NullPointerException.
	 */
	private Integer ret;
	private String retmsg="";
	private String actiontime="";
	private String orderid ="";//获得订单的id
	private Integer type;
	private Integer productid;
	private String client_name="";
	private Integer fuid;
	private Integer terminal;
	private Integer skeyver;
	private String imei="";
	private String imsi="";
	private String macaddr="";
	private String appver="";
	private String sysver="";
	private Integer latitude;
	private Integer longitude;
	private String devicetoken="";
	private String channelid="";
	/**
	 * Stored by reference; the setter and getter pass the same list through.
	 */
	private List<RechargeValue> recharge_list;//充值卡种类和价格列表数组。
	/**
	 * Boxed overload: passing null stores null, which the int getter later cannot unbox.
	 */
	public void setFuid(Integer Fuid)
	{
		this.fuid=Fuid;
	}
	public void setProductid(Integer productId)
	{
		this.productid=productId;
	}
	public void setRet(Integer ret)
	{
		this.ret=ret;
	}
	public void setType(Integer type)
	{
		this.type=type;
		
	}
	/**
	 * Primitive overload: a call with an int literal binds here, and the value is autoboxed into
	 * the Integer field.
	 */
	public void setFuid(int Fuid)
	{
		this.fuid=Fuid;
	}
	public void setProductid(int productId)
	{
		this.productid=productId;
	}
	public void setRet(int ret)
	{
		this.ret=ret;
	}
	public void setType(int type)
	{
		this.type=type;
		
	}
	public String getActiontime() {
		return actiontime;
	}
	public String getAppver() {
		return appver;
	}
	public String getCardno() {
		return cardno;
	}
	public String getChannelid() {
		return channelid;
	}
	public String getClient_name() {
		return client_name;
	}
	public String getDevicetoken() {
		return devicetoken;
	}
	/**
	 * Unboxes fuid and throws NullPointerException if it was never set; the other int getters
	 * behave the same way.
	 */
	public int getFuid() {
		return fuid;
	}
	public String getImei() {
		return imei;
	}
	public String getImsi() {
		return imsi;
	}
	public int getLatitude() {
		return latitude;
	}
	public int getLongitude() {
		return longitude;
	}
	public String getMacaddr() {
		return macaddr;
	}
	public String getOrderid() {
		return orderid;
	}
	public String getPassword() {
		return password;
	}
	public int getProductid() {
		return productid;
	}
	public List<RechargeValue> getRecharge_list() {
		return recharge_list;
	}
	public int getRet() {
		return ret;
	}
	public String getRetmsg() {
		return retmsg;
	}
	public int getSkeyver() {
		return skeyver;
	}
	public String getSysver() {
		return sysver;
	}
	public int getTerminal() {
		return terminal;
	}
	public int getType() {
		return type;
	}
	public void setActiontime(String actiontime) {
		this.actiontime = actiontime;
	}
	public void setAppver(String appver) {
		this.appver = appver;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}
	public void setClient_name(String clientName) {
		this.client_name = clientName;
	}
	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	/**
	 * Coordinates are kept as whole ints, so any scaling is up to the caller.
	 */
	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}
	public void setMacaddr(String macaddr) {
		this.macaddr = macaddr;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setRecharge_list(List<RechargeValue> rechargeList) {
		this.recharge_list = rechargeList;
	}
	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}
	public void setSkeyver(int skeyver) {
		this.skeyver = skeyver;
	}
	public void setSysver(String sysver) {
		this.sysver = sysver;
	}
	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}
	
	
}
