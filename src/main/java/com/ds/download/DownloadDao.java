/*
 * Maps DownloadRecord objects to rows of one SQLite table and back. The table name is decoded on
 * every call, and the column names are decoded once into static fields that DownloadDbHelper also
 * reads when it builds the table, so both classes use the same names. loadAll returns every row as
 * a record, and insert adds one. Update and delete find their rows through a clause whose two
 * arguments are the record's url and path, in that order.
 */
package com.ds.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ds.storage.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite access for download rows. Each call opens the helper's shared database handle and closes
 * it before returning.
 */
class DownloadDao {

    /**
     * One helper per dao; every method below gets its database from this helper.
     */
    private DownloadDbHelper helper;

    /**
     * Static and package-visible so that DownloadDbHelper.onCreate writes the same names into the
     * table statement; the id column is part of the table but is never read or written by this
     * class.
     */
    static String idColumn = StringDecoder.decode(16);

    static String urlColumn = StringDecoder.decode(17);

    static String pathColumn = StringDecoder.decode(18);

    static String downloadedColumn = StringDecoder.decode(19);

    static String totalColumn = StringDecoder.decode(20);

    static String stateColumn = StringDecoder.decode(21);

    static String mimeTypeColumn = StringDecoder.decode(22);

    static String fileNameColumn = StringDecoder.decode(23);

    static String typeColumn = StringDecoder.decode(24);

    static String extraColumn = StringDecoder.decode(25);

    static String createdColumn = StringDecoder.decode(26);

    public DownloadDao(Context context) {
        helper = new DownloadDbHelper(context);
    }

    /**
     * Queries the whole table with no selection and no ordering, then copies each column by name
     * into a new record; the id column is skipped. An empty table gives an empty list.
     */
    public synchronized List loadAll() {
        List list = new ArrayList();
        SQLiteDatabase db = helper.getReadableDatabase();
        String table = StringDecoder.decode(103);
        Cursor cur = db.query(table, null, null, null, null, null, null);
        while (cur.moveToNext()) {
            DownloadRecord rec = new DownloadRecord();
            rec.url = cur.getString(cur.getColumnIndex(urlColumn));
            rec.path = cur.getString(cur.getColumnIndex(pathColumn));
            // Byte counts are read as int to match DownloadRecord's int fields, while the creation
            // time below is read as a long.
            rec.downloadedBytes = cur.getInt(cur.getColumnIndex(downloadedColumn));
            rec.totalBytes = cur.getInt(cur.getColumnIndex(totalColumn));
            rec.state = cur.getInt(cur.getColumnIndex(stateColumn));
            rec.fileName = cur.getString(cur.getColumnIndex(fileNameColumn));
            rec.mimeType = cur.getString(cur.getColumnIndex(mimeTypeColumn));
            rec.type = cur.getInt(cur.getColumnIndex(typeColumn));
            rec.extra = cur.getString(cur.getColumnIndex(extraColumn));
            rec.createdTime = cur.getLong(cur.getColumnIndex(createdColumn));
            list.add(rec);
        }
        cur.close();
        db.close();
        return list;
    }

    /**
     * Every call is synchronized on the dao, since they share the helper's database handle and
     * each closes it.
     */
    public synchronized void insert(DownloadRecord record) {
        // Puts all ten data columns and no id value, so each call adds a new row even when one
        // with the same url and path already exists.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(urlColumn, record.url);
        values.put(pathColumn, record.path);
        values.put(downloadedColumn, record.downloadedBytes);
        values.put(totalColumn, record.totalBytes);
        values.put(stateColumn, record.state);
        values.put(fileNameColumn, record.fileName);
        values.put(mimeTypeColumn, record.mimeType);
        values.put(typeColumn, record.type);
        values.put(extraColumn, record.extra);
        values.put(createdColumn, record.createdTime);
        String table = StringDecoder.decode(103);
        db.insert(table, null, values);
        db.close();
    }

    /**
     * Removes every row matching the clause with the record's url and path as arguments; no other
     * field of the record takes part.
     */
    public synchronized void delete(DownloadRecord record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = StringDecoder.decode(103);
        String clause = StringDecoder.decode(111);
        db.delete(table, clause, new String[] { record.url, record.path });
        db.close();
    }

    /**
     * Rewrites all ten columns, url and path included, on the rows matched by the same url and
     * path clause that delete uses; if no row matches, nothing is written and no row is added.
     */
    public synchronized void update(DownloadRecord record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(urlColumn, record.url);
        values.put(pathColumn, record.path);
        values.put(downloadedColumn, record.downloadedBytes);
        values.put(totalColumn, record.totalBytes);
        values.put(stateColumn, record.state);
        values.put(fileNameColumn, record.fileName);
        values.put(mimeTypeColumn, record.mimeType);
        values.put(typeColumn, record.type);
        values.put(extraColumn, record.extra);
        values.put(createdColumn, record.createdTime);
        String table = StringDecoder.decode(103);
        String clause = StringDecoder.decode(111);
        db.update(table, values, clause, new String[] { record.url, record.path });
        db.close();
    }
}
