/*
 * Runs one HTTP download into a temporary file beside the target and renames it when the body is
 * complete, keeping state and byte counts that DownloadManager stores. A task takes its manager
 * and context from DownloadManager.getInstance(), so the manager must exist before a task is
 * built. The network layer calls onStateChanged with the response status: 200 moves the task to
 * state 2 and copies the body into the temporary file. Type 1 tasks ask for the bytes after the
 * temporary file's length and check the range start the server sends back. setState stores each
 * change through the manager and tells the listener, and retry or checkAndResume decide whether to
 * start again.
 */
package com.ds.download;

import android.content.Context;

import com.ds.net.HttpRequest;
import com.ds.net.HttpTask;
import com.ds.net.NetworkTask;
import com.ds.net.StateListener;
import com.ds.storage.StringDecoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

public class DownloadTask implements StateListener {

    private NetworkTask request;

    private int state; // 0 idle, 1 queued, 2 downloading, 4 finished, 5 failed

    private String fileName;

    private String mimeType;

    private String url;

    private int type; // 0 - full download, 1 - append request

    private long totalBytes;

    private int downloadedBytes;

    private File file;

    private int retries = 3;

    private Object tag;

    private DownloadManager manager;

    private DownloadListener listener;

    private String extra;

    private BufferedInputStream stream;

    private long createdTime;

    /**
     * Rebuilds a task from a stored row without calling prepare, so no headers or request listener
     * are set until restart runs.
     */
    DownloadTask(Context context, DownloadRecord record) {
        HttpRequest httpRequest = new HttpRequest(record.url);
        request = new HttpTask(context, httpRequest);
        manager = DownloadManager.getInstance();
        this.url = record.url;
        this.file = new File(record.path);
        this.downloadedBytes = record.downloadedBytes;
        this.totalBytes = record.totalBytes;
        this.state = record.state;
        this.fileName = record.fileName;
        this.mimeType = record.mimeType;
        this.type = record.type;
        this.extra = record.extra;
        this.createdTime = record.createdTime;
    }

    /**
     * Reads the manager's context, so DownloadManager must already exist. prepare then makes this
     * task the request's listener and sets the range headers.
     */
    public DownloadTask(String url, File file, int type) {
        this.file = file;
        this.url = url;
        HttpRequest httpRequest = new HttpRequest(url);
        Context context = DownloadManager.getInstance().context;
        this.request = new HttpTask(context, httpRequest);
        this.totalBytes = -1;
        this.state = 0;
        this.type = type;
        this.createdTime = System.currentTimeMillis();
        prepare();
    }

    /**
     * Download data from input stream
     */
    private void writeStream(InputStream in) {
        RandomAccessFile raf = null;
        try {
            // Bytes go to a sibling file named by the target path plus a decoded suffix, the same
            // file getFileLength measures, so a later type 1 request can continue from its length.
            File temp = new File(file.getAbsolutePath() + StringDecoder.decode(81));
            File parent = temp.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            raf = new RandomAccessFile(temp, StringDecoder.decode(563));
            int count = 0;
            if (type == 1) {
                // For type 1 the response must carry a range-support header equal to a decoded
                // value. Otherwise the task becomes type 0, fails and throws, so the catch ends
                // this attempt.
                String acceptRanges = request.getHeaders().get(StringDecoder.decode(835));
                if (StringDecoder.decode(564).equalsIgnoreCase(acceptRanges)) {
                    String contentRange = request.getHeaders().get(StringDecoder.decode(566));
                    if (contentRange != null) {
                        // Skips the first six characters of the range header and takes the text
                        // before the first separator as the start offset. The offset must equal
                        // the temporary file's length: a 4096-byte file needs a start of 4096, or
                        // the copy stops with an exception.
                        String start = contentRange.substring(6).split(StringDecoder.decode(82))[0];
                        int offset = Integer.parseInt(start);
                        if (offset != raf.length()) {
                            throw new RuntimeException(StringDecoder.decode(58));
                        }
                        raf.seek(raf.length());
                    }
                } else {
                    type = 0;
                    handleError(null);
                    throw new RuntimeException(StringDecoder.decode(59));
                }
            }
            byte[] bytes = new byte[1024 * 4];
            // The state is checked again before each chunk, so a setState away from 2 on another
            // thread ends the copy with count not -1 and leaves the temporary file in place for a
            // later attempt.
            while (state == 2 && (count = in.read(bytes)) != -1) {
                raf.write(bytes, 0, count);
                downloadedBytes += count;
                if (listener != null) {
                    listener.onProgress(this, count);
                }
            }
            // Only reaching end of stream puts the temporary file in place and marks the task
            // finished.
            if (count == -1) {
                temp.renameTo(file);
                setState(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including the two thrown above, moves the task to state 5.
            handleError(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The request is cancelled on every path, whether or not the copy finished; restart
            // builds a new one.
            if (request != null) {
                request.cancel();
            }
        }
    }
    
    /**
     * The exception is ignored; every error becomes state 5.
     */
    private void handleError(Exception e) {
        setState(5);
    }

    /**
     * For type 1, downloadedBytes is set to the temporary file's length, and a header is built
     * from decoded text around that length. Otherwise downloadedBytes starts at 0 and a fixed
     * decoded header is put. The manager is also read again here.
     */
    private void prepare() {
        request.setListener(this);
        if (type == 1) {
            long downloaded = getFileLength();
            downloadedBytes = (int) downloaded;
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(79)).append(downloaded)
              .append(StringDecoder.decode(560));
            String range = sb.toString();
            request.getRequest().putHeader(StringDecoder.decode(561), range);
        } else {
            downloadedBytes = 0;
            request.getRequest().putHeader(StringDecoder.decode(562), StringDecoder.decode(80));
        }
        manager = DownloadManager.getInstance();
    }

    /**
     * Builds a new HTTP task for the same url, because the previous request is cancelled at the
     * end of every write. Headers come from setupHeaders and then from prepare, then state 1 is
     * saved and the manager resubmits the request if the task is listed.
     */
    private void restart() {
        Context context = DownloadManager.getInstance().context;
        request = new HttpTask(context, new HttpRequest(url));
        setupHeaders();
        prepare();
        setState(1);
        manager.restartTask(this);
    }

    /**
     * Puts a set of decoded header pairs, and for type 1 a range value built from the temporary
     * file's length; prepare puts its own range header afterwards.
     */
    private void setupHeaders() {
        if (request != null) {
            request.getRequest().putHeader(StringDecoder.decode(577), StringDecoder.decode(112));
            request.getRequest().putHeader(StringDecoder.decode(578), StringDecoder.decode(838));
            request.getRequest().putHeader(StringDecoder.decode(580), StringDecoder.decode(839));
            if (type == 1) {
                long downloaded = getFileLength();
                downloadedBytes = (int) downloaded;
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(79)).append(downloaded)
                  .append(StringDecoder.decode(582));
                String range = sb.toString();
                request.getRequest().putHeader(StringDecoder.decode(583), range);
            } else {
                request.getRequest().putHeader(StringDecoder.decode(584), StringDecoder.decode(80));
                downloadedBytes = 0;
            }
            request.getRequest().putHeader(StringDecoder.decode(585), StringDecoder.decode(113));
            request.getRequest().putHeader(StringDecoder.decode(586), StringDecoder.decode(840));
        }
    }

    public String getExtra() {
        return extra;
    }

    /**
     * A state equal to the current one does nothing. Reaching 4 while the manager is initialized,
     * or 5 while it is stopped, cancels the task instead of saving it; any other change is written
     * through updateTask. The listener then hears the state passed in, after the nested call from
     * cancel has already reported 0.
     */
    public void setState(int state) {
        if (state != this.state) {
            this.state = state;
            boolean save = true;
            if (state == 4 && manager.isInitialized()
                    || state == 5 && manager.isStopped()) {
                save = false;
                cancel();
            }
            if (save) {
                manager.updateTask(this);
            }
            if (listener != null) {
                listener.onStateChanged(this, state);
            }
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only while this task is in state 1 or 2, and the state argument is the network status.
     * Status 200 copies the whole body on the calling thread, -2 is ignored and any code not
     * listed cancels the request.
     */
    @Override
    public void onStateChanged(NetworkTask task, int state) {
        switch (this.state) {
            case 1:
            case 2:

                switch (state) {
                    case 200:
                        setState(2);
                        InputStream input = task.getContentStream();
                        stream = new BufferedInputStream(input, 1024 * 4);
                        // Resetting to -1 makes getTotalBytes parse the header again for this
                        // response.
                        totalBytes = -1;
                        totalBytes = getTotalBytes();
                        writeStream(stream);
                        break;
                    // An error fails the task first, so writeStream copies nothing and only closes
                    // the error stream and the request.
                    case -4:
                    case -3:
                        handleError(null);
                        writeStream(task.getError());
                        break;
                    case -2:
                        break;
                    default:
                        task.cancel();
                        break;
                }
                break;
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public NetworkTask getRequest() {
        return request;
    }

    public File getFile() {
        return file;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * An existing target file marks the task finished. Otherwise only a task in state 0 starts.
     * With no equal task listed it starts from zero; with one listed, it starts only if the file
     * is set and either the listed task is in state 4 or 5 or isQueued reports false.
     */
    public void checkAndResume() {

        if (fileExists()) {
            setState(4);
        } else {
            switch (this.state) {
                case 0:
                    DownloadTask existing = manager.findTask(this);
                    if (existing != null) {
                        if ((!manager.isQueued(this)
                                || existing.state == 4
                                || existing.state == 5)
                                && file != null) {
                            // begin download
                            setState(1);
                            manager.enqueue(this);
                        }
                    } else {
                        downloadedBytes = 0;
                        setState(1);
                        manager.enqueue(this);
                    }
                    break;
            }
        }
    }

    /**
     * Two tasks are equal when both url and file match. A task with a null url or file equals
     * nothing, not even itself, so the manager's list can never find it.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof DownloadTask) {
            DownloadTask other = (DownloadTask) o;
            String url = getUrl();
            if (url != null && file != null) {
                result = url.equals(other.getUrl()) && file.equals(other.getFile());
            }
        }
        return result;
    }

    /**
     * A target file that exists means the task is finished. Otherwise only states 3 and 5 restart,
     * and idle, queued, running or finished tasks are left alone.
     */
    public void retry() {
        if (fileExists()) {
            setState(4);
        } else {
            switch (state) {
                case 3:
                case 5:
                    restart();
                    break;
            }
        }
    }

    /**
     * Sets state 0 first, so setState saves it while the task is still listed; the manager then
     * deletes the row and cancels the request.
     */
    public void cancel() {
        setState(0);
        manager.removeTask(this);
    }

    public int getState() {
        return state;
    }

    /**
     * Parsed once from the response header after status 200, taking the text after the last
     * separator. Non-numeric text, such as an unknown total, leaves it at -1, and values must fit
     * in int.
     */
    public long getTotalBytes() {
        if (request == null) {
            return totalBytes;
        }
        if (totalBytes == -1 && request.getState() == 200) {
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                String contentRange = headers.get(StringDecoder.decode(570));
                if (contentRange != null) {
                    // With no separator, lastIndexOf gives -1 and the whole header text is parsed.
                    // A value ending in a separator followed by 1048576 gives 1048576.
                    int index = contentRange.lastIndexOf(StringDecoder.decode(571));
                    String total = contentRange.substring(index + 1).trim();
                    try {
                        totalBytes = Integer.parseInt(total);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        return totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Taken from a decoded response header only once the request has reached status 200, and kept
     * after that.
     */
    public String getFileName() {
        if (fileName == null && request.getState() == 200) {
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                fileName = headers.get(StringDecoder.decode(572));
            }
        }
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * The length of the temporary sibling file that writeStream fills, or 0 when it is absent;
     * type 1 requests continue from this length.
     */
    public long getFileLength() {
        File f = new File(file.getAbsoluteFile() + StringDecoder.decode(81));
        if (f.exists() && f.isFile()) return f.length();
        return 0;
    }

    /**
     * Only the final target path counts here, not the temporary file.
     */
    public boolean fileExists() {
        if (file != null) return file.exists();
        return false;
    }

    /**
     * Debug text of the url, file, state and both byte counts.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(574)).append(getUrl())
          .append(StringDecoder.decode(836)).append(file)
          .append(StringDecoder.decode(836)).append(state)
          .append(StringDecoder.decode(836)).append(downloadedBytes)
          .append(StringDecoder.decode(836)).append(totalBytes)
          .append(StringDecoder.decode(851));
        return sb.toString();
    }
}
