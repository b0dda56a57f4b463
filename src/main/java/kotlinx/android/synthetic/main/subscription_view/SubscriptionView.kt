// The view accessors that the Kotlin Android Extensions generated for layout subscription_view.
package kotlinx.android.synthetic.main.subscription_view

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.vallavo.R

/**
 * Each accessor goes through requireView(), which throws IllegalStateException when the fragment
 * has no view: before onCreateView returns, or after onDestroyView.
 */
val Fragment.rlMonth: RelativeLayout get() = requireView().findViewById(R.id.rlMonth)
val Fragment.rlYearly: RelativeLayout get() = requireView().findViewById(R.id.rlYearly)
val Fragment.rlLifeTime: RelativeLayout get() = requireView().findViewById(R.id.rlLifeTime)
/**
 * Every read searches again. Setting all six price and time texts costs six requireView calls and
 * six lookups.
 */
val Fragment.monthPrice: AppCompatTextView get() = requireView().findViewById(R.id.monthPrice)
val Fragment.monthTime: AppCompatTextView get() = requireView().findViewById(R.id.monthTime)
val Fragment.yearPrice: AppCompatTextView get() = requireView().findViewById(R.id.yearPrice)
val Fragment.yearTime: AppCompatTextView get() = requireView().findViewById(R.id.yearTime)
val Fragment.lifePrice: AppCompatTextView get() = requireView().findViewById(R.id.lifePrice)
val Fragment.lifeTime: AppCompatTextView get() = requireView().findViewById(R.id.lifeTime)
/**
 * The page's root container, found the same way as the tiles.
 */
val Fragment.root_pro_tab: ConstraintLayout get() = requireView().findViewById(R.id.root_pro_tab)
