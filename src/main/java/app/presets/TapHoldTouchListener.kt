package app.presets

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util.ImagePaths
import caching.CacheOptions
import com.bumptech.glide.Glide
import com.vallavo.R
import com.vallavo.datamodel.InnerData

internal class TapHoldTouchListener(
    private val owner: PresetListAdapter,
    private val dataBean: InnerData,
    private val holder: PresetListAdapter.PresetViewHolder,
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only the first ACTION_UP or ACTION_CANCEL after a long press reloads the image. The flag is cleared, so
        // later releases do nothing.
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && owner.pendingImageLoad) {
            owner.pendingImageLoad = false
            Glide.with(owner.activity!!)
                .load(ImagePaths.presetPath70(dataBean))
                .e(CacheOptions.AUTOMATIC)
                .b()
                .into(holder.itemView.findViewById<View>(R.id.img_original) as AppCompatImageView)
        }
        // Returning false leaves the event unconsumed, so long-press and click handling still
        // receive it.
        return false
    }
}
