/*
 * Toolbar click handler shared by two screens and chosen by kind: 0 casts host to
 * PresetDetailActivity and finishes it, while any other value casts host to SearchActivity and
 * resets the search UI to its filter list. Both branches act only when AppHelper allows the click.
 */
package com.vallavo.main

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.vallavo.R
import com.vallavo.base.BaseActivity
import com.vallavo.base.MyApplication
import app.util.AppHelper

class ToolbarClickListener(private val host: BaseActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // host must match kind: a host of the other activity type makes this cast throw
                // ClassCastException.
                val activity = host as PresetDetailActivity
                if (AppHelper.isClickAllowed()) activity.finish()
            }
            else -> {
                val activity = host as SearchActivity
                if (AppHelper.isClickAllowed()) {
                    AppHelper.hideKeyboard(activity)
                    activity.run {
                        findViewById<AppCompatEditText>(R.id.edtFind).text!!.clear()
                        findViewById<TextView>(R.id.edtFind).hint = MyApplication.getInstance().context!!.getString(R.string.find_preset)
                        ViewCompat.setElevation(findViewById<AppBarLayout>(R.id.appBarLayout), 0f)
                        // Read after the field was cleared, so searchQuery takes the emptied text.
                        searchQuery = findViewById<AppCompatEditText>(R.id.edtFind).text.toString()
                        findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.loadingLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerviewFilter).visibility = View.VISIBLE
                        // The in-flight searchCall is cancelled only when a network is connected.
                        if (AppHelper.isNetworkConnected(activity)) searchCall?.cancel()
                        // searchResultList must be non-null here; clearing it and then notifying
                        // resultsAdapter empties the shown list.
                        searchResultList!!.clear()
                        resultsAdapter?.notifyDataSetChanged()
                        isRefreshing = true
                        disableAppBarScroll()
                        findViewById<AppBarLayout>(R.id.appBarLayout).elevation = 0f
                        findViewById<AppCompatEditText>(R.id.edtFind).clearFocus()
                    }
                }
            }
        }
    }
}
