/*
 * Tests the download launcher and download tasks under Robolectric. Before each test the
 * DownloadManager and DownloadRecordStore singletons are cleared, so every test starts as a fresh
 * process. The helpers register free space on the data partition, create the manager and start a
 * download, each time catching SQLiteException. This lets the tests check what happened in memory:
 * the queued task and its target file, the stored record, the retry of a failed task, and a task
 * whose file already exists.
 */
package com.ds.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.ds.data.DownloadRecordStore;
import com.ds.model.AppInfo;
import com.ds.net.NetworkTask;
import com.ds.storage.RecordStore;
import com.ds.storage.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The table's SQL is a hidden string, so every step that reaches the database stops there with an
 * SQLiteException; these tests check what is done before that stop.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadLauncherTest {

	private Application context;
	private AppInfo record;

	@Before
	public void freshProcess() {
		// Without this reset, a manager or records left by an earlier test would be reused, and
		// findBySign could return a stale record.
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DownloadRecordStore.class, "instance", null);
		context = RuntimeEnvironment.getApplication();
		record = new AppInfo();
		record.packageName = "com.example.chess";
		record.sign = "http://127.0.0.1:9/chess.apk";
		record.url = "http://127.0.0.1:9/chess";
		record.status = 5 * 1024 * 1024;
	}

	private DownloadManager startWithFreeSpace() {
		// Registers 10000 available blocks for the data directory, so getDataAvailableKb reports
		// free space to startDownload.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 10000, 10000);
		try {
			DownloadManager.getOrCreate(context);
		} catch (SQLiteException hiddenSql) {
		}
		try {
			DownloadLauncher.startDownload(context, record);
		} catch (SQLiteException hiddenSql) {
		}
		// getInstance is used, not getOrCreate, so the test sees the instance the launcher made,
		// or null.
		return DownloadManager.getInstance();
	}

	/**
	 * Puts the first queued task into state 5, which the resume tests treat as a failed download.
	 */
	private DownloadTask failedTask() {
		DownloadTask task = (DownloadTask) startWithFreeSpace().getTasks().get(0);
		try {
			task.setState(5);
		} catch (SQLiteException hiddenSql) {
		}
		return task;
	}

	@Test
	public void startDownloadQueuesATaskForTheRecordsAddress() {
		DownloadTask task = (DownloadTask) startWithFreeSpace().getTasks().get(0);
		assertEquals(record.sign, task.getUrl());
		assertEquals(1, task.getState());
		// The file is the cache folder, then the sub-folder "0" built by
		// StorageHelper.getCacheFile, then packageName plus ".apk" from DeviceUtils.getFileName.
		assertEquals(new File(new File(context.getCacheDir(), "0"), "com.example.chess.apk"), task.getFile());
		assertSame(record, RecordStore.findBySign(context, record.sign));
		assertSame(record, RecordStore.findByUrl(context, record.url));
		// sign and url differ, so a sign lookup with the url finds nothing.
		assertNull(RecordStore.findBySign(context, record.url));
	}

	@Test
	public void startDownloadWithoutFreeSpaceShowsToastAndStartsNothing() {
		// No stats are registered here, so the free-space check fails; the call is not wrapped
		// because it is expected to stop before any database step.
		DownloadLauncher.startDownload(context, record);
		assertEquals(StringDecoder.decode(60), ShadowToast.getTextOfLatestToast());
		// No manager and no stored record show that the space check runs before either is made.
		assertNull(DownloadManager.getInstance());
		assertNull(RecordStore.findBySign(context, record.sign));
	}

	@Test
	public void resumeAllRetriesFailedTasksWhoseRecordItFinds() {
		DownloadTask task = failedTask();
		// The old request is kept to prove that resumeAll gives the task a new request rather than
		// reusing the failed one.
		NetworkTask failedRequest = task.getRequest();
		try {
			DownloadLauncher.resumeAll(context);
		} catch (SQLiteException hiddenSql) {
		}
		// State 1 is the same state a freshly queued task has in the first test.
		assertEquals(1, task.getState());
		assertNotSame(failedRequest, task.getRequest());
	}

	@Test
	public void resumeAllWithoutNetworkDoesNothing() {
		DownloadTask task = failedTask();
		// With no active network, getNetworkType returns null, and resumeAll is expected to leave
		// the failed task alone, so no SQLiteException is caught.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DownloadLauncher.resumeAll(context);
		assertEquals(5, task.getState());
	}

	@Test
	public void taskWhoseFileIsThereFinishesAndCancelReturnsItToIdle() throws Exception {
		try {
			DownloadManager.getOrCreate(context);
		} catch (SQLiteException hiddenSql) {
		}
		File file = new File(context.getCacheDir(), "done.apk");
		assertTrue(file.createNewFile());
		DownloadTask task = new DownloadTask(record.sign, file, 0);
		final List<Integer> states = new ArrayList<Integer>();
		task.setListener(new DownloadListener() {
			@Override
			public void onStateChanged(DownloadTask task, int state) {
				states.add(state);
			}

			@Override
			public void onProgress(DownloadTask task, long length) {
			}
		});
		// The file already exists, so the task moves straight to state 4 and the listener hears
		// it.
		task.checkAndResume();
		assertEquals(4, task.getState());
		// Cancelling a finished task returns it to 0 and leaves the manager's task list empty; the
		// listener sees 4 and then 0.
		task.cancel();
		assertEquals(0, task.getState());
		assertEquals(0, DownloadManager.getInstance().getTasks().size());
		assertEquals("[4, 0]", states.toString());
	}
}
