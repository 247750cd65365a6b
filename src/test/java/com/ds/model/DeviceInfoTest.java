/*
 * Tests that DeviceInfo reads identifiers, the network type, the SIM operator, the package name
 * and the screen width from Robolectric's shadowed services. It also checks that these are written
 * under keys built by StringDecoder and that fields are read back from JSON. Before each test a
 * device id, an Android ID and Wi-Fi connection info are set. The static sdkKey is captured when
 * each test object is built and restored after each test, since fromJson overwrites it.
 */
package com.ds.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ds.storage.StringDecoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	private Application context;
	/**
	 * Captured when the test object is built, which JUnit does for every test, and so before any
	 * fromJson call changes it.
	 */
	private String sdkKey = DeviceInfo.sdkKey;

	/**
	 * JSON keys are named by their StringDecoder id, so the assertions never spell them out.
	 */
	private static String key(int id) {
		return StringDecoder.decode(id);
	}

	@Before
	public void setUpDevice() {
		context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}

	@After
	public void restoreSdkKey() {
		DeviceInfo.sdkKey = sdkKey;
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void readsTheDeviceAndWritesItsKeys() throws Exception {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		// The type name is set directly, because NetworkUtils.getNetworkType returns getTypeName
		// and the test expects "WIFI".
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity()).setActiveNetworkInfo(wifi);
		DeviceInfo info = new DeviceInfo(context);
		assertEquals("356938035643809", info.imei);
		assertEquals("9774d56d682e549c", info.androidId);
		assertEquals("0a:1b:2c:3d:4e:5f", info.mac);
		assertEquals("WIFI", info.networkType);
		assertEquals("310260", info.simOperator);
		assertEquals(context.getPackageName(), info.packageName);
		assertEquals(context.getResources().getDisplayMetrics().widthPixels, info.screenWidth);

		JSONObject json = info.toJsonObject();
		assertEquals("356938035643809", json.getString(key(646)));
		assertEquals("WIFI", json.getString(key(643)));
		assertEquals(info.screenWidth, json.getInt(key(654)));
		// Key 642 holds the text decoded from id 106, which no device setting in this test
		// supplies.
		assertEquals(key(106), json.getString(key(642)));
	}

	@Test
	public void withoutANetworkOrSimTheTypeIsNullAndOperatorEmpty() {
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		DeviceInfo info = new DeviceInfo(context);
		assertNull(info.networkType);
		// The two absences differ: a missing network gives null, while a missing SIM operator
		// gives an empty string.
		assertEquals("", info.simOperator);
	}

	@Test
	public void fromJsonReadsItsKeys() throws Exception {
		DeviceInfo info = new DeviceInfo(context);
		JSONObject json = new JSONObject().put(key(676), "key").put(key(677), "LTE").put(key(684), 320)
				.put(key(685), 1.5).put(key(692), 7);
		// The JSON text is saved so the next assertion can show that fromJson leaves the object
		// unchanged.
		String received = json.toString();
		info.fromJson(json);
		assertEquals(received, json.toString());
		// sdkKey is static, so this value would carry over into later tests without restoreSdkKey.
		assertEquals("key", DeviceInfo.sdkKey);
		assertEquals("LTE", info.networkType);
		assertEquals(320, info.densityDpi);
		assertEquals(1.5, info.latitude, 0);
		assertEquals(7, info.versionCode);
		// fromJson sets fields missing from the JSON to null or 0, dropping the device id and
		// screen width the constructor had read.
		assertNull(info.imei);
		assertEquals(0, info.screenWidth);
	}
}
