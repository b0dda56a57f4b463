/*
 * Keeps SearchActivity in step with the search field. All three callbacks show the clear button,
 * root_view_search_clear, while the text is non-empty and hide it when empty. onTextChanged also
 * stores the trimmed field text in searchQuery. When the text is blank, it resets the screen to
 * the tag list: keyboard hidden, field and results cleared, and showingTags set.
 */
package app.preset.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import app.preset.util.AppUtils
import com.vallavo.R
import com.vallavo.main.SearchActivity

class SearchTextWatcher(private val activity: SearchActivity) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s!!.isNotEmpty()) {
            activity.findViewById<ConstraintLayout>(R.id.root_view_search_clear).visibility = View.VISIBLE
        } else {
            activity.findViewById<ConstraintLayout>(R.id.root_view_search_clear).visibility = View.GONE
        }
        // searchQuery is read from the field, not from s, then trimmed. For example, " sky " is
        // stored as "sky".
        activity.searchQuery = activity.findViewById<AppCompatEditText>(R.id.searchAutocompleteEntry).text.toString()
        activity.searchQuery = activity.searchQuery!!.trim()
        // The text is trimmed before the check, so whitespace-only input counts as blank. For
        // example, "  " is cleared, and the field does not keep the spaces.
        if (s.toString().trim().isEmpty()) {
            AppUtils.hideKeyboard(activity)
            // Clearing the Editable changes the field's text, which fires this watcher's callbacks
            // again with the empty text.
            activity.findViewById<AppCompatEditText>(R.id.searchAutocompleteEntry).text!!.clear()
            activity.findViewById<AppCompatEditText>(R.id.searchAutocompleteEntry).hint = activity.getString(R.string.search_for_presets)
            activity.findViewById<AppBarLayout>(R.id.appBarSearch).elevation = 0f
            // This runs after the clear, so searchQuery ends as the field's now empty text.
            activity.searchQuery = activity.findViewById<AppCompatEditText>(R.id.searchAutocompleteEntry).text.toString()
            activity.findViewById<ConstraintLayout>(R.id.tvEmpty).visibility = View.GONE
            activity.findViewById<RecyclerView>(R.id.rv_searchResultList).visibility = View.GONE
            activity.findViewById<ConstraintLayout>(R.id.root_view_search_clear).visibility = View.GONE
            // Results and the empty view are hidden and the tag list is shown, so only the tags
            // are visible after the reset.
            activity.findViewById<RecyclerView>(R.id.rvTags).visibility = View.VISIBLE
            // The list is emptied before notifyDataSetChanged, so the adapter redraws from the
            // empty data. The adapter call is skipped when resultAdapter is null.
            activity.resultList.clear()
            activity.resultAdapter?.notifyDataSetChanged()
            activity.showingTags = true
            activity.disableAppBarScroll()
            activity.findViewById<AppBarLayout>(R.id.appBarSearch).elevation = 0f
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // The clear-button check is repeated here and in afterTextChanged with the same rule,
        // non-empty text meaning VISIBLE.
        if (s!!.isNotEmpty()) {
            activity.findViewById<ConstraintLayout>(R.id.root_view_search_clear).visibility = View.VISIBLE
        } else {
            activity.findViewById<ConstraintLayout>(R.id.root_view_search_clear).visibility = View.GONE
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (s!!.isNotEmpty()) {
            activity.findViewById<ConstraintLayout>(R.id.root_view_search_clear).visibility = View.VISIBLE
        } else {
            activity.findViewById<ConstraintLayout>(R.id.root_view_search_clear).visibility = View.GONE
        }
    }
}
