/*
 * Checks that each model reads its fields from JSON under one set of keys and writes them back
 * under a different set, and that absent or null keys leave fixed defaults. Every key is looked up
 * through StringDecoder by a numeric id, so the test data and the models use the same lookup. The
 * JsonList tests cover a list of AppInfo parsed from an array and written back, and how a type
 * name is chosen when there are no items.
 */
package com.ds.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ds.storage.StringDecoder;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

	private static String key(int id) {
		return StringDecoder.decode(id);
	}

	private static JSONObject appJson(String title, int appId) throws Exception {
		return new JSONObject().put(key(591), title).put(key(593), "http://127.0.0.1/" + title)
				.put(key(596), "en").put(key(597), 2).put(key(606), appId).put(key(607), 7).put(key(821), 9);
	}

	@Test
	public void appInfoReadsItsKeysAndWritesItsOwn() throws Exception {
		AppInfo info = new AppInfo();
		info.fromJson(appJson("Chess", 12));
		assertEquals("Chess", info.title);
		assertEquals("http://127.0.0.1/Chess", info.sign);
		assertEquals("en", info.locale);
		assertEquals(2, info.level);
		assertEquals(12, info.appId);
		assertEquals(7, info.weight);
		assertEquals(9, info.priority);

		// Output keys differ from input keys: title goes out under 609 rather than 591, and appId
		// under 624 rather than 606, while priority uses 821 both ways.
		JSONObject written = info.toJsonObject();
		assertEquals("Chess", written.getString(key(609)));
		assertEquals(12, written.getInt(key(624)));
		assertEquals(9, written.getInt(key(821)));
		assertEquals(key(626), info.getTypeName());
	}

	@Test
	public void appInfoDefaultsForAbsentAndNullKeys() throws Exception {
		AppInfo info = new AppInfo();
		// An explicit JSONObject.NULL title gives a null title, while absent strings become "" and
		// absent ints become -1, except level, which becomes 0.
		info.fromJson(new JSONObject().put(key(591), JSONObject.NULL));
		assertEquals(-1, info.type);
		assertNull(info.title);
		assertEquals("", info.locale);
		assertEquals(0, info.level);
		assertEquals(-1, info.status);
		assertEquals("", info.label);
		assertEquals("", info.description);
		assertEquals(-1, info.appId);
		assertEquals(-1, info.weight);
		assertEquals(-1, info.priority);
	}

	@Test
	public void jsonListParsesAnArrayOfAppsAndWritesItBack() throws Exception {
		JsonList list = new JsonList(AppInfo.class);
		// Two entries, so index 1 ("Notes", appId 2) confirms that order is kept both when parsing
		// and when writing.
		list.fromJsonArray(new JSONArray().put(appJson("Chess", 1)).put(appJson("Notes", 2)));
		assertEquals(2, list.getItems().size());
		assertEquals("Notes", ((AppInfo) list.getItems().get(1)).title);

		JSONArray written = (JSONArray) list.toJson();
		assertEquals(2, written.length());
		assertEquals(2, written.getJSONObject(1).getInt(key(624)));
		assertEquals(key(626), list.getTypeName());
	}

	@Test
	public void jsonListTypeNameWithoutItems() {
		// With no items the type name comes from the class given, or from the list contents: 637
		// for an empty list and 640 for one holding a CountInfo; an empty list writes null rather
		// than an empty array.
		assertEquals(key(626), new JsonList(AppInfo.class).getTypeName());
		assertEquals(key(637), new JsonList(new ArrayList()).getTypeName());
		assertEquals(key(640), new JsonList(Arrays.asList(new CountInfo())).getTypeName());
		assertNull(new JsonList(AppInfo.class).toJson());
	}

	@Test
	public void smallModelsReadTheirKeysAndWriteTheirOwn() throws Exception {
		CountInfo count = new CountInfo();
		// CountInfo reads 639 but writes 638.
		count.fromJson(new JSONObject().put(key(639), 4));
		assertEquals(4, count.count);
		assertEquals(4, count.toJsonObject().getInt(key(638)));

		ResultInfo result = new ResultInfo();
		result.fromJson(new JSONObject().put(key(699), 200).put(key(700), "ok"));
		assertEquals(200, result.code);
		assertEquals("ok", result.message);
		assertEquals("ok", result.toJsonObject().getString(key(702)));

		RetryInfo retry = new RetryInfo();
		retry.fromJson(new JSONObject().put(key(694), 5));
		assertEquals(5, retry.retryCount);
		assertNull(retry.toJson());

		StatInfo stat = new StatInfo();
		// The preset version 4 is replaced by the value under 632, the same key that fills first
		// in the next test.
		stat.version = 4;
		stat.fromJson(new JSONObject().put(key(632), 1).put(key(633), 2).put(key(634), 3).put(key(635), 8));
		assertEquals(3, stat.third);
		assertEquals(1, stat.version);
		assertEquals(2, stat.toJsonObject().getInt(key(629)));
	}

	@Test
	public void smallModelsDefaultsForAbsentKeysAndNullObjects() throws Exception {
		CountInfo count = new CountInfo();
		count.count = 6;
		// A null object leaves count at 6, but an empty object resets it to 0, so absent keys are
		// assigned defaults rather than skipped.
		count.fromJson(null);
		assertEquals(6, count.count);
		count.fromJson(new JSONObject());
		assertEquals(0, count.count);

		ResultInfo result = new ResultInfo();
		result.fromJson(new JSONObject().put(key(699), JSONObject.NULL));
		assertEquals(-1, result.code);
		assertEquals("", result.message);

		RetryInfo retry = new RetryInfo();
		// RetryInfo defaults to 3 when its key is absent, unlike the 0 or -1 defaults elsewhere.
		retry.fromJson(new JSONObject());
		assertEquals(3, retry.retryCount);

		StatInfo stat = new StatInfo();
		stat.fromJson(new JSONObject().put(key(632), 5));
		assertEquals(5, stat.first);
		assertEquals(0, stat.second);
	}
}
