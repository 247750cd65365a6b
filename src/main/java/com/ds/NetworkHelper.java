/*
 * Static shortcuts to the active network's type name and to starting a download task. Starting a
 * task makes sure the download manager exists before the task gets its listener and is resumed.
 */
package com.ds;

import android.content.Context;

import com.ds.download.DownloadListener;
import com.ds.download.DownloadManager;
import com.ds.download.DownloadTask;
import com.ds.storage.NetworkUtils;

public class NetworkHelper {

	public static String getNetworkType(Context context) {
		return NetworkUtils.getNetworkType(context);
	}

	/**
	 * Makes sure the manager exists, then checkAndResume enqueues the task.
	 */
	public static void dispatchDownload(Context context, DownloadTask task, DownloadListener listener) {
		DownloadManager.getOrCreate(context);
		task.setListener(listener);
		task.checkAndResume();
	}
}
