/*
 * Keeps per-day, per-process and background traffic records in up to three SQLite databases that
 * share one detail table, and offers merge-style writes, filtered reads and cleanup. A lazily
 * built singleton owns one SQLiteOpenHelper per enabled database. updateData adds incoming
 * counters into matching rows under a cross-process file lock, queryAll reads rows back as
 * string-valued ContentValues, and deleteAll and the clean methods trim or remove database files.
 * Writes and deletes retry up to three times with jittered exponential backoff while a database is
 * locked. A read-only failure sets a flag so the next write or delete first closes the helpers and
 * installs a new singleton, and other failures in deleteAll delete the database file and replace
 * the singleton.
 */
package com.meituan.metrics.traffic.trace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.ExceptionReporter;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.android.common.metricx.utils.ProcessFileLock;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.traffic.TrafficTraceManager;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The recovery paths replace the static instance, so a reference taken earlier keeps pointing at
 * the object whose helpers were closed.
 */
public final class TrafficTraceDatabase {

    /**
     * Each constant maps to the file name handed to its own SQLiteOpenHelper; the same names are
     * matched in reportCleanData and passed to Context.deleteDatabase.
     */
    public enum TrafficDatabaseType {
        DAILY("traffic_daily.db"),
        PROCESS("traffic_process.db"),
        BACKGROUND("traffic_bg.db");

        private final String fileName;

        TrafficDatabaseType(String fileName) {
            this.fileName = fileName;
        }

        public final String getFileName() {
            return this.fileName;
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * reopenIfReadOnly and deleteAndRecreateDatabase also reassign it.
     */
    private static volatile TrafficTraceDatabase instance = null;

    // 库定义
    private SQLiteOpenHelper dailyHelper = null;

    /**
     * Null unless the process threshold was positive at construction; getHelper then returns null
     * and every caller skips this database.
     */
    private SQLiteOpenHelper processHelper = null;

    /**
     * Null unless the background threshold was positive at construction, in which case callers
     * skip the background database.
     */
    private SQLiteOpenHelper backgroundHelper = null;

    // 表定义
    private static final String TABLE_DETAIL = "detail";

    private static final String COL_TRAFFIC_KEY = "traffic_key";

    private static final String COL_PAGE_INTENT = "page_intent";

    private static final String COL_COUNT = "count";

    private static final String COL_TYPE = "type";

    private static final String COL_DATE = "date";

    private static final String COL_VALUE = "value";

    private static final String COL_UP = "up";

    private static final String COL_DOWN = "down";

    private static final String COL_WIFI = "wifi";

    private static final String COL_MOBILE = "mobile";

    private static final String COL_FOREGROUND = "foreground";

    private static final String COL_BACKGROUND = "background";

    private static final String COL_BUSINESS = "business";

    private static final String COL_CHANNEL = "channel";

    private static final String COL_ENABLE_BG_PLAY = "enable_bg_play";

    private static final String COL_PROCESS_NAME = "process_name";

    private static final String COL_IS_BACKGROUND = "is_background";

    private static final String COL_CUSTOM_MSG = "custom_msg";

    /**
     * Number of attempts each retry loop makes when SQLite reports the database locked; after the
     * third locked failure the loop stops and the error is reported.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * getRetryDelay doubles this base on each attempt and caps it at RETRY_MAX_DELAY_MS.
     */
    private static final int RETRY_BASE_DELAY_MS = 200;

    private static final int RETRY_MAX_DELAY_MS = 2000;

    /**
     * Schema version given to every helper; when a file on disk carries a different version,
     * onUpgrade or onDowngrade drops and recreates the detail table.
     */
    private static final int SQL_DATABASE_ID = 10;

    private final ExceptionReporter logger = new ExceptionReporter("TraceSQLHelper", 1, 5 * 1000L);

    /**
     * Set by reportError when a SQLiteReadOnlyDatabaseException is seen and checked by
     * reopenIfReadOnly at the start of each write or delete attempt; volatile so its
     * unsynchronized first check sees writes from other threads.
     */
    private volatile boolean databaseReadOnly = false;

    /**
     * The trace config is read once here, so a threshold change only takes effect when a new
     * instance is built by getInstance or a recovery path.
     */
    private TrafficTraceDatabase(@NonNull Context context) {
        dailyHelper = createHelper(context, TrafficDatabaseType.DAILY.getFileName());
        // 只有配置了进程阈值，才创建进程日志库
        if (MetricsConfig2.getInstance().getTrafficTraceConfig().totalThreshold > 0) {
            processHelper = createHelper(context, TrafficDatabaseType.PROCESS.getFileName());
        }
        // 只有配置了后台阈值，才创建后台日志库
        if (MetricsConfig2.getInstance().getTrafficTraceConfig().bgThreshold > 0) {
            backgroundHelper = createHelper(context, TrafficDatabaseType.BACKGROUND.getFileName());
        }
    }

    /** 创建detail表的SQL语句 */
    static void createDetailTable(TrafficTraceDatabase trafficTraceDatabase, SQLiteDatabase sqLiteDatabase) {
        // The nine-column primary key allows one row per combination of type, channel, business,
        // background-play flag, traffic key, page intent, date, process name and background flag;
        // mergeDetail's insert with CONFLICT_REPLACE relies on it to overwrite a same-key row
        // instead of failing.
        sqLiteDatabase.execSQL(
                "CREATE TABLE " + TABLE_DETAIL + "(" + COL_TRAFFIC_KEY + " TEXT," + COL_PAGE_INTENT + " TEXT," + COL_COUNT + " INTEGER," + COL_TYPE + " TEXT," + COL_DATE + " TEXT," + COL_VALUE + " INTEGER," + COL_UP + " INTEGER," + COL_DOWN + " INTEGER," + COL_WIFI + " INTEGER," + COL_MOBILE + " INTEGER," + COL_FOREGROUND + " INTEGER," + COL_BACKGROUND + " INTEGER," + COL_BUSINESS + " TEXT," + COL_CHANNEL + " TEXT," + COL_ENABLE_BG_PLAY + " TEXT," + COL_PROCESS_NAME + " TEXT," + COL_IS_BACKGROUND + " INTEGER," + COL_CUSTOM_MSG + " TEXT," + "PRIMARY KEY(" + COL_TYPE + "," + COL_CHANNEL + "," + COL_BUSINESS + "," + COL_ENABLE_BG_PLAY + "," + COL_TRAFFIC_KEY + "," + COL_PAGE_INTENT + "," + COL_DATE + "," + COL_PROCESS_NAME + ","
                        + COL_IS_BACKGROUND + ")" + ")");
    }

    private SQLiteOpenHelper createHelper(final Context context, final String fileName) {

        // The helper creates or opens the file only on its first getReadableDatabase or
        // getWritableDatabase call, so building it does no disk work.
        return new SQLiteOpenHelper(context, fileName, null, SQL_DATABASE_ID) {
            @Override
            public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
                MetricxLogger.d("TraceSQLHelper", "onCreate 创建数据库:", fileName);
                createDetailTable(TrafficTraceDatabase.this, sqLiteDatabase);
            }

            @Override
            public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
                // 策略：不处理升级，直接删除重建（数据可丢失）
                MetricxLogger.i("TraceSQLHelper", "onUpgrade 升级数据库，删除重建:", fileName);
                // Dropping first keeps the plain CREATE TABLE in createDetailTable from failing on
                // an existing table; all stored rows are lost.
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DETAIL);
                createDetailTable(TrafficTraceDatabase.this, sqLiteDatabase);
            }

            @Override
            public final void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
                MetricxLogger.i("TraceSQLHelper", "onDowngrade 降级数据库，删除重建:", fileName);
                // Same drop-and-recreate as onUpgrade; without this override the platform default
                // for a downgrade throws.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_DETAIL);
                createDetailTable(TrafficTraceDatabase.this, db);
            }
        };
    }

    /**
     * Returns null for a database that was not created at construction; callers treat null as a
     * reason to skip that type.
     */
    private SQLiteOpenHelper getHelper(final TrafficDatabaseType type) {
        switch (type) {
            case DAILY:
                return dailyHelper;
            case PROCESS:
                return processHelper;
            case BACKGROUND:
                return backgroundHelper;
            default:
                return null;
        }
    }

    /**
     * Double-checked locking on the class monitor, the same monitor that reopenIfReadOnly holds
     * while it rebuilds the instance.
     */
    public static TrafficTraceDatabase getInstance() {
        if (instance == null) {
            synchronized (TrafficTraceDatabase.class) {
                if (instance == null) {
                    instance = new TrafficTraceDatabase(Metrics.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    // 指数退避，带10%以内的随机抖动
    private long getRetryDelay(int retryTime) {
        // Worked values: attempt 1 gives 200 ms, attempt 2 gives 400 and attempt 3 gives 800,
        // before jitter; the shift is done on a long.
        long delay = RETRY_BASE_DELAY_MS * (1L << (retryTime - 1));
        delay = Math.min(delay, RETRY_MAX_DELAY_MS);
        // Adds between 0 and just under 10% of the delay, e.g. 400 becomes a value from 400 to
        // 439, so concurrent retriers drift apart.
        delay += (long)(delay * 0.1 * Math.random());
        return delay;
    }

    // 重开只读库
    private void reopenIfReadOnly(SQLiteOpenHelper targetHelper) {
        // Unsynchronized check so the common path takes no lock.
        if (!databaseReadOnly) {
            return;
        }
        synchronized (TrafficTraceDatabase.class) {
            if (databaseReadOnly) {
                // 只读时又判断了一次，防止进程刚好并发进入（避免释放了库，还用原helper写入）
                try {
                    // Closing releases the read-only connection; the caller's next
                    // getWritableDatabase on this helper opens a new one.
                    targetHelper.close();
                } catch (Throwable ignore) {
                    // ignore
                }
                closeHelpers();
                // Installs a fresh singleton for later getInstance callers, while the current call
                // carries on with targetHelper.
                instance = new TrafficTraceDatabase(Metrics.getInstance().getContext());
                // Cleared only after the rebuild, so a concurrent caller blocked on the monitor
                // sees false on its re-check and does not close the helpers a second time.
                databaseReadOnly = false;
            }
        }
    }

    private void closeHelpers() {
        // Helpers that were never created are null and skipped; close failures are swallowed so
        // one helper cannot stop the others from closing.
        SQLiteOpenHelper[] helpers = new SQLiteOpenHelper[] { dailyHelper, processHelper, backgroundHelper };
        for (SQLiteOpenHelper helper : helpers) {
            if (helper != null) {
                try {
                    helper.close();
                } catch (Throwable ignore) {
                    // ignore
                }
            }
        }
    }

    /** 清理数据库 */
    public final void cleanDataBase(Context context, String databaseName, String from) {
        if (context == null) {
            return;
        }
        // Resolves the name under the app's database directory and removes the file directly; any
        // helper that has it open is not closed here.
        File file = context.getDatabasePath(databaseName);
        if (file.exists()) {
            long size = file.length();
            // A successful delete is reported with zero rows and the file's prior size;
            // reportCleanData drops the report unless the name is the daily file, traffic.db or a
            // -corrupted file.
            boolean isDelete = file.delete();
            if (isDelete) {
                MetricxLogger.i("TraceSQLHelper", "cleanDataBase 成功删除", databaseName, "数据库文件，大小:", size, "，来源:", from);
                // 成功清理了也需要上报
                reportCleanData(databaseName, 0, size, from);
            } else {
                MetricxLogger.e("TraceSQLHelper", "cleanDataBase 删除", databaseName, "数据库文件失败，大小:", size, "，来源:", from);
            }
        } else {
            MetricxLogger.d("TraceSQLHelper", "cleanDataBase", databaseName, "数据库文件不存在，来源:", from);
        }
    }

    /** 清理损坏的数据库文件 */
    public final void cleanCorruptedDatabases(Context context) {
        if (context == null) {
            return;
        }
        // Lists files that no current helper opens, plus the -corrupted copies of every current
        // and former database; names absent on disk are only logged at debug level by
        // cleanDataBase.
        final String[] databases = new String[] { "traffic.db", "traffic.db-journal", // 老版本数据库
                "traffic.db-corrupted", "traffic_daily.db-corrupted", "traffic_start.db-corrupted",
                "traffic_10min.db-corrupted", "traffic_process.db-corrupted", "traffic_bg.db-corrupted",
                // -journal和corrupted文件一起清理，可能性存在即可
                "traffic_start.db", "traffic_start.db-journal", // 冷启动库
                "traffic_10min.db", "traffic_10min.db-journal" // 前台10分钟库
        };
        for (String databaseName : databases) {
            cleanDataBase(context, databaseName, "cleanCorruptedDatabase");
        }
    }

    private void reportCleanData(final String dbName, final int deletedRows, final long deletedSize, final String from) {
        // Only the daily database, traffic.db and -corrupted files are reported; dbName must be
        // non-null because contains is called on it when the first two checks fail.
        if (!TextUtils.equals(TrafficDatabaseType.DAILY.getFileName(), dbName) && !TextUtils.equals("traffic.db", dbName) && !dbName.contains("-corrupted")) {
            MetricxLogger.d("TraceSQLHelper", "reportCleanData 不上报", dbName, "数据库清理结果");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("dbName", dbName);
        map.put("deletedRows", deletedRows);
        map.put("source", from);
        map.put("lastColdStartDate", TrafficTraceManager.getInstance().getLastColdStartDate());
        map.put("currentSysDate", TimeUtil.currentSysDate());
        // The deleted byte count goes in the log's value field, while rows, source and the two
        // dates travel in the optional map.
        BabelLogger.report(new Log.Builder("").optional(map).lv4LocalStatus(true).reportChannel("m2").tag("mobile.traffic.trace.clean").value(deletedSize).build());
        MetricxLogger.d("TraceSQLHelper", "reportCleanData 上报清理数据结果:", map);
    }

    /**
     * Synchronized per instance; for DAILY it removes rows dated today or earlier, and for the
     * other types it empties the table. A successful delete returns from inside the retry loop, so
     * the code after the loop runs only after a failure.
     */
    public final synchronized void deleteAll(TrafficDatabaseType type, String today, String from) throws SQLiteException {
        final SQLiteOpenHelper targetHelper = getHelper(type);
        if (targetHelper == null) {
            return;
        }
        SQLiteDatabase sqLiteDatabase = null;
        SQLiteDatabaseLockedException exception = null;
        Throwable error = null;
        int retryTime = 0;
        int deleteRows = 0;
        long dbSizeBefore = 0;
        while (retryTime < RETRY_COUNT) {
            try {
                reopenIfReadOnly(targetHelper);
                sqLiteDatabase = targetHelper.getWritableDatabase();
                sqLiteDatabase.beginTransaction();
                // Size is captured before deleting so the finally block can log and report the
                // difference.
                dbSizeBefore = new File(sqLiteDatabase.getPath()).length();
                if (type == TrafficDatabaseType.DAILY) {
                    // The <= compares TEXT values, so it only selects older rows when today and
                    // the stored dates use a format that sorts as text in time order.
                    deleteRows = sqLiteDatabase.delete(TABLE_DETAIL, COL_DATE + "<=?", new String[] { today });
                } else {
                    deleteRows = sqLiteDatabase.delete(TABLE_DETAIL, null, null);
                }

                sqLiteDatabase.setTransactionSuccessful();
                // Returning still runs finally, which ends the transaction as committed and
                // reports the deleted rows.
                return;
            } catch (SQLiteDatabaseLockedException e) {
                exception = e;
                retryTime++;
                try {
                    // Sleeps about 200, 400 then 800 ms; an interrupt restores the flag, and the
                    // next attempt then runs without waiting.
                    Thread.sleep(getRetryDelay(retryTime));
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            } catch (Throwable e) {
                error = e;
                MetricxLogger.e("TraceSQLHelper", "deleteAll 数据库:", type.getFileName(), "，删除失败 error:", e.getLocalizedMessage(), "，日期:", today, "，尝试删除行数:", deleteRows, "，数据库初始大小（byte）:", dbSizeBefore, "，来源:", from);
                // Any other failure ends the retries at once; finally rolls the transaction back
                // because setTransactionSuccessful was not reached.
                break;
            } finally {
                if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                    try {
                        // endTransaction commits only when setTransactionSuccessful ran, otherwise
                        // it rolls back.
                        if (sqLiteDatabase.inTransaction()) {
                            sqLiteDatabase.endTransaction();
                            if (deleteRows > 0) {
                                long deleteSize = dbSizeBefore - new File(sqLiteDatabase.getPath()).length();
                                MetricxLogger.i("TraceSQLHelper", "deleteAll 数据库:", type.getFileName(), "删除成功，日期", today, "及之前的数据都被删除，删除行数:", deleteRows, "，删除大小（byte）:", deleteSize, "，来源:", from);
                                reportCleanData(type.getFileName(), deleteRows, deleteSize, from);
                            }
                        }
                    } catch (Exception e) {
                        MetricxLogger.e("TraceSQLHelper", "deleteAll 数据库:", type.getFileName(), "，结束事务失败 error:", e.getLocalizedMessage(), "，日期:", today, "，尝试删除行数:", deleteRows, "，数据库初始大小（byte）:", dbSizeBefore, "，来源:", from);
                    }
                }
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "deleteAll");
        map.put("date", today);
        // An exception with three tries used means the lock was never obtained; otherwise the loop
        // left through break, so error is set.
        if (exception != null && retryTime >= RETRY_COUNT) {
            MetricxLogger.e("TraceSQLHelper", "deleteAll 数据库:", type.getFileName(), "锁定，重试三次仍无法获取锁，删除失败，日期:", today, "，尝试删除行数:", deleteRows, "，数据库初始大小（byte）:", dbSizeBefore, "，来源:", from);
            map.put("errorType", "SQLiteDatabaseLockedException");
            reportError(exception, map);
        } else {
            // 非锁定错误的都记录为没有删除成功
            map.put("errorType", error.getLocalizedMessage());
            // A read-only error here only sets the flag inside reportError, and the database is
            // still deleted and recreated afterwards.
            reportError(error, map);
        }
        // 数据库异常，删除数据库，防止一直没有新数据使用它
        deleteAndRecreateDatabase(targetHelper, type);
    }

    /**
     * Read-only failures only set databaseReadOnly, which makes the next write or delete rebuild
     * the helpers; all other throwables go to the exception reporter with the caller's context
     * map.
     */
    private void reportError(Throwable throwable, Map<String, String> map) {
        if (throwable instanceof SQLiteReadOnlyDatabaseException) {
            databaseReadOnly = true;
        } else {
            logger.reportException(throwable, map);
        }
    }

    private void deleteAndRecreateDatabase(final SQLiteOpenHelper helper, final TrafficDatabaseType type) {
        long dbSizeBefore = 0;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            // Opened only to learn the file path and size for the report; a failure here leaves
            // the size at 0 and deletion still goes ahead.
            sqLiteDatabase = helper.getReadableDatabase();
            dbSizeBefore = new File(sqLiteDatabase.getPath()).length();
        } catch (Throwable e) {
            MetricxLogger.e("TraceSQLHelper", "deleteAndRecreateDatabase 获取数据库:", type.getFileName(), "大小失败 error:", e.getLocalizedMessage());
        } finally {
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                try {
                    // The helper is closed before the file is removed, so its connection no longer
                    // holds the database that is about to be deleted.
                    helper.close();
                } catch (Exception e) {
                    MetricxLogger.e("TraceSQLHelper", "deleteAndRecreateDatabase 关闭数据库:", type.getFileName(), "失败 error:", e.getLocalizedMessage());
                }
            }
        }
        Context context = Metrics.getInstance().getContext();
        // 数据库已异常，删除数据库，防止一直没有新数据使用它
        try {
            // Context.deleteDatabase removes the database file together with its journal files and
            // returns false when nothing was deleted.
            boolean deleteDatabase = context.deleteDatabase(type.getFileName());
            if (deleteDatabase) {
                // 删除成功，需要重新初始化
                closeHelpers();
                // This object's helpers are closed and a new singleton created, so later
                // getInstance callers get helpers that create an empty file on first use.
                instance = new TrafficTraceDatabase(context);
                // 成功清理了也需要上报
                reportCleanData(type.getFileName(), 0, dbSizeBefore, "deleteAndRecreateDatabase_success");
                MetricxLogger.i("TraceSQLHelper", "deleteAndRecreateDatabase 删除并重建数据库:", type.getFileName(), "成功，删除大小:", dbSizeBefore);
            } else {
                reportCleanData(type.getFileName(), 0, dbSizeBefore, "deleteAndRecreateDatabase_fail");
                MetricxLogger.e("TraceSQLHelper", "deleteAndRecreateDatabase 直接删除数据库:", type.getFileName(), "失败，大小:", dbSizeBefore);
            }
        } catch (Exception e) {
            MetricxLogger.e("TraceSQLHelper", "deleteAndRecreateDatabase 直接删除数据库:", type.getFileName(), "出错 error:", e.getLocalizedMessage());
        }
    }

    /** 每个字段单独判null，避免一个为null整体丢掉 */
    private void mergeDetail(TrafficDatabaseType type, SQLiteDatabase sqLiteDatabase, ContentValues cv, String whereClause, List<String> uniqueColumns) {
        // Copy so the DAILY date can be added without changing the caller's ContentValues, which
        // updateData reuses for every allowed type.
        ContentValues workingCv = new ContentValues(cv);
        String where;
        String[] params;
        // Worked case: with whereClause "traffic_key=? AND type=?" and uniqueColumns [traffic_key,
        // type], DAILY builds "date=? AND traffic_key=? AND type=?" with params [today, key,
        // type], so uniqueColumns must list columns in the order of the placeholders.
        if (type == TrafficDatabaseType.DAILY) {
            // 只有日表需要日期字段
            workingCv.put(COL_DATE, TimeUtil.currentSysDate());

            where = COL_DATE + "=? AND " + whereClause;
            List<String> paramCols = new ArrayList<>(uniqueColumns);
            paramCols.add(0, COL_DATE);
            params = new String[paramCols.size()];
            for (int i = 0; i < paramCols.size(); i++) {
                params[i] = workingCv.getAsString(paramCols.get(i));
            }
        } else {
            where = whereClause;
            params = new String[uniqueColumns.size()];
            for (int i = 0; i < uniqueColumns.size(); i++) {
                // Non-daily tables have no date filter and take their values straight from cv.
                params[i] = cv.getAsString(uniqueColumns.get(i));
            }
        }
        Cursor cursor = sqLiteDatabase.query(TABLE_DETAIL, null, where, params, null, null, null);
        try {
            // Only the first row's counters are read, but the update uses the same where clause
            // and so applies to every row that matches it.
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues newCv = new ContentValues();
                String[] columns = new String[] { COL_VALUE, COL_UP, COL_DOWN, COL_WIFI, COL_MOBILE, COL_FOREGROUND, COL_BACKGROUND, COL_COUNT };
                for (String col : columns) {
                    int columnIndex = cursor.getColumnIndex(col);
                    // Counters absent from cv are left out of the update rather than added as 0,
                    // so a partial record only changes the columns it carries; e.g. a stored up of
                    // 300 plus an incoming 20 becomes 320 while down stays as it was.
                    if (columnIndex != -1 && cv.get(col) != null) {
                        newCv.put(col, cursor.getLong(columnIndex) + cv.getAsLong(col));
                    }
                }
                String custom = cv.getAsString(COL_CUSTOM_MSG);
                if (!TextUtils.isEmpty(custom)) {
                    // custom_msg is replaced rather than added to, and only by a non-empty value.
                    newCv.put(COL_CUSTOM_MSG, custom);
                }
                // Key columns and the date are not in newCv, so the matched row keeps its
                // identity.
                sqLiteDatabase.updateWithOnConflict(TABLE_DETAIL, newCv, where, params, SQLiteDatabase.CONFLICT_NONE);
            } else {
                // New rows take the full workingCv, including the date for DAILY; CONFLICT_REPLACE
                // overwrites any row with the same primary key that the where clause did not find.
                sqLiteDatabase.insertWithOnConflict(TABLE_DETAIL, null, workingCv, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 原子同步块：
     * 1. 进程锁
     * 2. for循环中，按privateStore配置逐一过滤
     * 3. 过滤完，进行表更新
     */
    public final synchronized void updateData(final List<ContentValues> cvs, final String whereClause, final List<String> whereCol) {

        // allowedTypes为空时不需要任何写入
        Set<TrafficDatabaseType> allowedTypes = TrafficTraceManager.getInstance().getAllowedTypes();
        // A null or empty set returns before the file lock is taken.
        if (allowedTypes == null || allowedTypes.isEmpty()) {
            MetricxLogger.w("TraceSQLHelper", "updateData allowedTypes为空，不执行任何数据库写入操作");
            return;
        }

        ProcessFileLock fileLock = null;
        try {
            // Serializes writers in other processes that share these files; an IOException here
            // skips every type and is reported below.
            fileLock = ProcessFileLock.acquire(ContextHolder.getInstance().getContext());
            CIPStorageCenter cip = CIPStorageCenter.instance(Metrics.getInstance().getContext(), "new_metrics_trace_config", 2);

            for (TrafficDatabaseType type : allowedTypes) {
                SQLiteOpenHelper helper = getHelper(type);
                if (helper == null) {
                    continue;
                }

                // 如果是后台表，需要检查是否应该写入
                if (type == TrafficDatabaseType.BACKGROUND) {
                    // Background rows are written only after counting has started and before the
                    // background trace has been reported, as recorded by flags in the CIP store.
                    boolean isBgMobileStartCounting = cip.getBoolean("is_bg_mobile_start_counting", false);
                    if (!isBgMobileStartCounting) {
                        continue;
                    }
                    boolean isBgTraceReported = cip.getBoolean("is_bg_trace_reported", false);
                    if (isBgTraceReported) {
                        continue;
                    }
                }
                final SQLiteOpenHelper targetHelper = helper;
                SQLiteDatabase sqLiteDatabase = null;
                SQLiteDatabaseLockedException exception = null;
                ContentValues cv = null;
                int retryTime = 0;
                while (retryTime < RETRY_COUNT) {
                    try {
                        // 如果处于只读状态，尝试重开
                        reopenIfReadOnly(targetHelper);
                        sqLiteDatabase = targetHelper.getWritableDatabase();
                        // All cvs for one type go into one transaction, so a failure on any record
                        // rolls back the whole batch for that type.
                        sqLiteDatabase.beginTransaction();
                        for (ContentValues contentValues : cvs) {
                            // Kept so the failure log names the record that was being merged when
                            // the error was thrown.
                            cv = contentValues;
                            mergeDetail(type, sqLiteDatabase, contentValues, whereClause, whereCol);
                        }
                        sqLiteDatabase.setTransactionSuccessful();
                        MetricxLogger.d("TraceSQLHelper", "updateData 数据库:", type.getFileName(), "，更新成功，cvs:", cvs);
                        // Leaves the retry loop, and finally commits the transaction.
                        break;
                    } catch (SQLiteDatabaseLockedException e) {
                        exception = e;
                        retryTime++;
                        MetricxLogger.d("TraceSQLHelper", "updateData 数据库:", type.getFileName(), "锁定，重试次数:", retryTime);
                        try {
                            Thread.sleep(getRetryDelay(retryTime));
                        } catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                        }
                    } catch (Throwable e) {
                        MetricxLogger.e("TraceSQLHelper", "updateData 数据库:", type.getFileName(), "，更新失败 error:", e.getLocalizedMessage(), "，cv:", cv);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("method", "updateData");
                        map.put("errorType", e.getLocalizedMessage());
                        reportError(e, map);
                        // Errors other than locking are not retried; a read-only error instead
                        // makes the next call rebuild the helpers.
                        break;
                    } finally {
                        if (sqLiteDatabase != null) {
                            try {
                                if (sqLiteDatabase.isOpen() && sqLiteDatabase.inTransaction()) {
                                    sqLiteDatabase.endTransaction();
                                }
                            } catch (Exception e) {
                                MetricxLogger.e("TraceSQLHelper", "updateData 数据库:", type.getFileName(), "，结束事务失败 error:", e.getLocalizedMessage());
                            }
                        }
                    }
                }

                // Only lock exhaustion is reported here, because other errors were already
                // reported inside the loop.
                if (exception != null && retryTime >= RETRY_COUNT) {
                    MetricxLogger.e("TraceSQLHelper", "updateData 数据库:", type.getFileName(), "锁定，重试三次仍无法获取锁，更新失败，cvs:", cvs);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("method", "updateData");
                    map.put("errorType", "SQLiteDatabaseLockedException");
                    reportError(exception, map);
                }
            }
        } catch (IOException e) {
            MetricxLogger.e("TraceSQLHelper", "updateData 进程锁获取失败 error:", e.getLocalizedMessage());
            HashMap<String, String> map = new HashMap<>();
            map.put("method", "updateData");
            map.put("errorType", e.getLocalizedMessage());
            reportError(e, map);
        } finally {
            if (fileLock != null) {
                try {
                    // Released on every path, including a failure after the lock was acquired.
                    fileLock.release();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * For DAILY it appends " and date=?" to the caller's selection and sysTime's date to
     * selectionArgs, changing both, so selection must already hold a condition. Returns a Pair of
     * an error message (empty on success, the file name plus " is null" for an absent database, or
     * the exception message) and the rows read before any error.
     */
    public final Pair queryAll(TrafficDatabaseType type, String[] columns, StringBuilder selection, List<String> selectionArgs, String orderBy, String limit, long sysTime) {
        SQLiteOpenHelper helper = getHelper(type);
        List<ContentValues> trafficData = new LinkedList<>();
        if (helper == null) {
            return new Pair(type.getFileName() + " is null", trafficData);
        }
        if (type == TrafficDatabaseType.DAILY) {
            selection.append(" and ").append(COL_DATE).append("=?");
            selectionArgs.add(TimeUtil.getSysDate(sysTime));
        }
        String errorMsg = "";
        Cursor cursor = null;
        try {
            // Not synchronized, with no read-only reopen step and no retries.
            cursor = helper.getReadableDatabase().query(TABLE_DETAIL, columns, selection.toString(), selectionArgs.toArray(new String[] {}), null, null, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentValues cv = new ContentValues();
                    // columns must be non-null because it is iterated; every value is read with
                    // getString, so numbers come back as strings.
                    for (String col : columns) {
                        // 处理别名 AS
                        if (col.contains(" AS ")) {
                            // Worked case: "SUM(value) AS total" becomes "total", the name the
                            // cursor reports for that column.
                            col = col.substring(col.lastIndexOf(" AS ") + 4);
                        }
                        int columnIndex = cursor.getColumnIndex(col);
                        if (columnIndex != -1) {
                            cv.put(col, cursor.getString(columnIndex));
                        }
                    }
                    trafficData.add(cv);
                }
            }
        } catch (Throwable e) {
            errorMsg = e.getLocalizedMessage();
            MetricxLogger.e("TraceSQLHelper", "queryAll db error:", errorMsg);
            HashMap<String, String> map = new HashMap<>();
            map.put("method", "queryAll");
            map.put("errorType", e.getLocalizedMessage());
            reportError(e, map);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return new Pair(errorMsg, trafficData);
    }
}
