package com.ds.storage;

import android.content.Context;

import com.ds.data.DownloadRecordStore;
import com.ds.model.AppInfo;

import java.util.Iterator;

/**
 * Looks up the records that DownloadRecordStore holds by a download address.
 */
public class RecordStore {

	/**
	 * The record whose sign, the address startDownload downloads from, is url; null when none.
	 */
	public static AppInfo findBySign(Context context, String url) {
		return find(context, url, true);
	}

	/**
	 * The record whose url field is url; null when none.
	 */
	public static AppInfo findByUrl(Context context, String url) {
		return find(context, url, false);
	}

	private static AppInfo find(Context context, String url, boolean bySign) {
		for (Iterator iter = DownloadRecordStore.getInstance(context).getRecords().iterator(); iter.hasNext();) {
			AppInfo record = (AppInfo) iter.next();
			String address = bySign ? record.sign : record.url;
			if (url != null && url.equals(address)) {
				return record;
			}
		}
		return null;
	}
}
