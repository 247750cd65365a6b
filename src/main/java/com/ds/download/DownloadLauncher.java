/*
 * Starts new downloads for app records and resumes stored ones while a network is up.
 * startDownload picks internal or external storage by free space, stores the record and hands a
 * new task and its listener to NetworkHelper. resumeAll walks the manager's live task list under a
 * static lock. For each task that is not type 0 it looks up a matching AppInfo and retries the
 * task with a new callback listener.
 */
package com.ds.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.ds.DownloadCallbackAdapter;
import com.ds.NetworkHelper;
import com.ds.data.DownloadRecordStore;
import com.ds.model.AppInfo;
import com.ds.storage.DeviceUtils;
import com.ds.storage.RecordStore;
import com.ds.storage.StorageHelper;
import com.ds.storage.StringDecoder;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DownloadLauncher {

	/**
	 * Shared by every resumeAll call, so only one walk of the task list runs at a time.
	 */
	static Object lock = new Object();

	public static void resumeAll(Context context) {

		synchronized (lock) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo current = cm.getActiveNetworkInfo();
			// With no active network, nothing is resumed.
			if (current != null) {
				DownloadManager manager = DownloadManager.getInstance();
				// getInstance stays null until the manager is first built; getOrCreate builds it,
				// which loads and filters the stored rows.
				if (manager == null) {
					manager = DownloadManager.getOrCreate(context);
				}
				List tasks = manager.getTasks();
				if (tasks != null) {
					// The list is live: holding its lock keeps other threads from changing it
					// while it is walked.
					synchronized (tasks) {
						for (Iterator iter = tasks.iterator(); iter.hasNext();) {
							DownloadTask task = (DownloadTask) iter.next();
							if (task.getType() == 0) {
								continue;
							}
							// The task url is looked up first as a sign and then as a url. Each
							// match attaches a listener for that record and calls retry, which
							// restarts the task only from states 3 or 5, or marks it finished if
							// the target file exists.
							AppInfo record = RecordStore.findBySign(context,
									task.getUrl());
							if (record != null) {
								task.setListener(new DownloadCallbackAdapter(
										context, record, null));
								task.retry();
							}
							record = RecordStore.findByUrl(context,
									task.getUrl());
							if (record != null) {
								task.setListener(new DownloadCallbackAdapter(
										context, record, null));
								task.retry();
							}
						}
					}
				}
			}
		}
	}

	public static void startDownload(Context context, AppInfo record) {

		// record.status is treated as a byte count: 5,242,880 gives 5120 KB needed.
		int minimumKb = record.status / 1024;
		File file = null;
		// Internal storage is preferred. External storage is used only when internal storage has
		// too little room, and with neither the user sees a toast and no task is made.
		if (DeviceUtils.getDataAvailableKb() > minimumKb) {
			file = StorageHelper.getCacheFile(context,
					DeviceUtils.getFileName(record), record.type);
		} else if (DeviceUtils.getSdAvailableKb() > minimumKb) {
			// The path is made from decoded text, the package name and the record's file name, and
			// its folders are created when missing.
			file = new File(StringDecoder.decode(43) + context.getPackageName()
					+ StringDecoder.decode(791) + DeviceUtils.getFileName(record));
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
		} else {
			Toast.makeText(context, StringDecoder.decode(60), 3000).show();
			return;
		}

		// The record's sign becomes the task url, and type 1 makes the task ask only for the bytes
		// after any partial temporary file.
		DownloadTask task = new DownloadTask(record.sign, file, 1);
		task.setTag(NetworkHelper.getNetworkType(context));
		// This second setTag replaces the network type set just above, so the tag left on the task
		// is -2.
		task.setTag(Integer.valueOf(-2));
		DownloadRecordStore.getInstance(context).add(record);
		NetworkHelper.dispatchDownload(context, task,
				new DownloadCallbackAdapter(context, record, null));
	}
}
