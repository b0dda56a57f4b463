/*
 * Keeps named state providers and a restored Bundle that callers drain key by key. Keys are
 * unique, so a second provider under the same key is rejected. Each restored entry can be read
 * once, since reading it removes it.
 */
package app.savedstate

import android.annotation.SuppressLint
import android.os.Bundle
import collection.SafeIterableMap

/**
 * Holds the restored state bundle and the registered state providers.
 */
@SuppressLint("RestrictedApi")
class SavedStateRegistryController {

    val providers = SafeIterableMap<String, SavedStateProvider>()
    var isRestored = false
    var restoreAllowed = false
    var savedState: Bundle? = null

    fun consumeRestoredStateForKey(key: String): Bundle? {
        // Reading before isRestored is set throws IllegalStateException, and a key with no entry
        // returns null.
        check(isRestored) {
            "You can consumeRestoredStateForKey only after super.onCreate of corresponding component"
        }
        if (savedState != null) {
            val result = savedState?.getBundle(key)
            savedState?.remove(key)
            // Drop the bundle once every key has been consumed
            if (savedState?.isEmpty != false) {
                savedState = null
            }
            return result
        }
        return null
    }

    fun registerSavedStateProvider(key: String, provider: SavedStateProvider) {
        // putIfAbsent keeps the first provider, so a duplicate key throws IllegalArgumentException
        // while the original registration stays in place.
        val previous = providers.putIfAbsent(key, provider)
        require(previous == null) { "SavedStateProvider with the given key is already registered" }
    }

    interface OwnerCallback {
        fun onOwner(owner: SavedStateRegistryOwner)
    }

    interface SavedStateProvider {
        fun saveState(): Bundle
    }
}
