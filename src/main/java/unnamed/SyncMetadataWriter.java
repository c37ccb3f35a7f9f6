package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class SyncMetadataWriter extends IM implements lk {
    public final dE $lastAssignedKey;
    public final cE $timestamp;
    public final VaultDatabase this$0;

    public SyncMetadataWriter(VaultDatabase database, cE timestamp, dE lastAssignedKey, Wa continuation) {
        super(2, continuation);
        this.this$0 = database;
        this.$timestamp = timestamp;
        this.$lastAssignedKey = lastAssignedKey;
    }

    @Override
    public final Wa create(Object obj, Wa continuation) {
        cE timestamp = this.$timestamp;
        return new SyncMetadataWriter(this.this$0, timestamp, this.$lastAssignedKey, continuation);
    }

    @Override // unnamed.lk
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body on a fresh copy at once, and the result is always unit.
        SyncMetadataWriter syncMetadataWriter = (SyncMetadataWriter) create((rb) obj, (Wa) obj2);
        XP unit = XP.a;
        syncMetadataWriter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X10.N(obj);
        VaultDatabase database = this.this$0;
        long timestamp = this.$timestamp.a;
        String lastKey = (String) this.$lastAssignedKey.a;
        // The lock serialises writers through this database object. The transaction makes both
        // rows commit together or not at all.
        synchronized (database.lock) {
            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                // Values are stored as text, so a timestamp of 42 is stored as "42".
                contentValues.put("m_key", "last_sync_ts");
                contentValues.put("m_value", String.valueOf(timestamp));
                // Conflict flag 5 is CONFLICT_REPLACE, so a conflicting existing row is replaced
                // instead of failing the insert.
                writableDatabase.insertWithOnConflict("sync_metadata", null, contentValues, 5);
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("m_key", "last_sync_key");
                if (lastKey == null) {
                    // A missing key is stored as an empty string, not NULL.
                    lastKey = "";
                }
                contentValues2.put("m_value", lastKey);
                writableDatabase.insertWithOnConflict("sync_metadata", null, contentValues2, 5);
                writableDatabase.setTransactionSuccessful();
            } finally {
                // If setTransactionSuccessful was not reached, this rolls back both writes.
                writableDatabase.endTransaction();
            }
        }
        return XP.a;
    }
}
