/*
 * Tracks scrolling on the RecyclerView that PresetAdapter registers it on, and writes its results
 * back into the adapter's public fields and preference store. On downward scroll it records the
 * item count and last visible position. It also saves a viewed flag, under the key updateNewBadge
 * reads, for the first completely visible item, and calls the load-more callback once until
 * loadMoreTriggered is cleared. When scrolling stops, a pending selection reloads that row's
 * preview image. Once TAP_HOLD_TOOLTIP_CLICKED is set, any scroll fades out a still-visible
 * tooltip at position 1.
 */
package app.presets

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.preset.util.PreferenceStore
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vallavo.R
import app.util.AppHelper
import app.preset.util.ImagePaths
import com.bumptech.glide.Glide
import com.vallavo.datamodel.InnerData
import java.util.ArrayList

/**
 * RecyclerView.OnScrollListener for [PresetAdapter]: stores the item count and the last visible
 * position in the adapter, fires the load-more callback, marks the first completely visible
 * preset as viewed and hides the tap-and-hold tooltip once it was clicked.
 */
class PresetScrollListener(
    val adapter: PresetAdapter,
    val contentList: ArrayList<InnerData>?,
    activity: AppCompatActivity?
) : RecyclerView.OnScrollListener() {

    /**
     * Glide needs this to be non-null; a null value throws inside the try and the image is not
     * reloaded.
     */
    val activity: Activity? = activity

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val presetAdapter = adapter
        // State 0 is RecyclerView.SCROLL_STATE_IDLE. A failure while reading positions returns
        // early and skips the pending image reload.
        if (newState == 0) {
            try {
                presetAdapter.firstVisiblePos = recyclerView.layoutManager!!.itemCount
                presetAdapter.lastVisiblePos = (recyclerView.layoutManager!! as LinearLayoutManager).findLastVisibleItemPosition()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        val list = contentList ?: return
        try {
            if (list.size > 0) {
                if (presetAdapter.scrollPending) {
                    presetAdapter.scrollPending = false
                    val manager = recyclerView.layoutManager as LinearLayoutManager?
                    val vh: View? = manager!!.findViewByPosition(presetAdapter.selectedPos)
                    val downloadIcon = vh?.findViewById<AppCompatImageView>(R.id.downloadIcon)
                    if (downloadIcon != null) {
                        Glide.with(activity!!)
                            .load(ImagePaths.getPresetImage70pcPath(list[presetAdapter.selectedPos]))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(downloadIcon)
                    }
                    presetAdapter.selectedPos = -1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val presetAdapter = adapter
        // Only downward scrolls update positions, viewed flags and load-more.
        if (dy > 0) {
            presetAdapter.firstVisiblePos = recyclerView.layoutManager!!.itemCount
            presetAdapter.lastVisiblePos = (recyclerView.layoutManager!! as LinearLayoutManager).findLastVisibleItemPosition()
            val firstVisibleItem: Int =
                (recyclerView.layoutManager!! as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            if (firstVisibleItem > -1 && contentList != null) {
                try {
                    if (contentList.size > 0) {
                        val prefs: PreferenceStore? = presetAdapter.preferences
                        // The completely visible adapter position indexes contentList directly, so
                        // adapter positions and list indices must match.
                        val item: InnerData? = contentList[firstVisibleItem]
                        prefs!!.putBoolean("preset_content_" + item?.name + "_viewd", true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The item count is compared with the last visible position plus preloadThreshold.
            // Once loadMoreTriggered is set, further calls are blocked.
            if (!presetAdapter.loadMoreTriggered && presetAdapter.firstVisiblePos <= presetAdapter.lastVisiblePos + presetAdapter.preloadThreshold) {
                presetAdapter.loadMoreListener?.onLoadMore()
                presetAdapter.loadMoreTriggered = true
            }
        }
        // This runs for every scroll direction, including dy of 0.
        if (presetAdapter.preferences!!.getBoolean("TAP_HOLD_TOOLTIP_CLICKED")) {
            if (recyclerView.layoutManager != null && recyclerView.layoutManager is LinearLayoutManager) {
                val vh = (recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(1)
                if (vh != null) {
                    val overlay = vh.findViewById<ConstraintLayout>(R.id.layout_tooltip)
                    if (overlay.visibility == View.VISIBLE) {
                        val overlay1 = vh.findViewById<ConstraintLayout>(R.id.layout_tooltip)
                        AppHelper.fadeOut(overlay1)
                        presetAdapter.preferences!!.putBoolean("TAP_HOLD_TOOLTIP", true)
                    }
                }
            }
        }
    }
}
