package com.ds.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.ds.model.AppInfo;

public class DeviceUtils {

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Free space of the data partition, in KB.
	 */
	public static long getDataAvailableKb() {
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / 1024;
	}

	/**
	 * Free space of external storage in KB, 0 when it is not mounted.
	 */
	public static long getSdAvailableKb() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / 1024;
	}

	public static String getFileName(AppInfo info) {
		return info.packageName + ".apk";
	}
}
