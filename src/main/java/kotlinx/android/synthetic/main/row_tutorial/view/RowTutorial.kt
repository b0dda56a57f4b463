// The view accessors that the Kotlin Android Extensions generated for layout row_tutorial.
package kotlinx.android.synthetic.main.row_tutorial.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vallavo.R

/**
 * Read on a row's root view, each accessor searches that row's subtree on every call, so a holder
 * that binds often pays one lookup per read.
 */
val View.clId: ConstraintLayout get() = findViewById(R.id.clId)
val View.ivList: AppCompatImageView get() = findViewById(R.id.ivList)
val View.tvCategory: AppCompatTextView get() = findViewById(R.id.tvCategory)
val View.tvUnlock: AppCompatTextView get() = findViewById(R.id.tvUnlock)
val View.ivIDUnlocked: AppCompatImageView get() = findViewById(R.id.ivIDUnlocked)
val View.ivHigh: AppCompatImageView get() = findViewById(R.id.ivHigh)
val View.clParentRatio: ConstraintLayout get() = findViewById(R.id.clParentRatio)
/**
 * A view of another row that lacks these ids finds nothing, and the non-null type throws.
 */
val View.ivId: AppCompatImageView get() = findViewById(R.id.ivId)
