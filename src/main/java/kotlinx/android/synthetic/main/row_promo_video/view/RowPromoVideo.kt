// The view accessors that the Kotlin Android Extensions generated for layout row_promo_video.
package kotlinx.android.synthetic.main.row_promo_video.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vallavo.R

/**
 * View extensions: each one searches the receiver and its descendants. Call them on the inflated
 * row's root rather than on an activity; every read searches again.
 */
val View.clContainer: ConstraintLayout get() = findViewById(R.id.clContainer)
val View.cvRoot: CardView get() = findViewById(R.id.cvRoot)
val View.tvTitle: AppCompatTextView get() = findViewById(R.id.tvTitle)
val View.tvDetail: AppCompatTextView get() = findViewById(R.id.tvDetail)
val View.tvDesc: AppCompatTextView get() = findViewById(R.id.tvDesc)
val View.ivImage: AppCompatImageView get() = findViewById(R.id.ivImage)
/**
 * Reading any of these on a view outside this row finds nothing and throws.
 */
val View.ivClose: AppCompatImageView get() = findViewById(R.id.ivClose)
