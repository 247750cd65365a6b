package com.ds.download;

/**
 * onProgress receives the size of one written chunk, not the running total.
 */
public interface DownloadListener {
    
    /**
     * Called when state of task changed
     */
    void onStateChanged(DownloadTask task, int state);
    
    /**
     * Called each time the download task writes a chunk of bytes to the local file
     */
    void onProgress(DownloadTask task, long length);
}
