// The view accessors that the Kotlin Android Extensions generated for layout activity_feedback.
package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.vallavo.R

/**
 * Each accessor looks its view up again on every read. Before setContentView with this layout, or
 * on another activity, the lookup finds nothing and the non-null type throws.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
/**
 * Declared as EditText, so reading it throws ClassCastException if the layout's view is another
 * type.
 */
val Activity.feedbackTextContainer: EditText get() = findViewById(R.id.feedbackTextContainer)
val Activity.feedback_send_container: ConstraintLayout get() = findViewById(R.id.feedback_send_container)
val Activity.feedback_toggle_on: ConstraintLayout get() = findViewById(R.id.feedback_toggle_on)
val Activity.feedback_toggle_off: ConstraintLayout get() = findViewById(R.id.feedback_toggle_off)
val Activity.feedback_add_image1: ConstraintLayout get() = findViewById(R.id.feedback_add_image1)
val Activity.feedback_add_image2: ConstraintLayout get() = findViewById(R.id.feedback_add_image2)
val Activity.feedback_add_image3: ConstraintLayout get() = findViewById(R.id.feedback_add_image3)
/**
 * Repeated reads search the view tree again, so code that uses these often should keep the result
 * in a local.
 */
val Activity.firstSelectImage: AppCompatImageView get() = findViewById(R.id.firstSelectImage)
val Activity.secondSelectImage: AppCompatImageView get() = findViewById(R.id.secondSelectImage)
val Activity.thirdSelectImage: AppCompatImageView get() = findViewById(R.id.thirdSelectImage)
