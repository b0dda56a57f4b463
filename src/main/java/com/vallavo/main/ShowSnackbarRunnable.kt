/*
 * Shows the search screen's indefinite no-internet snackbar with a Retry action, building it once
 * and reusing it on later runs, and hides the loading bar whenever it gets shown.
 */
package com.vallavo.main

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.widget.ProgressBar
import com.vallavo.R

class ShowSnackbarRunnable(private val activity: SearchActivity) : Runnable {

    override fun run() {
        activity.run {
            // Nothing happens if root_presetSearch is absent from the current layout.
            if (findViewById<ConstraintLayout>(R.id.root_presetSearch) != null) {
                if (snackbar == null) {
                    try {
                        snackbar = com.google.android.material.snackbar.Snackbar.make(
                            findViewById<ConstraintLayout>(R.id.root_presetSearch),
                            getString(R.string.no_internet),
                            com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE
                        )
                        snackbar!!.e()
                        // RetryClickListener gets the activity both as the Context for its
                        // connectivity check and as the SearchActivity it updates.
                        snackbar!!.setAction(getString(R.string.retry), RetryClickListener(this, activity))
                        styleSnackbarText(snackbar!!)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                if (!snackbar!!.i()) {
                    snackbar!!.l()
                    findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                }
            }
        }
    }
}
