package com.ds.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ds.storage.NetworkUtils;
import com.ds.storage.StorageHelper;
import com.ds.storage.StringDecoder;

import org.json.JSONObject;

/**
 * Device and app info, including location fields.
 */
public class DeviceInfo implements JsonModel {
	
	/**
	 * Static, so it is shared by every instance. fromJson overwrites it for all of them, and a
	 * missing key sets it to null.
	 */
	public static String sdkKey = StringDecoder.decode(106);
	public String networkType;
	public String mac;
	public String androidId;
	public String imei;
	public String deviceModel;
	public String sdkVersion;
	public String simOperator;
	public int densityDpi;
	public double latitude;
	public double longitude;
	public String address;
	public int screenWidth;
	public int screenHeight;
	public String packageName;
	public String versionName;
	public int versionCode;
	
	/**
	 * getDeviceId needs the phone-state permission; without it a SecurityException escapes this
	 * constructor. latitude, longitude and address are not set here and stay 0, 0 and null.
	 */
	public DeviceInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		this.androidId = StorageHelper.getAndroidId(context);
		this.imei = tm.getDeviceId();
		this.mac = NetworkUtils.getMacAddress(context);
		// Joins Build.PRODUCT and Build.MODEL with a separator string.
		this.deviceModel = Build.PRODUCT + StringDecoder.decode(641) + Build.MODEL;
		this.sdkVersion = Build.VERSION.SDK;
		this.packageName = context.getPackageName();
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Screen size is read once here, so it reflects the orientation at construction time.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		this.densityDpi = displayMetrics.densityDpi;
		this.screenWidth = displayMetrics.widthPixels;
		this.screenHeight = displayMetrics.heightPixels;
		
		PackageManager packageManager = context.getPackageManager();
		PackageInfo info;
		try {
			// With flag 0 only basic package fields are returned. A NameNotFoundException leaves
			// versionName null and versionCode 0.
			info = packageManager.getPackageInfo(context.getPackageName(), 0);
			this.versionName = info.versionName;
			this.versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		this.networkType = NetworkUtils.getNetworkType(context);
		simOperator = tm.getSimOperator();
		// simOperator is never null after construction; an unknown value becomes "".
		if (simOperator == null) {
			simOperator = "";
		}
	}
	
	/**
	 * Convert a DeviceInfo object to a json object.
	 * @return the json object.
	 */
	public JSONObject toJsonObject() {
		// Write keys differ from the read keys in fromJson; keep both lists in step with the
		// fields. A failed put is logged, and the object is returned with the keys put so far.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringDecoder.decode(642), DeviceInfo.sdkKey);
			jsonObject.put(StringDecoder.decode(643), this.networkType);
			jsonObject.put(StringDecoder.decode(644), this.mac);
			jsonObject.put(StringDecoder.decode(645), this.androidId);
			jsonObject.put(StringDecoder.decode(646), this.imei);
			jsonObject.put(StringDecoder.decode(647), this.deviceModel);
			jsonObject.put(StringDecoder.decode(648), this.sdkVersion);
			jsonObject.put(StringDecoder.decode(649), this.simOperator);
			jsonObject.put(StringDecoder.decode(650), this.densityDpi);
			jsonObject.put(StringDecoder.decode(651), this.latitude);
			jsonObject.put(StringDecoder.decode(652), this.longitude);
			jsonObject.put(StringDecoder.decode(653), this.address);
			jsonObject.put(StringDecoder.decode(654), this.screenWidth);
			jsonObject.put(StringDecoder.decode(655), this.screenHeight);
			jsonObject.put(StringDecoder.decode(656), this.packageName);
			jsonObject.put(StringDecoder.decode(657), this.versionName);
			jsonObject.put(StringDecoder.decode(658), this.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Convert a json object to a DeviceInfo object.
	 * @param jsonObject the json object.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {			
				// Missing or null keys give null strings and zero numbers. The first failing key
				// skips the remaining fields.
				DeviceInfo.sdkKey = !jsonObject.isNull(StringDecoder.decode(676)) ? jsonObject.getString(StringDecoder.decode(676)) : null;
				this.networkType = !jsonObject.isNull(StringDecoder.decode(677)) ? jsonObject.getString(StringDecoder.decode(677)) : null;
				this.mac = !jsonObject.isNull(StringDecoder.decode(678)) ? jsonObject.getString(StringDecoder.decode(678)) : null;
				this.androidId = !jsonObject.isNull(StringDecoder.decode(679)) ? jsonObject.getString(StringDecoder.decode(679)) : null;
				this.imei = !jsonObject.isNull(StringDecoder.decode(680)) ? jsonObject.getString(StringDecoder.decode(680)) : null;
				this.deviceModel = !jsonObject.isNull(StringDecoder.decode(681)) ? jsonObject.getString(StringDecoder.decode(681)) : null;
				this.sdkVersion = !jsonObject.isNull(StringDecoder.decode(682)) ? jsonObject.getString(StringDecoder.decode(682)) : null;
				this.simOperator = !jsonObject.isNull(StringDecoder.decode(683)) ? jsonObject.getString(StringDecoder.decode(683)) : null;
				this.densityDpi = !jsonObject.isNull(StringDecoder.decode(684)) ? jsonObject.getInt(StringDecoder.decode(684)) : 0;
				this.latitude = !jsonObject.isNull(StringDecoder.decode(685)) ? jsonObject.getDouble(StringDecoder.decode(685)) : 0;
				this.longitude = !jsonObject.isNull(StringDecoder.decode(686)) ? jsonObject.getDouble(StringDecoder.decode(686)) : 0;
				this.address = !jsonObject.isNull(StringDecoder.decode(687)) ? jsonObject.getString(StringDecoder.decode(687)) : null;
				this.screenWidth = !jsonObject.isNull(StringDecoder.decode(688)) ? jsonObject.getInt(StringDecoder.decode(688)) : 0;
				this.screenHeight = !jsonObject.isNull(StringDecoder.decode(689)) ? jsonObject.getInt(StringDecoder.decode(689)) : 0;
				this.packageName = !jsonObject.isNull(StringDecoder.decode(690)) ? jsonObject.getString(StringDecoder.decode(690)) : null;
				this.versionName = !jsonObject.isNull(StringDecoder.decode(691)) ? jsonObject.getString(StringDecoder.decode(691)) : null;
				this.versionCode = !jsonObject.isNull(StringDecoder.decode(692)) ? jsonObject.getInt(StringDecoder.decode(692)) : 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @return the type/class name
	 */
	@Override
	public String getTypeName() {
		return StringDecoder.decode(693);
	}
	
	@Override
	public Object toJson() {
		return this.toJsonObject();
	}
}
