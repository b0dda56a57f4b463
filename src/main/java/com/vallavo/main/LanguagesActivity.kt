/*
 * Lists the app's languages and pre-checks the one saved under "DEFAULT_LANGUAGE" in the user
 * store. It then hands the list to LanguageListAdapter, which receives LanguageItemClickListener
 * to handle taps. The toolbar back button and the system back both leave the screen.
 */
package com.vallavo.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presets.LanguageListAdapter
import com.vallavo.R
import com.vallavo.base.BaseActivity
import com.vallavo.model.LanguageItem

class LanguagesActivity : BaseActivity() {

    val languages = ArrayList<LanguageItem>()
    private var languageAdapter: LanguageListAdapter? = null
    /**
     * Back finishes this screen, back to the SettingsActivity that opened it.
     */
    val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
        }
    }

    public override fun onCreate(savedInstaceState: Bundle?) {
        super.onCreate(savedInstaceState)
        setContentView(R.layout.layout_languages)
        val toolbar = findViewById<Toolbar>(R.id.content_toolbar)
        delegate.setSupportActionBar(toolbar)
        supportActionBar!!.show()
        onBackPressedDispatcher.addCallback(this, backCallback)
        toolbar.findViewById<ConstraintLayout>(R.id.navigation_back)
            .setOnClickListener(LanguagesClickListener(this))
        // Any exception in this block is only logged, which can leave the list without an adapter.
        try {
            languages.clear()
            languages.addAll(LanguageItem().getLangauges(activity))
            // Every item whose code equals the stored value is checked, and duplicates would all
            // be checked. If nothing matches, no item is checked.
            for (i in languages.indices) {
                if (languages[i].languageCode == getUserStore().getString("DEFAULT_LANGUAGE")) {
                    languages[i].isChecked = true
                }
            }
            findViewById<RecyclerView>(R.id.language_list).layoutManager =
                object : LinearLayoutManager(activity) {
                    override fun canScrollVertically(): Boolean {
                        return true
                    }
                }
            languageAdapter = LanguageListAdapter(activity, languages)
            findViewById<RecyclerView>(R.id.language_list).adapter = languageAdapter
            // The listener is assigned after the adapter is attached, so it is in place before any
            // row can be tapped.
            languageAdapter!!.onItemClickListener = LanguageItemClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val INITIAL_POSITION = 0
    }
}
