/*
 * On each finger lift, reads pendingFlag and clears it, then loads the preset thumbnail from
 * contentData only if the flag was set; it returns false, so the touch is never consumed.
 */
package com.vallavo.main

import android.view.MotionEvent
import android.view.View

class DetailTouchListener(val detailActivity: PresetSignleIItemDetailActivity) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && detailActivity.pendingFlag.also {
                detailActivity.pendingFlag = false
            }) {
            detailActivity.loadPresetThumbnail(detailActivity.contentData!!)
        }
        return false
    }
}
