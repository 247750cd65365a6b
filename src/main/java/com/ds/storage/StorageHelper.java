package com.ds.storage;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

public class StorageHelper {

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The file name in a sub-folder of the app's cache folder named by type. Nothing is created
	 * here; the writer makes the folder.
	 */
	public static File getCacheFile(Context context, String name, int type) {
		return new File(new File(context.getCacheDir(), String.valueOf(type)), name);
	}
}
