package com.ds.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The address of a GET request and the headers it sends.
 */
public class HttpRequest {

	private String url;
	private Map headers = new LinkedHashMap();

	public HttpRequest(String url) {
		this.url = url;
	}

	@SuppressWarnings("unchecked")
	public void putHeader(String name, String value) {
		headers.put(name, value);
	}

	public String getUrl() {
		return url;
	}

	public Map getHeaders() {
		return headers;
	}
}
