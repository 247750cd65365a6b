/*
 * Holds one stored download row as it passes between DownloadManager and DownloadDao. Its fields
 * match the table columns except the id, and totalBytes starts at -1 for an unknown size, the same
 * mark DownloadTask uses.
 */
package com.ds.download;

import com.ds.storage.StringDecoder;

class DownloadRecord {

    public String url;

    public String path;

    public int downloadedBytes;

    public int totalBytes = -1;

    public String fileName;

    public String mimeType;

    public int state;

    public int type;

    public String extra;

    public long createdTime;
    
    public DownloadRecord() {
    }

    /**
     * Debug text built from decoded separators and every field except type.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(537)).append(url)
          .append(StringDecoder.decode(830)).append(path)
          .append(StringDecoder.decode(830)).append(state)
          .append(StringDecoder.decode(830)).append(downloadedBytes)
          .append(StringDecoder.decode(830)).append(totalBytes)
          .append(StringDecoder.decode(849)).append(fileName)
          .append(StringDecoder.decode(849)).append(mimeType)
          .append(StringDecoder.decode(830)).append(extra)
          .append(StringDecoder.decode(830)).append(createdTime)
          .append(StringDecoder.decode(853));
        return sb.toString();
    }
}
