/*
 * Watches the search field. All three callbacks show the close button only while the text is
 * non-empty. onTextChanged also copies the trimmed query into SearchActivity. When the trimmed
 * text is empty, it resets the screen to its idle state: results are cleared and hidden, the
 * recent list is shown, and the app bar is flattened and no longer scrolls.
 */
package com.vallavo.main

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.AppHelper
import com.google.android.material.appbar.AppBarLayout
import com.vallavo.R
import com.vallavo.base.MyApplication

class SearchTextWatcher(
    private val searchActivity: SearchActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // This callback sees the text before the edit, so its visibility can be stale.
        // onTextChanged and afterTextChanged then set it for the new text.
        if (s!!.length > 0) {
            searchActivity.findViewById<ConstraintLayout>(R.id.search_close_container).visibility =
                View.VISIBLE
        } else {
            searchActivity.findViewById<ConstraintLayout>(R.id.search_close_container).visibility =
                View.GONE
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s!!.length > 0) {
            searchActivity.findViewById<ConstraintLayout>(R.id.search_close_container).visibility =
                View.VISIBLE
        } else {
            searchActivity.findViewById<ConstraintLayout>(R.id.search_close_container).visibility =
                View.GONE
        }

        // Trimmed, so an input of "  lut " stores "lut".
        searchActivity.searchQuery =
            searchActivity.findViewById<AppCompatEditText>(R.id.search_input_header)
                .text.toString().trim()


        // Whitespace-only input counts as empty; for example, "   " takes this branch. Clearing a
        // non-empty field below fires this watcher again with empty text.
        if (s.toString().trim().isEmpty()) {
            AppHelper.hideKeyboard(searchActivity)
            searchActivity.findViewById<AppCompatEditText>(R.id.search_input_header).text!!.clear()
            searchActivity.findViewById<AppCompatEditText>(R.id.search_input_header).hint =
                MyApplication.instance.appContext!!.getString(R.string.search_label)
            ViewCompat.setElevation(
                searchActivity.findViewById<AppBarLayout>(R.id.search_appbar),
                0.0f
            )
            // After the clear, the stored query becomes an empty string.
            searchActivity.searchQuery =
                searchActivity.findViewById<AppCompatEditText>(R.id.search_input_header)
                    .text.toString()

            searchActivity.findViewById<ConstraintLayout>(R.id.search_status_container).visibility =
                View.GONE
            searchActivity.findViewById<RecyclerView>(R.id.search_results_container).visibility =
                View.GONE
            searchActivity.findViewById<ConstraintLayout>(R.id.search_close_container).visibility =
                View.GONE
            searchActivity.findViewById<RecyclerView>(R.id.recent_list_container).visibility =
                View.VISIBLE
            // The adapter is notified only if it exists, so the list can be cleared before any
            // results were ever shown.
            searchActivity.searchResultList.clear()
            if (searchActivity.resultsAdapter != null) {
                searchActivity.resultsAdapter!!.notifyDataSetChanged()
            }
            // Marks the activity as refreshing and pins the app bar, matching the idle state with
            // no results.
            searchActivity.refreshing = true
            searchActivity.disableAppBarScroll()
            searchActivity.findViewById<AppBarLayout>(R.id.search_appbar).elevation = 0.0f
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // This runs last for each edit, so its visibility is the one that remains.
        if (s!!.length > 0) {
            searchActivity.findViewById<ConstraintLayout>(R.id.search_close_container).visibility =
                View.VISIBLE
        } else {
            searchActivity.findViewById<ConstraintLayout>(R.id.search_close_container).visibility =
                View.GONE
        }
    }
}
