package com.vallavo.fragments

import androidx.recyclerview.widget.LinearLayoutManager

// Vertical layout manager used by the preset tab's recycler view
class PresetTabLayoutManager : LinearLayoutManager(1) {

    /**
     * These three overrides return fixed values whatever the layout state.
     */
    override fun f(): Boolean {
        return true
    }

    override fun e(): Boolean {
        return false
    }

    override fun D0(): Boolean {
        return true
    }
}
