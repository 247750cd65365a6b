/*
 * Keeps the single in-memory list of download tasks, mirrors it into the database through
 * DownloadDao and submits each task's network request to a TaskDispatcher. Construction loads
 * every stored row, drops rows that are finished, have a blank url, are over 30 days old or repeat
 * a listed task, and marks states 0 to 3 as failed. Tasks are matched by equals, that is by url
 * and file. After construction, every method that changes the list holds the list's own lock,
 * which DownloadLauncher also takes while it walks the list.
 */
package com.ds.download;

import android.content.Context;

import com.ds.net.NetworkTask;
import com.ds.net.TaskDispatcher;

import java.util.LinkedList;
import java.util.List;

public class DownloadManager {

    /**
     * Assigned at the start of the constructor, before any rows are loaded, because DownloadTask's
     * constructors read DownloadManager.getInstance() for their manager and context.
     */
    private static DownloadManager instance = null;

    private DownloadDao dao;

    private LinkedList tasks;

    private TaskDispatcher dispatcher;

    private boolean initialized;

    private boolean stopped;

    /**
     * The application context; DownloadTask reads it directly when it builds new HTTP tasks.
     */
    Context context;

    private DownloadManager(Context context) {
        instance = this;
        this.context = context;
        dispatcher = new TaskDispatcher();
        tasks = new LinkedList();
        dao = new DownloadDao(context);
        List<DownloadRecord> records = dao.loadAll();
        for (DownloadRecord record : records) {
            DownloadTask task = new DownloadTask(context, record);
            int state = task.getState();
            // State 4 or a url made only of whitespace drops the row, while a null url passes this
            // test. Otherwise the age test below uses 30*24*3600*1000L = 2,592,000,000 ms, a
            // product above int range that needs the long literal.
            if (state == 4
                    || (task.getUrl() != null && "".equals(task.getUrl().trim()))) {

                discardRecord(task);
                continue;
            } else if (System.currentTimeMillis() - task.getCreatedTime() > 30 * 24 * 3600 * 1000L) {
                // records older than 30 days are dropped
                discardRecord(task);
                continue;
            }

            // unfinished tasks from a previous run are marked as failed
            switch (state) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // States 0 through 3 become 5, so these tasks wait for retry, which accepts
                    // only 3 and 5.
                    task.setState(5);
                    break;
            }

            // A second row for a url and file already listed is dropped through discardRecord,
            // which keeps the first.
            if (!isQueued(task)) {
                tasks.add(task);
            } else {
                discardRecord(task);
            }
        }
    }

    /**
     * Drops a stored row while the rows are loaded. discardTask takes every equal task off the
     * list and deletes every row with the same url and path, so an equal task already listed is
     * put back in its place and its row written again.
     */
    private void discardRecord(DownloadTask task) {
        int index = tasks.indexOf(task);
        DownloadTask kept = index < 0 ? null : (DownloadTask) tasks.get(index);
        discardTask(task);
        if (kept != null) {
            tasks.add(index, kept);
            dao.insert(toRecord(kept));
        }
    }

    /**
     * Not synchronized, and returns null until getOrCreate has run; DownloadLauncher falls back to
     * getOrCreate in that case.
     */
    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Builds the manager from the application context, so the singleton never keeps an activity
     * context.
     */
    public static synchronized DownloadManager getOrCreate(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new DownloadManager(appContext);
        }
        return instance;
    }

    /**
     * Byte counts are narrowed to int. A null file becomes an empty path because SQLite string
     * bind arguments may not be null, and the path is a delete and update argument.
     */
    private DownloadRecord toRecord(DownloadTask task) {
        DownloadRecord record = new DownloadRecord();
        record.url = task.getUrl();
        record.path = task.getFile() == null ? "" : task.getFile().toString();
        record.state = task.getState();
        record.totalBytes = (int) task.getTotalBytes();
        record.downloadedBytes = (int) task.getDownloadedBytes();
        record.fileName = task.getFileName();
        record.mimeType = task.getMimeType();
        record.type = task.getType();
        record.extra = task.getExtra();
        record.createdTime = task.getCreatedTime();
        return record;
    }

    /**
     * Unlike findTask, reads the list without taking its lock.
     */
    public boolean isQueued(DownloadTask task) {
        return tasks.contains(task);
    }

    /**
     * Returns the listed instance equal to the argument, which may be a different object, or null
     * if there is none.
     */
    public DownloadTask findTask(DownloadTask task) {
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); ++i) {
                DownloadTask t = (DownloadTask) tasks.get(i);
                if (t.equals(task)) {
                    return t;
                }
            }
        }
        return null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * A new task is listed, stored and has its request submitted. If an equal task is already
     * listed, this call instead runs retry on the task passed in, which acts only from states 3 or
     * 5.
     */
    void enqueue(DownloadTask task) {
        synchronized (tasks) {
            if (!tasks.contains(task)) {
                tasks.add(task);
                dao.insert(toRecord(task));
                dispatcher.submit(task.getRequest());
            } else {
                task.retry();
            }
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public List getTasks() {
        return tasks;
    }

    /**
     * The row is deleted and the request cancelled only when an equal task was actually listed, so
     * a second call does nothing; DownloadTask.cancel arrives here after setting state 0.
     */
    public void removeTask(DownloadTask task) {
        synchronized (tasks) {
            boolean removed = tasks.remove(task);
            if (removed) {
                dao.delete(toRecord(task));
                task.getRequest().cancel();
            }
        }
    }

    /**
     * Unlike removeTask, this deletes the row and cancels the request even when no equal task was
     * listed.
     */
    public void discardTask(DownloadTask task) {
        synchronized (tasks) {
            tasks.remove(task);
            dao.delete(toRecord(task));
            task.getRequest().cancel();
        }
    }

    /**
     * Resets and resubmits the request of the task passed in, which DownloadTask.restart has just
     * replaced; a task that is not listed is not submitted.
     */
    void restartTask(DownloadTask task) {
        synchronized (tasks) {
            if (tasks.contains(task)) {
                NetworkTask request = task.getRequest();
                request.reset();
                dispatcher.submit(request);
            }
        }
    }

    /**
     * Writes the task's current fields over its row only while an equal task is listed, so state
     * changes of removed tasks are not stored.
     */
    public void updateTask(DownloadTask task) {
        synchronized (tasks) {
            if (tasks.contains(task)) {
                dao.update(toRecord(task));
            }
        }
    }
}
