package com.ds.model;

import com.ds.storage.StringDecoder;

import org.json.JSONObject;

public class RetryInfo implements JsonModel {
	
	public int retryCount;
	
	@Override
	public void fromJson(JSONObject jsonObject) {
		try {
			// A missing or null key defaults to 3. toJson always returns null, so this model is
			// only read.
			this.retryCount = !jsonObject.isNull(StringDecoder.decode(694)) ? jsonObject.getInt(StringDecoder.decode(694)) : 3;
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public String getTypeName() {
		return StringDecoder.decode(695);
	}

	@Override
	public Object toJson() {
		return null;
	}
}
