/*
 * Hands the stored reply to parseArmyCreate in app.response.ResponseParser, named in full because
 * the simple name means the base class.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

/**
 * 设置军团公告的json解析
 */
public class SetArmyAnnouncementParser extends ResponseParser{

	public SetArmyAnnouncementParser() {
		super(2);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return app.response.ResponseParser.parseArmyCreate(mResponse);
		}
		return null;
	}	
}
