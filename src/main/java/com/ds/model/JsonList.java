package com.ds.model;

import java.util.ArrayList;
import java.util.List;

import com.ds.storage.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps a list of JsonModel items as a JSON array. Parsing needs the Class constructor, because
 * fromJsonArray instantiates itemClass through a public no-argument constructor.
 */
public class JsonList implements JsonModel {

	private List items;
	private Class itemClass;
	
	public JsonList(Class itemClass) {
		this.itemClass = itemClass;
	}
	
	public JsonList(List items) {
		this.items = items;
	}
	
	@SuppressWarnings("unchecked")
	public List getItems() {
		if (this.items == null) {
			this.items = new ArrayList();
		}
		return this.items;
	}
	
	@SuppressWarnings("unchecked")
	public void fromJsonArray(JSONArray jsonArray) {
		try {
			int length = jsonArray.length();
			// The list is replaced before parsing. If an element fails, items keeps only the
			// elements parsed before it.
			this.items = new ArrayList();
			for (int i = 0; i < length; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				JsonModel json = (JsonModel) this.itemClass.newInstance();
				json.fromJson(item);
				this.items.add(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
	
	}

	@Override
	public String getTypeName() {
		// The name comes from the first item, else from a fresh itemClass instance, else from a
		// fixed fallback.
		String typeName = null;
		if (this.items != null && this.items.size() > 0) {
			typeName = ((JsonModel) this.items.get(0)).getTypeName();
		} else {
			if (this.itemClass != null) {
				try {
					return ((JsonModel) this.itemClass.newInstance()).getTypeName();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			typeName = StringDecoder.decode(637);
		}
		return typeName;
	}

	@Override
	public Object toJson() {
		// Any exception, including items never having been set, returns null.
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray();
			int size = this.items.size();
			for (int i = 0; i < size; i++) {
				JsonModel json = (JsonModel) this.items.get(i);
				jsonArray.put(i, json.toJson());
			}
		} catch (Exception e) {
			jsonArray = null;
		}
		return jsonArray;
	}
}
