/*
 * Runnable that passes its captured result string to the search activity's sharePresetFile.
 */
package com.vallavo.main

class SearchResultRunnable(
    private val activity: SearchActivity,
    private val result: String
) : Runnable {

    override fun run() {
        activity.sharePresetFile(result)
    }
}
