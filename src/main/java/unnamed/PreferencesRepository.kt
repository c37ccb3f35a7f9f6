package unnamed

import android.content.Context
import com.torsavex.sentinel.UserPreferences
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** The user's preferences, kept as JSON in the app's shared preferences. */
class PreferencesRepository private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    /** The stored preferences, or the defaults when none are stored. */
    suspend fun getPreferences(): UserPreferences =
        prefs.getString(KEY, null)?.let { Json.decodeFromString<UserPreferences>(it) } ?: UserPreferences()

    fun savePreferences(preferences: UserPreferences) {
        // apply() writes to disk later, but reads through the same store see the new value at
        // once.
        prefs.edit().putString(KEY, Json.encodeToString(preferences)).apply()
    }

    companion object {
        private const val KEY = "preferences"

        /** The platform keeps one store per name, so every instance reads and writes the same. */
        fun getInstance(context: Context) = PreferencesRepository(context.applicationContext)
    }
}
