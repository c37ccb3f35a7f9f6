package unnamed

import android.content.Context

/** VaultDatabase's companion: hands out the one database of the application. */
class HiveClientFactory(val arity: Int, val flags: Int) {
    /**
     * The second check inside the lock stops two threads from both creating a database. The lock
     * held is this factory object.
     */
    fun getInstance(context: Context): VaultDatabase =
        VaultDatabase.instance ?: synchronized(this) {
            VaultDatabase.instance ?: VaultDatabase(context.applicationContext).also { VaultDatabase.instance = it }
        }
}
