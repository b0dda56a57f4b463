package com.vallavo.main

import android.os.Bundle
import app.main.BaseAppActivity
import com.vallavo.R

/**
 * The settings screen.
 */
class SettingsActivity : BaseAppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
