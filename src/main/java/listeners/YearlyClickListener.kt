package listeners

import android.view.View
import android.widget.ProgressBar
import com.vallavo.R
import com.vallavo.base.StubLoadingFragment

/**
 * Work posted for a screen, chosen by [kind]: kind 1 loads a StubLoadingFragment's content, the
 * layout its ViewStub holds, once the fragment's light container is on screen.
 */
class YearlyClickListener(private val kind: Int, private val target: Any) : Runnable {

    override fun run() {
        if (kind == 1) {
            val fragment = target as StubLoadingFragment
            fragment.shouldLoad = true
            val stub = fragment.viewStub
            // A ViewStub inflates once: it has no parent after that.
            if (fragment.view == null || stub == null || stub.parent == null) return
            val progressBar = fragment.findCachedView(R.id.progress_bar) as ProgressBar
            progressBar.visibility = if (fragment.showProgress) View.VISIBLE else View.GONE
            fragment.onStubInflated(stub.inflate())
            fragment.stubInflated = true
            progressBar.visibility = View.GONE
        }
    }
}
