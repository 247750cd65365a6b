package com.ds;

import android.content.Context;

import com.ds.download.DownloadListener;
import com.ds.download.DownloadTask;
import com.ds.model.AppInfo;

/**
 * Passes each event of a download on to the listener it was given, if any.
 */
public class DownloadCallbackAdapter implements DownloadListener {

	private DownloadListener listener;

	public DownloadCallbackAdapter(Context context, AppInfo record, DownloadListener listener) {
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
