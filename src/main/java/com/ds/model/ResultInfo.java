package com.ds.model;

import com.ds.storage.StringDecoder;

import org.json.JSONObject;

public class ResultInfo implements JsonModel {
	
	/**
	 * Stays -1 until a code is read, and is -1 again whenever the key is missing.
	 */
	public int code = -1;
	public String message;
	
	/**
	 * Convert the result info object to json object.
	 * @return the json object.
	 */
	public JSONObject toJsonObject() {
		// Any failure returns null rather than a partial object.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(StringDecoder.decode(701), this.code);
			jsonObject.put(StringDecoder.decode(702), this.message);
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}
	
	/**
	 * Convert json object to result info object.
	 * @param jsonObject the json object.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) {
		try {
			this.code = !jsonObject.isNull(StringDecoder.decode(699)) ? jsonObject.getInt(StringDecoder.decode(699)) : -1;
			// A missing message becomes "" rather than null. Read keys differ from the write keys
			// in toJsonObject.
			this.message = !jsonObject.isNull(StringDecoder.decode(700)) ? jsonObject.getString(StringDecoder.decode(700)) : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @return the type name
	 */
	@Override
	public String getTypeName() {
		return StringDecoder.decode(703);
	}
	
	@Override
	public Object toJson() {
		return this.toJsonObject();	
	}
}
