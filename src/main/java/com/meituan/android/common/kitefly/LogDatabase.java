/*
 * Stores pending records in SQLite. insertLogs writes a batch in one transaction and then trims
 * the table to MAX_ROWS. queryLogs reads the oldest rows back as records carrying their row id,
 * and deleteLogs removes rows by that id. Every access is synchronized on the helper, so these
 * steps never interleave. fromJson rebuilds a record from the content JSON of a row.
 */
package com.meituan.android.common.kitefly;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * kitefly.db: records waiting for upload, one row each (the record as JSON). Oldest rows go
 * first; beyond {@link #MAX_ROWS} the oldest are dropped.
 */
final class LogDatabase extends SQLiteOpenHelper {
    static final int MAX_ROWS = 5000;
    static final int QUERY_LIMIT = 200;
    private static final String TABLE = "logs";

    LogDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, content TEXT NOT NULL, ts INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A schema change drops every pending row instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    synchronized boolean insertLogs(List<Log> logs) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (Log log : logs) {
                    ContentValues values = new ContentValues();
                    values.put("tag", log.tag);
                    values.put("content", Reporter.toJson(log).toString());
                    values.put("ts", log.ts);
                    // The record keeps its new row id; insertOrThrow makes one failed row abort
                    // the whole transaction, so none of the batch is kept.
                    log.id = db.insertOrThrow(TABLE, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Trimming runs after the commit; if it throws, the method still returns false
            // although the rows were inserted.
            trim(db);
            return true;
        } catch (Exception e) {
            LoggerProvider.getLogger().debugThrowable("insert failed", e);
            return false;
        }
    }

    private void trim(SQLiteDatabase db) {
        long count = DatabaseUtils.queryNumEntries(db, TABLE);
        if (count > MAX_ROWS) {
            // Deletes the count minus MAX_ROWS lowest ids, the oldest rows: with 5003 rows the
            // three oldest go, and the number deleted is added to SelfMetrics.
            int dropped = db.delete(TABLE, "id IN (SELECT id FROM " + TABLE + " ORDER BY id LIMIT ?)",
                    new String[]{String.valueOf(count - MAX_ROWS)});
            SelfMetrics.getInstance().addDbLruCount(dropped);
        }
    }

    /** The oldest rows, up to QUERY_LIMIT, as records carrying their row id. */
    synchronized LinkedList<Log> queryLogs() {
        LinkedList<Log> logs = new LinkedList<>();
        // Ordered by id ascending and limited to QUERY_LIMIT, so the oldest rows come first; a row
        // whose content does not parse ends the read and keeps the records read so far.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"id", "content"}, null, null,
                null, null, "id", String.valueOf(QUERY_LIMIT))) {
            while (c.moveToNext()) {
                Log log = fromJson(new JSONObject(c.getString(1)));
                log.id = c.getLong(0);
                logs.add(log);
            }
        } catch (Exception e) {
            LoggerProvider.getLogger().debugThrowable("query failed", e);
        }
        return logs;
    }

    synchronized void deleteLogs(List<Log> logs) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (Log log : logs) {
                    // Rows are matched only by id, so a record still at id 0 deletes nothing.
                    db.delete(TABLE, "id = ?", new String[]{String.valueOf(log.id)});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            LoggerProvider.getLogger().debugThrowable("delete failed", e);
        }
    }

    synchronized long getLogCount() {
        try {
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
        } catch (Exception e) {
            // A failed count reads as zero pending records.
            return 0;
        }
    }

    static Log fromJson(JSONObject o) {
        Log log = new Log();
        log.tag = o.optString("tag", null);
        // A missing value stays null rather than 0.
        log.value = o.has("value") ? o.optDouble("value") : null;
        log.details = o.optString("details", null);
        log.raw = o.optString("raw", null);
        // The report channel is stored under the key category.
        log.reportChannel = o.optString("category", null);
        log.token = o.optString("token", null);
        // A missing ts reads as 0.
        log.ts = o.optLong("ts");
        log.option = toMap(o.optJSONObject("option"));
        log.envMaps = toMap(o.optJSONObject("env"));
        return log;
    }

    private static Map<String, Object> toMap(JSONObject o) {
        Map<String, Object> map = new HashMap<>();
        if (o == null) return map;
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, o.opt(key));
        }
        return map;
    }
}
