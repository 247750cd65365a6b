package com.ds.model;

import com.ds.storage.StringDecoder;

import org.json.JSONObject;

public class CountInfo implements JsonModel {
	
	public int count;
	
	/**
	 * Convert the count info object to json object.
	 * @return the json object.
	 */
	public JSONObject toJsonObject() {
		// A failed put is ignored and the object is still returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringDecoder.decode(638), this.count);
		} catch (Exception e) {
			// ignore
		}
		return jsonObject;
	}
	
	/**
	 * Convert json object to count info object.
	 * @param jsonObject the json object.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) {
		try {
			// A missing or null key gives 0. A null jsonObject is ignored and count stays
			// unchanged.
			this.count = !jsonObject.isNull(StringDecoder.decode(639)) ? jsonObject.getInt(StringDecoder.decode(639)) : 0;
		} catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * @return the type name
	 */
	@Override
	public String getTypeName() {
		return StringDecoder.decode(640);
	}

	@Override
	public Object toJson() {
		return this.toJsonObject();
	}
}
