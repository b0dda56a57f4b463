/*
 * Delays inflating a subclass layout until the fragment is visible. onCreateView inflates a
 * container whose ViewStub points at layoutId. The stub is then inflated and passed to
 * onViewInflated, either right there if the fragment is already visible or later in onResume when
 * userVisibleHint is true. isLoaded prevents a second inflate, which a ViewStub does not allow,
 * and onDestroyView clears it so a recreated view loads again. The progress bar can show while
 * loading and is hidden afterwards.
 */
package app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ProgressBar
import com.vallavo.R.id
import com.vallavo.R.layout

abstract class LazyFragment : BaseFragment() {
    abstract val layoutId: Int
    abstract fun onViewInflated(view: View?, savedInstanceState: Bundle?)

    /**
     * Kept from onCreateView so a delayed inflate in onResume gets the same bundle.
     */
    @JvmField var savedState: Bundle? = null
    @JvmField var isVisibleToUser: Boolean = false
    @JvmField var isLoaded: Boolean = false
    /**
     * A subclass sets this to false before its view is created to keep the progress bar hidden
     * while loading.
     */
    @JvmField var showLoading: Boolean = true

    @JvmField var loadingStub: ViewStub? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val visibility = if (showLoading) View.VISIBLE else View.GONE
        val view = inflater.inflate(layout.stub_container, container, false)
        loadingStub = view.findViewById<View>(id.loadingStub) as ViewStub
        loadingStub!!.layoutResource = layoutId
        savedState = savedInstanceState

        if (isVisibleToUser && !isLoaded) {
            this.view?.findViewById<ProgressBar>(id.progressBar)!!.visibility = visibility
            onViewInflated(loadingStub!!.inflate(), savedState)
            isLoaded = true
            view.findViewById<ProgressBar>(id.progressBar)?.visibility = View.GONE
        }

        return view
    }

    override fun onStop() {
        super.onStop()
        // isLoaded is kept while the view exists, because the stub can inflate only once;
        // onDestroyView clears it.
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    override fun onPause() {
        super.onPause()
        // Cleared on pause so that the next onResume decides visibility afresh.
        isVisibleToUser = false
    }

    override fun onResume() {
        super.onResume()
        // onResume is already on the UI thread, so the block runs immediately.
        activity.runOnUiThread {
            try {
                if (!isLoaded && userVisibleHint) {
                    isVisibleToUser = true

                    view!!.findViewById<ProgressBar>(id.progressBar).visibility =
                        if (showLoading) View.VISIBLE else View.GONE
                    onViewInflated(loadingStub!!.inflate(), savedState)
                    isLoaded = true
                } else if (isLoaded && isVisible) {
                    isVisibleToUser = true
                } else {
                    isVisibleToUser = false
                }
                view!!.findViewById<ProgressBar>(id.progressBar).visibility = View.GONE
            } catch (e: Exception) {
                // On any failure, such as a null view or a stub that was already inflated, the
                // hint is forced true and the spinner is hidden.
                userVisibleHint = true
                view?.findViewById<ProgressBar>(id.progressBar)?.visibility = View.GONE
            }
        }
    }

    companion object {
        const val CONSTANT_ZERO2 = 0
    }

}
