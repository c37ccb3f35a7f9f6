/*
 * Stores a scanner's local data in one SQLite file: known signature hashes, a whitelist, recently
 * trusted files, a scan log and sync checkpoint key/value rows. Every hash is lowercased with
 * Locale.ROOT both when inserted and when looked up, so matching ignores ASCII case. Each write
 * method except saveSyncState holds the shared lock, and batch inserts run in one transaction;
 * reads take no lock and rely on the write-ahead logging enabled in onConfigure. Callers get the
 * instance through getInstance, which delegates to the companion factory.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;

public final class VaultDatabase extends SQLiteOpenHelper {
    public static final HiveClientFactory Companion = new HiveClientFactory(23, 0);
    public static volatile VaultDatabase instance;
    /**
     * Serializes this object's writes so a check-then-insert or a batch transaction is not
     * interleaved with another write through the same instance.
     */
    public final Object lock = new Object();

    public VaultDatabase(Context context) {
        // Version 5 matches the last step in onUpgrade; raising it needs a new upgrade step and
        // the same table added to onCreate.
        super(context, "sentinel_vault_v50.db", null, 5);
    }

    public static VaultDatabase getInstance(Context context) {
        return Companion.getInstance(context);
    }

    /** Opens the database, creating or upgrading its tables. */
    public final void refresh() {
        getWritableDatabase();
    }

    /**
     * Only start reads the clock through this method; the other methods call
     * System.currentTimeMillis directly.
     */
    public final long currentTime() {
        return System.currentTimeMillis();
    }

    /** Records in the scan log that the engine's scan of the named file started. */
    public final void start(String name) {
        // Holding the lock keeps this insert from landing between recordNeutralizedFile's
        // duplicate check and its insert.
        synchronized (this.lock) {
            ContentValues cv = new ContentValues();
            cv.put("file_name", name);
            cv.put("result", "SCAN STARTED");
            cv.put("log_timestamp", Long.valueOf(currentTime()));
            getWritableDatabase().insert("scan_logs", null, cv);
        }
    }

    /**
     * Looks up the lowercased hash against the signatures primary key and returns true when any
     * row matches; a null hash throws NullPointerException from toLowerCase.
     */
    public final boolean isKnownSignature(String hash) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("signatures", new String[]{"hash"}, "hash = ?", new String[]{hash.toLowerCase(Locale.ROOT)}, null, null, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public final long getSignatureCount() {
        // COUNT(*) returns one row even on an empty table, so the zero default is used only if the
        // cursor has no row at all.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM signatures", null);
        long count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Returns a Pair of the checkpoint timestamp (Long) and key (String or null). For
     * last_sync_ts, a null result from LongParser becomes 0; an empty last_sync_key becomes null.
     * If the timestamp ends up 0, the fallback below replaces both values, including a stored key.
     */
    public final Pair getSyncState() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("sync_metadata", new String[]{"m_key", "m_value"}, null, null, null, null, null);
        long syncTimestamp = 0;
        String syncKey = null;
        if (cursor.moveToFirst()) {
            do {
                String key = cursor.getString(0);
                String value = cursor.getString(1);
                if ("last_sync_ts".equals(key)) {
                    Long parsedLong = LongParser.parseLong(value);
                    syncTimestamp = parsedLong != null ? parsedLong.longValue() : 0L;
                }
                if ("last_sync_key".equals(key)) {
                    syncKey = value.length() == 0 ? null : value;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Without a recorded sync timestamp, fall back to the newest stored signature
        if (syncTimestamp == 0) {
            Cursor tsCursor = getReadableDatabase().rawQuery("SELECT MAX(timestamp) FROM signatures", null);
            syncTimestamp = tsCursor.moveToFirst() ? tsCursor.getLong(0) : 0L;
            tsCursor.close();
            // The key is the lexically greatest hash, taken by a separate query from the
            // MAX(timestamp) one.
            Cursor keyCursor = getReadableDatabase().rawQuery("SELECT MAX(hash) FROM signatures", null);
            syncKey = keyCursor.moveToFirst() ? keyCursor.getString(0) : null;
            keyCursor.close();
        }
        return new Pair(Long.valueOf(syncTimestamp), syncKey);
    }

    /** Records the sync checkpoint that getSyncState reads back. */
    public final void saveSyncState(long timestamp, String key) {
        // The timestamp and key are wrapped in Kotlin Ref holders and handed to
        // SyncMetadataWriter, which performs the write when invoked.
        Ref.LongRef ts = new Ref.LongRef();
        ts.element = timestamp;
        Ref.ObjectRef lastKey = new Ref.ObjectRef();
        lastKey.element = key;
        new SyncMetadataWriter(this, ts, lastKey, null).invoke(null, null);
    }

    public final boolean isRecentlyTrusted(String hash) {
        SQLiteDatabase db = getReadableDatabase();
        // 7,776,000,000 ms is 90 days × 86,400,000 ms per day. last_scan must be strictly newer
        // than this cutoff, so a file trusted 91 days ago no longer matches.
        long ninetyDaysAgo = System.currentTimeMillis() - 7776000000L;
        Cursor cursor = db.query("trusted_files", new String[]{"hash"}, "hash = ? AND last_scan > ?", new String[]{hash.toLowerCase(Locale.ROOT), String.valueOf(ninetyDaysAgo)}, null, null, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public final boolean isWhitelisted(String hash) {
        SQLiteDatabase db = getReadableDatabase();
        // Unlike trusted_files, whitelist entries carry no age limit; any stored lowercased hash
        // matches.
        Cursor cursor = db.query("whitelist", new String[]{"hash"}, "hash = ?", new String[]{hash.toLowerCase(Locale.ROOT)}, null, null, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public final void recordNeutralizedFile(String fileName) {
        SQLiteDatabase db = getWritableDatabase();
        // 600,000 ms is 10 × 60 × 1000. A matching row logged 9 minutes ago suppresses the insert;
        // one logged 11 minutes ago does not.
        long tenMinutesAgo = System.currentTimeMillis() - 600000;
        // Skips logging when the same file was already recorded as neutralized in the last ten
        // minutes, so repeated detections add only one row.
        // The check and the insert hold the lock together, so two threads can't both insert.
        synchronized (this.lock) {
            Cursor cursor = db.query("scan_logs", new String[]{"id"}, "file_name = ? AND result = ? AND log_timestamp > ?", new String[]{fileName, "NEUTRALIZED - SOVEREIGN SHIELD", String.valueOf(tenMinutesAgo)}, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                return;
            }
            ContentValues cv = new ContentValues();
            cv.put("file_name", fileName);
            cv.put("result", "NEUTRALIZED - SOVEREIGN SHIELD");
            cv.put("log_timestamp", Long.valueOf(System.currentTimeMillis()));
            db.insert("scan_logs", null, cv);
        }
    }

    /**
     * Each entry must be a Pair holding a String hash and a Long timestamp. All rows commit
     * together or none do, and a duplicate hash replaces its timestamp.
     */
    public final void insertSignatures(List signatures) {
        synchronized (this.lock) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                Iterator it = signatures.iterator();
                while (it.hasNext()) {
                    Pair entry = (Pair) it.next();
                    ContentValues cv = new ContentValues();
                    // A first element that is not a String, or a second that is not a Long, throws
                    // ClassCastException here, which abandons the whole batch.
                    String lowerHash = ((String) entry.getFirst()).toLowerCase(Locale.ROOT);
                    cv.put("hash", lowerHash);
                    cv.put("timestamp", (Long) entry.getSecond());
                    db.insertWithOnConflict("signatures", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; after an
                // exception every row from this call is rolled back.
                db.endTransaction();
            }
        }
    }

    @Override
    public final void onConfigure(SQLiteDatabase database) {
        super.onConfigure(database);
        // Write-ahead logging lets reads through getReadableDatabase proceed while another thread
        // holds a write transaction open.
        database.enableWriteAheadLogging();
        database.setMaxSqlCacheSize(SQLiteDatabase.MAX_SQL_CACHE_SIZE);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // New installs run only onCreate, so this schema must match the result of applying every
        // onUpgrade step.
        database.execSQL("CREATE TABLE signatures (hash TEXT PRIMARY KEY,timestamp INTEGER)");
        database.execSQL("CREATE INDEX idx_hash ON signatures(hash)");
        database.execSQL("CREATE TABLE scan_logs (id INTEGER PRIMARY KEY AUTOINCREMENT,file_name TEXT,result TEXT,log_timestamp INTEGER)");
        database.execSQL("CREATE TABLE whitelist (hash TEXT PRIMARY KEY,timestamp INTEGER)");
        database.execSQL("CREATE INDEX idx_white_hash ON whitelist(hash)");
        database.execSQL("CREATE TABLE trusted_files (hash TEXT PRIMARY KEY,last_scan INTEGER)");
        database.execSQL("CREATE TABLE sync_metadata (m_key TEXT PRIMARY KEY,m_value TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Steps are cumulative and run in order: a version-1 database runs all four blocks, while
        // a version-4 database runs only the sync_metadata step.
        if (oldVersion < 2) {
            database.execSQL("CREATE TABLE scan_logs (id INTEGER PRIMARY KEY AUTOINCREMENT,file_name TEXT,result TEXT,log_timestamp INTEGER)");
        }
        if (oldVersion < 3) {
            database.execSQL("CREATE TABLE IF NOT EXISTS whitelist (hash TEXT PRIMARY KEY,timestamp INTEGER)");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_white_hash ON whitelist(hash)");
        }
        if (oldVersion < 4) {
            database.execSQL("CREATE TABLE IF NOT EXISTS trusted_files (hash TEXT PRIMARY KEY,last_scan INTEGER)");
        }
        if (oldVersion < 5) {
            database.execSQL("CREATE TABLE IF NOT EXISTS sync_metadata (m_key TEXT PRIMARY KEY,m_value TEXT)");
        }
    }

    /**
     * Inserting the same hash again replaces its row, which refreshes last_scan and restarts its
     * 90-day window in isRecentlyTrusted.
     */
    public final void addTrustedFile(String hash) {
        synchronized (this.lock) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            String lowerHash = hash.toLowerCase(Locale.ROOT);
            cv.put("hash", lowerHash);
            cv.put("last_scan", Long.valueOf(System.currentTimeMillis()));
            db.insertWithOnConflict("trusted_files", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Follows the same contract as insertSignatures but writes to the whitelist table: Pairs of
     * String hash and Long timestamp, one transaction, duplicates replaced.
     */
    public final void insertWhitelist(List whitelist) {
        synchronized (this.lock) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                Iterator it = whitelist.iterator();
                while (it.hasNext()) {
                    Pair entry = (Pair) it.next();
                    ContentValues cv = new ContentValues();
                    String lowerHash = ((String) entry.getFirst()).toLowerCase(Locale.ROOT);
                    cv.put("hash", lowerHash);
                    cv.put("timestamp", (Long) entry.getSecond());
                    db.insertWithOnConflict("whitelist", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
