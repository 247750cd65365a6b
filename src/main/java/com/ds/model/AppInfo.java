package com.ds.model;

import com.ds.storage.StringDecoder;

import org.json.JSONObject;

/**
 * Plain data holder. Field defaults apply until fromJson overwrites them.
 */
public class AppInfo implements JsonModel {
	
	public int type;
	public String title;
	public String packageName;
	public String sign;
	public String summary;
	public String icon;
	public String locale;
	public int level = 0;
	public int status;
	public String content;
	public String path;
	public String token;
	public String url;
	public String label;
	public String imageUrl;
	public String description;
	public int appId;
	public boolean enabled = false;
	public boolean visible = false;
	public boolean debug = false;
	public int priority = -1;
	public int weight = 0;


	/**
	 * Convert json object to app info object.
	 * @param jsonObject the json object.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// Read keys use different string indices from the write keys in toJsonObject; only
				// priority shares one. Keep both lists in step. Absent or null keys give -1 for
				// numbers except level (0), null for most strings, and "" for locale, label and
				// description. An exception on any key skips the remaining fields.
				type = !jsonObject.isNull(StringDecoder.decode(590)) ? jsonObject.getInt(StringDecoder.decode(590)) : -1;
				title = !jsonObject.isNull(StringDecoder.decode(591)) ? jsonObject.getString(StringDecoder.decode(591)) : null;
				packageName = !jsonObject.isNull(StringDecoder.decode(592)) ? jsonObject.getString(StringDecoder.decode(592)) : null;
				sign = !jsonObject.isNull(StringDecoder.decode(593)) ? jsonObject.getString(StringDecoder.decode(593)) : null;
				summary = !jsonObject.isNull(StringDecoder.decode(594)) ? jsonObject.getString(StringDecoder.decode(594)) : null;
				icon = !jsonObject.isNull(StringDecoder.decode(595)) ? jsonObject.getString(StringDecoder.decode(595)) : null;
				locale = !jsonObject.isNull(StringDecoder.decode(596)) ? jsonObject.getString(StringDecoder.decode(596)) : "";
				level = !jsonObject.isNull(StringDecoder.decode(597)) ? jsonObject.getInt(StringDecoder.decode(597)) : 0;
				status = !jsonObject.isNull(StringDecoder.decode(598)) ? jsonObject.getInt(StringDecoder.decode(598)) : -1;
				content = !jsonObject.isNull(StringDecoder.decode(599)) ? jsonObject.getString(StringDecoder.decode(599)) : null;
				path = !jsonObject.isNull(StringDecoder.decode(600)) ? jsonObject.getString(StringDecoder.decode(600)) : null;
				token = !jsonObject.isNull(StringDecoder.decode(601)) ? jsonObject.getString(StringDecoder.decode(601)) : null;
				url = !jsonObject.isNull(StringDecoder.decode(602)) ? jsonObject.getString(StringDecoder.decode(602)) : null;
				label = !jsonObject.isNull(StringDecoder.decode(603)) ? jsonObject.getString(StringDecoder.decode(603)) : "";
				imageUrl = !jsonObject.isNull(StringDecoder.decode(604)) ? jsonObject.getString(StringDecoder.decode(604)) : null;
				description = !jsonObject.isNull(StringDecoder.decode(605)) ? jsonObject.getString(StringDecoder.decode(605)) : "";
				appId = !jsonObject.isNull(StringDecoder.decode(606)) ? jsonObject.getInt(StringDecoder.decode(606)) : -1;
				// weight becomes -1 when the key is missing, while a new object starts at 0.
				weight = !jsonObject.isNull(StringDecoder.decode(607)) ? jsonObject.getInt(StringDecoder.decode(607)) : -1;
				// enabled, visible and debug are never read from or written to JSON.
				priority = !jsonObject.isNull(StringDecoder.decode(821)) ? jsonObject.getInt(StringDecoder.decode(821)) : -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Convert the AppInfo object to json object.
	 * @return the json object.
	 */
	public JSONObject toJsonObject() {
		// Any failure returns null rather than a partial object.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(StringDecoder.decode(608), this.type);
			jsonObject.put(StringDecoder.decode(609), this.title);
			jsonObject.put(StringDecoder.decode(610), this.packageName);
			jsonObject.put(StringDecoder.decode(611), this.sign);
			jsonObject.put(StringDecoder.decode(612), this.summary);
			jsonObject.put(StringDecoder.decode(613), this.icon);
			jsonObject.put(StringDecoder.decode(614), this.locale);
			jsonObject.put(StringDecoder.decode(615), this.level);
			jsonObject.put(StringDecoder.decode(616), this.status);
			jsonObject.put(StringDecoder.decode(617), this.content);
			jsonObject.put(StringDecoder.decode(618), this.path);
			jsonObject.put(StringDecoder.decode(619), this.token);
			jsonObject.put(StringDecoder.decode(620), this.url);
			jsonObject.put(StringDecoder.decode(621), this.label);
			jsonObject.put(StringDecoder.decode(622), this.imageUrl);
			jsonObject.put(StringDecoder.decode(623), this.description);
			jsonObject.put(StringDecoder.decode(624), this.appId);
			jsonObject.put(StringDecoder.decode(625), this.weight);
			jsonObject.put(StringDecoder.decode(821), this.priority);
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}
	
	/**
	 * @return the type name
	 */
	@Override
	public String getTypeName() {
		return StringDecoder.decode(626);
	}
	
	@Override
	public Object toJson() {
		return this.toJsonObject();
	}
}
