// The view binding that the build generated for layout dialog_alert.
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.vallavo.R

/**
 * Each getter calls findViewById on the root at every read. Nothing is cached, so a missing id or
 * a wrong view type fails only when that getter is read.
 */
class DialogAlertBinding(val layoutRoot: LinearLayout) {
    val titleText: AppCompatTextView get() = layoutRoot.findViewById(R.id.titleText)
    val messageText: AppCompatTextView get() = layoutRoot.findViewById(R.id.messageText)
    val view4: View get() = layoutRoot.findViewById(R.id.view4)
    val settingsButton: AppCompatTextView get() = layoutRoot.findViewById(R.id.settingsButton)
    val positiveButton: AppCompatTextView get() = layoutRoot.findViewById(R.id.positiveButton)
    val negativeButton: AppCompatTextView get() = layoutRoot.findViewById(R.id.negativeButton)

    companion object {
        // Inflated with no parent, so the root's XML layout params are not applied and the caller
        // must attach the root itself. A root that is not a LinearLayout fails the cast.
        fun inflate(inflater: LayoutInflater) =
            DialogAlertBinding(inflater.inflate(R.layout.dialog_alert, null, false) as LinearLayout)
    }
}
