package com.vallavo.main

/**
 * Posts sharePath to the detail activity with the result string captured at construction.
 */
class ShowResultRunnable(
    private val activity: PresetDetailActivity,
    private val result: String
) : Runnable {

    override fun run() {
        activity.sharePath(result)
    }
}
