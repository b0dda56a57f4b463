/*
 * Fragment that inflates a small loading layout holding a ViewStub and a progress bar, and swaps
 * in the subclass layout only when shouldLoad is set and the stub is not yet inflated. Subclasses
 * supply the layout id and receive the inflated view in onStubInflated. On resume stubInflated is
 * cleared. Pause and view destruction clear shouldLoad, and onStart runs YearlyClickListener with
 * 1 and this fragment on the UI thread. The fragment keeps its own view cache beside the parent's,
 * and clearCache empties both.
 */
package com.vallavo.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ProgressBar
import androidx.annotation.IdRes
import com.vallavo.R
import listeners.YearlyClickListener

abstract class StubLoadingFragment : BaseFragment() {
    internal var viewStub: ViewStub? = null
    internal var stubInflated = false
    internal var shouldLoad = false
    internal open val showProgress = true
    private val viewCache = mutableMapOf<Int, View>()

    internal abstract fun getStubLayoutId(): Int

    internal abstract fun onStubInflated(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_stub_loading, container, false)

        viewStub = view.findViewById<View>(R.id.view_stub) as ViewStub
        // The stub's layout resource has to be set before inflate() is called.
        viewStub!!.layoutResource = getStubLayoutId()

        // The real content is inflated only once, and only after loading was requested
        if (shouldLoad && !stubInflated) {
            val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
            progressBar.setVisibility(if (showProgress) View.VISIBLE else View.GONE)
            val inflatedView = viewStub!!.inflate()
            onStubInflated(inflatedView)
            stubInflated = true
            view.findViewById<ProgressBar>(R.id.progress_bar).setVisibility(View.GONE)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // With the flag cleared, a later onCreateView can inflate the stub again once shouldLoad
        // is set.
        stubInflated = false
    }

    override fun onPause() {
        super.onPause()
        shouldLoad = false
    }

    override fun onStart() {
        super.onStart()
        activity.runOnUiThread(YearlyClickListener(1, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stubInflated = false
        // As after a pause: a retained fragment's next view loads its content in onStart.
        shouldLoad = false
        clearCache()
    }

    override fun clearCache() {
        super.clearCache()
        viewCache.clear()
    }

    fun findCachedView(@IdRes id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { view -> viewCache[id] = view }

    companion object {
        const val ZERO_VALUE = 0
    }
}
