package com.ds.model;

import com.ds.storage.StringDecoder;

import org.json.JSONObject;

public class StatInfo implements JsonModel {
	
	public int first;
	public int second;
	public int third;
	public int version = 1;

	/**
	 * @return the json object.
	 */
	public JSONObject toJsonObject() {
		// A failed put is ignored, and the object is still returned with the keys put so far.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringDecoder.decode(628), this.first);
			jsonObject.put(StringDecoder.decode(629), this.second);
			jsonObject.put(StringDecoder.decode(630), this.third);
			jsonObject.put(StringDecoder.decode(631), this.version);
		} catch (Exception e) {
			// ignore
		}
		return jsonObject;
	}
	
	/**
	 * Convert json object to statistic info object.
	 * @param jsonObject the json object.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) {
		try {
			// A null jsonObject throws inside the try and is ignored, leaving fields unchanged.
			// Missing keys become 0. Read keys differ from the write keys in toJsonObject.
			this.first = !jsonObject.isNull(StringDecoder.decode(632)) ? jsonObject.getInt(StringDecoder.decode(632)) : 0;
			this.second = !jsonObject.isNull(StringDecoder.decode(633)) ? jsonObject.getInt(StringDecoder.decode(633)) : 0;
			this.third = !jsonObject.isNull(StringDecoder.decode(634)) ? jsonObject.getInt(StringDecoder.decode(634)) : 0;
			// The version is not read from the json; it is always 1.
			this.version = 1;
		} catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * @return the type name
	 */
	@Override
	public String getTypeName() {
		return StringDecoder.decode(636);
	}
	
	@Override
	public Object toJson() {
		return this.toJsonObject();
	}
}
