package com.ds.net;

import java.io.InputStream;
import java.util.Map;

/**
 * A request that a TaskDispatcher runs. States: 0 ready, 200 the body is open in
 * getContentStream, -3 the server answered an error status (its body in getError), -4 the
 * connection failed, -2 cancelled; any other status is reported as itself.
 */
public interface NetworkTask extends Runnable {

	void setListener(StateListener listener);

	HttpRequest getRequest();

	/**
	 * The response headers, null before an answer.
	 */
	Map<String, String> getHeaders();

	int getState();

	InputStream getContentStream();

	InputStream getError();

	void cancel();

	void reset();
}
