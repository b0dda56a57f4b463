package app.presets

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util.ImagePaths
import cache.CacheOptions
import com.vallavo.datamodel.InnerData

class TooltipTouchListener(
    private val owner: PresetAdapter,
    private val dataBean: InnerData,
    private val holder: PresetAdapter.HolderImage
) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // Only the release that ends a long press reloads the preset image. Clearing the flag
        // stops later releases from doing it again.
        if (motionEvent.action == MotionEvent.ACTION_UP && owner.scrollPending) {
            owner.scrollPending = false
            val activity = owner.activity!!

            com.bumptech.glide.b_2.b(activity).b(activity)
                .m(ImagePaths.presetPath70(dataBean))
                .e(CacheOptions.DISK_STRATEGY).b()
                .C(holder.a.findViewById<AppCompatImageView>(R.id.iv_holding))
        }
        // Returns false so the view still processes the touch for click and long-click detection.
        return false
    }
}
