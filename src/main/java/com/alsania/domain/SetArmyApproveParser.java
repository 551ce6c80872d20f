/*
 * Hands the stored reply to parseStatusOnly3 in app.response.ResponseParser, or returns null when
 * none is stored.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

/**
 * 设定军团的审批方式
 */
public class SetArmyApproveParser extends ResponseParser{

	public SetArmyApproveParser() {
		super(2);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return app.response.ResponseParser.parseStatusOnly3(mResponse);
		}
		return null;
	}	
}
