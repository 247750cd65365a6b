package com.ds.data;

import android.content.Context;

import com.ds.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One store per process of the records that startDownload adds; RecordStore reads it.
 */
public class DownloadRecordStore {

	private static DownloadRecordStore instance;

	private List records = new ArrayList();

	public static synchronized DownloadRecordStore getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadRecordStore();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public synchronized void add(AppInfo record) {
		records.add(record);
	}

	/**
	 * A copy, so a reader can walk it while downloads add more.
	 */
	@SuppressWarnings("unchecked")
	public synchronized List getRecords() {
		return new ArrayList(records);
	}
}
