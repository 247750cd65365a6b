/*
 * Opens the download database and creates its single table from the column names held in
 * DownloadDao. onCreate builds one statement from decoded fragments, the column fields and the
 * current time. onUpgrade runs one statement that names the table and then calls onCreate, so any
 * version change runs the create statement again.
 */
package com.ds.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ds.storage.StringDecoder;

class DownloadDbHelper extends SQLiteOpenHelper {

    /**
     * increment this version code once structure of table changed.
     */
    private static final int VERSION = 5;

    /**
     * The database name is decoded, and the null factory means the platform's default cursor is
     * used.
     */
    DownloadDbHelper(Context context) {
        super(context, StringDecoder.decode(15), null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The time is joined into the statement text as a literal, so its value is fixed when the
        // table is built, not when rows are added.
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(542))
          .append(StringDecoder.decode(103))
          .append(StringDecoder.decode(833)).append(DownloadDao.idColumn)
          .append(StringDecoder.decode(544)).append(DownloadDao.urlColumn)
          .append(StringDecoder.decode(545)).append(DownloadDao.pathColumn)
          .append(StringDecoder.decode(546)).append(DownloadDao.downloadedColumn)
          .append(StringDecoder.decode(547)).append(DownloadDao.totalColumn)
          .append(StringDecoder.decode(548)).append(DownloadDao.stateColumn)
          .append(StringDecoder.decode(549)).append(DownloadDao.fileNameColumn)
          .append(StringDecoder.decode(550)).append(DownloadDao.mimeTypeColumn)
          .append(StringDecoder.decode(551)).append(DownloadDao.typeColumn)
          .append(StringDecoder.decode(552)).append(DownloadDao.extraColumn)
          .append(StringDecoder.decode(553)).append(DownloadDao.createdColumn)
          .append(StringDecoder.decode(554)).append(now)
          .append(StringDecoder.decode(555));
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Neither version argument is read, so every upgrade takes the same path, whatever the old
        // and new versions are.
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(559))
          .append(StringDecoder.decode(103));
        db.execSQL(sb.toString());
        // Runs the create statement again, with a new time value.
        onCreate(db);
    }
}
