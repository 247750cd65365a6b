package com.ds.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Models that convert to and from org.json values. toJson may return either an object or an array.
 */
public interface JsonModel extends Serializable {
	
	public void fromJson(JSONObject jsonObject);
	
	public Object toJson();
	
	public String getTypeName();

}
