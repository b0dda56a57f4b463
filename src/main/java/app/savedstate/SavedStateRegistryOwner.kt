/*
 * Lets a lifecycle owner expose its SavedStateRegistryController to other code.
 */
package app.savedstate

import androidx.lifecycle.LifecycleOwner

public interface SavedStateRegistryOwner : LifecycleOwner {

    public fun getSavedStateRegistry(): SavedStateRegistryController
}
