/*
 * Holds a user's score, rank and money totals, parsed from one JSON object by jsonToProfileValue
 * and exposed through plain getters and setters. The parser converts dateline from seconds to a
 * Date. It also derives the spent amount from two other fields, so their setters must run first. A
 * null string gives null. Unparsable text gives an instance with zero numbers and null references.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户魅力值信息
 */
public class ProfileValueInfo {
	private int category;//用户分类
	private int totalscore;//用户魅力值
	private int totalrank;//用户排名
	private String totalrankdesc;//用户排名描述
	private int lasttotalscore;//上一次的魅力值
	private int changescore;//魅力值变化
	private Date dateline;
	private long totalmoney;//用户累计充值金额
	private long spendmoney;//用户累计消费金额
	private int beautychange;//魅力值变化具体情况
	/**
	 * Read from the money key and subtracted from totalmoney to derive spendmoney.
	 */
	private long money;

	public static ProfileValueInfo jsonToProfileValue(String jsonStr) {
		if (null == jsonStr)
			return null;
		ProfileValueInfo info = new ProfileValueInfo();
		try {
			JSONObject json = new JSONObject(jsonStr);
			info.setCategory(json.optInt("category"));
			info.setTotalscore(json.optInt("totalscore"));
			info.setTotalrank(json.optInt("totalrank"));
			info.setTotalrankdesc(json.optString("totalrankdesc"));
			info.setLasttotalscore(json.optInt("last_totalscore"));
			info.setChangescore(json.optInt("changescore"));
			// dateline is read as seconds and multiplied by 1000 for the millisecond Date
			// constructor, so 1500 becomes Date(1500000). A missing key gives 0, which is the
			// epoch.
			long mills = json.optLong("dateline");
			info.setDateline(new Date(1000 * mills));
			info.setTotalmoney(json.optLong("totalmoney"));
			info.setMoney(json.optLong("money"));
			// The spent amount is totalmoney minus money; for example, totalmoney 500 and money
			// 120 give 380. This relies on both setters above having already run.
			info.setSpendmoney(info.getTotalmoney() - info.getMoney());
			info.setBeautychange(json.optInt("beautychange"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	public int getBeautychange() {
		return beautychange;
	}

	public int getCategory() {
		return category;
	}

	public int getChangescore() {
		return changescore;
	}

	public Date getDateline() {
		return dateline;
	}

	public int getLasttotalscore() {
		return lasttotalscore;
	}

	public long getMoney() {
		return money;
	}

	public long getSpendmoney() {
		return spendmoney;
	}

	public long getTotalmoney() {
		return totalmoney;
	}

	public int getTotalrank() {
		return totalrank;
	}

	public String getTotalrankdesc() {
		return totalrankdesc;
	}

	public int getTotalscore() {
		return totalscore;
	}

	public void setBeautychange(int beautychange) {
		this.beautychange = beautychange;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setChangescore(int changescore) {
		this.changescore = changescore;
	}

	public void setDateline(Date dateline) {
		this.dateline = dateline;
	}

	public void setLasttotalscore(int lasttotalscore) {
		this.lasttotalscore = lasttotalscore;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public void setSpendmoney(long spendmoney) {
		this.spendmoney = spendmoney;
	}

	public void setTotalmoney(long totalmoney) {
		this.totalmoney = totalmoney;
	}

	public void setTotalrank(int totalrank) {
		this.totalrank = totalrank;
	}

	public void setTotalrankdesc(String totalrankdesc) {
		this.totalrankdesc = totalrankdesc;
	}

	public void setTotalscore(int totalscore) {
		this.totalscore = totalscore;
	}
}
