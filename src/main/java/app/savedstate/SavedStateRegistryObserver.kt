/*
 * Receives lifecycle events for a SavedStateRegistryController but takes no action for any event,
 * so attaching it changes no registry state.
 */
package app.savedstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class SavedStateRegistryObserver(
    val owner: SavedStateRegistryController
) : LifecycleEventObserver{

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Start and stop leave the registry unchanged
        when (event) {
            Lifecycle.Event.ON_START -> {
            }

            Lifecycle.Event.ON_STOP -> {
            }

            else -> {}
        }
    }
}
