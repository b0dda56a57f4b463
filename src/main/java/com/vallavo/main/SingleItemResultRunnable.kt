/*
 * Runnable that passes its result string to the detail activity's sharePresetFile.
 */
package com.vallavo.main

class SingleItemResultRunnable(
    private val activity: PresetSignleIItemDetailActivity,
    private val result: String
) : Runnable {

    override fun run() {
        activity.sharePresetFile(result)
    }
}
