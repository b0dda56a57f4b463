/*
 * Starts a search when the keyboard's search action fires with a non-empty searchQuery: it hides
 * the keyboard and filter views, shows the loading bar and cached results, resets paging, and runs
 * SearchTask only with a network connection.
 */
package com.vallavo.main

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.AppHelper
import com.vallavo.R

class SearchEditorActionListener(private val activity: SearchActivity) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Every search action returns true, even with a null or empty query, so the action is
        // consumed; any other action returns false and is left to the editor.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (activity.searchQuery != null && activity.searchQuery!!.isNotEmpty() && activity.searchQuery!!.isNotEmpty()) {
                activity.run {
                    AppHelper.hideKeyboard(activity)
                    findViewById<RecyclerView>(R.id.recyclerviewFilter).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.GONE
                    findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
                    showCachedResults()
                    // page goes back to 1 and isRefreshing to false before SearchTask is started.
                    page = 1
                    isRefreshing = false
                    enableAppBarScroll()
                    if (AppHelper.isNetworkConnected(activity)) {
                        // Without a connection no request is made, and the loading bar set visible
                        // above stays shown.
                        SearchTask().execute()
                    }
                    findViewById<AppCompatEditText>(R.id.edtFind).clearFocus()
                }
            }
            return true
        }
        return false
    }
}
