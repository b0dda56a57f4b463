// The view accessors that the Kotlin Android Extensions generated for layout activity_search.
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.vallavo.R

/**
 * Each read calls findViewById on the activity again. The result is not cached, and without this
 * layout set the non-null type throws.
 */
val Activity.toolbar_search: ConstraintLayout get() = findViewById(R.id.toolbar_search)
val Activity.appBarSearch: AppBarLayout get() = findViewById(R.id.appBarSearch)
val Activity.rvTags: RecyclerView get() = findViewById(R.id.rvTags)
val Activity.rv_searchResultList: RecyclerView get() = findViewById(R.id.rv_searchResultList)
val Activity.root_view_search_clear: ConstraintLayout get() = findViewById(R.id.root_view_search_clear)
val Activity.root_view_search_back: ConstraintLayout get() = findViewById(R.id.root_view_search_back)
/**
 * Returns the entry field itself; every read searches for it anew.
 */
val Activity.searchAutocompleteEntry: AppCompatEditText get() = findViewById(R.id.searchAutocompleteEntry)
val Activity.progressBarSearchResults: ProgressBar get() = findViewById(R.id.progressBarSearchResults)
/**
 * Typed as a ConstraintLayout, so this id must be a container in the layout, not a text view.
 */
val Activity.tvEmpty: ConstraintLayout get() = findViewById(R.id.tvEmpty)
val Activity.root_presetSearch: ConstraintLayout get() = findViewById(R.id.root_presetSearch)
