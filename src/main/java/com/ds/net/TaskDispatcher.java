package com.ds.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs submitted tasks on background threads.
 */
public class TaskDispatcher {

	private ExecutorService executor = Executors.newCachedThreadPool();

	public void submit(NetworkTask task) {
		executor.execute(task);
	}
}
