/*
 * Coroutine body that saves sync bookkeeping. create rebinds the captured database and refs to a
 * new continuation, and invoke builds one and runs invokeSuspend directly. invokeSuspend writes a
 * timestamp row and a key row into sync_metadata inside one transaction while holding the
 * database's lock.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.CoroutineScope;

public final class SyncMetadataWriter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef $lastAssignedKey;
    public final Ref.LongRef $timestamp;
    public final VaultDatabase this$0;

    public SyncMetadataWriter(VaultDatabase database, Ref.LongRef timestamp, Ref.ObjectRef lastAssignedKey, Continuation continuation) {
        super(2, continuation);
        this.this$0 = database;
        this.$timestamp = timestamp;
        this.$lastAssignedKey = lastAssignedKey;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SyncMetadataWriter(this.this$0, this.$timestamp, this.$lastAssignedKey, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        SyncMetadataWriter syncMetadataWriter = (SyncMetadataWriter) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        syncMetadataWriter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resumption result is rethrown here, before any write.
        ResultKt.throwOnFailure(obj);
        VaultDatabase database = this.this$0;
        // The values are read from the refs when the body runs, not when it was created, so any
        // later assignments to them are what get saved.
        long timestamp = this.$timestamp.element;
        String lastKey = (String) this.$lastAssignedKey.element;
        // Holding database.lock stops this write from interleaving with other code that locks the
        // same object.
        synchronized (database.lock) {
            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("m_key", "last_sync_ts");
                // The timestamp is stored as decimal text; for example, 1700 becomes "1700".
                contentValues.put("m_value", String.valueOf(timestamp));
                // A conflicting existing row is replaced
                // instead of failing the insert.
                writableDatabase.insertWithOnConflict("sync_metadata", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("m_key", "last_sync_key");
                // A null key is saved as an empty string, so the key row is still written.
                if (lastKey == null) {
                    lastKey = "";
                }
                contentValues2.put("m_value", lastKey);
                writableDatabase.insertWithOnConflict("sync_metadata", null, contentValues2, SQLiteDatabase.CONFLICT_REPLACE);
                // The transaction is marked successful only after both inserts. If either insert
                // throws, endTransaction in finally rolls both back, so the two rows always change
                // together.
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
        }
        return Unit.INSTANCE;
    }
}
