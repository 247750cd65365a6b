package com.ds.net;

/**
 * Told of each state a NetworkTask reports, on the thread that runs the task.
 */
public interface StateListener {

	void onStateChanged(NetworkTask task, int state);
}
