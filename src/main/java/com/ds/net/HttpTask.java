package com.ds.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A GET of the request's url with its headers, over HttpURLConnection. The outcome goes to the
 * listener on the thread that runs the task; the codes are those listed on NetworkTask.
 */
public class HttpTask implements NetworkTask {

	private HttpRequest request;
	private StateListener listener;
	private volatile int state = 0;
	private HttpURLConnection connection;
	private Map<String, String> headers;
	private InputStream contentStream;
	private InputStream error;

	public HttpTask(Context context, HttpRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		int result;
		try {
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			for (Iterator iter = request.getHeaders().entrySet().iterator(); iter.hasNext();) {
				Map.Entry header = (Map.Entry) iter.next();
				connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
			}
			int status = connection.getResponseCode();
			// Header names are matched without regard to case, as HTTP has them.
			Map<String, String> received = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (String name : connection.getHeaderFields().keySet()) {
				if (name != null) {
					received.put(name, connection.getHeaderField(name));
				}
			}
			headers = received;
			if (status / 100 == 2) {
				// 206 is a resumed range, reported like a whole body.
				contentStream = connection.getInputStream();
				result = 200;
			} else if (status >= 400) {
				error = connection.getErrorStream();
				result = -3;
			} else {
				result = status;
			}
		} catch (IOException e) {
			error = null;
			result = -4;
		}
		state = result;
		if (listener != null) {
			listener.onStateChanged(this, result);
		}
	}

	@Override
	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public InputStream getContentStream() {
		return contentStream;
	}

	@Override
	public InputStream getError() {
		return error;
	}

	/**
	 * Disconnects and sets -2; the listener is not told.
	 */
	@Override
	public void cancel() {
		state = -2;
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * Makes the task ready to run again.
	 */
	@Override
	public void reset() {
		state = 0;
		connection = null;
		headers = null;
		contentStream = null;
		error = null;
	}
}
