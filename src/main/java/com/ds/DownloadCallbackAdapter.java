package com.ds;

import android.content.Context;

import com.ds.download.DownloadListener;
import com.ds.download.DownloadTask;
import com.ds.model.AppInfo;

/**
 * Ties a download to its record and passes each event on to the listener it was given, if any.
 */
public class DownloadCallbackAdapter implements DownloadListener {

	private Context context;
	private AppInfo record;
	private DownloadListener listener;

	public DownloadCallbackAdapter(Context context, AppInfo record, DownloadListener listener) {
		this.context = context;
		this.record = record;
		this.listener = listener;
	}

	@Override
	public void onStateChanged(DownloadTask task, int state) {
		if (listener != null) {
			listener.onStateChanged(task, state);
		}
	}

	@Override
	public void onProgress(DownloadTask task, long length) {
		if (listener != null) {
			listener.onProgress(task, length);
		}
	}
}
