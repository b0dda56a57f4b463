package app.presets

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.preset.util.ImagePaths
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vallavo.R
import com.vallavo.datamodel.InnerData

class TooltipTouchListener(
    private val owner: PresetAdapter,
    private val dataBean: InnerData,
    private val holder: PresetAdapter.PresetHolder
) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // Only the release or cancel that ends a long press reloads the preset image. Clearing the flag
        // stops later releases from doing it again.
        if ((motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) && owner.scrollPending) {
            owner.scrollPending = false
            val activity = owner.activity!!

            Glide.with(activity)
                .load(ImagePaths.getPresetImage70pcPath(dataBean))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIcon))
        }
        // Returns false so the view still processes the touch for click and long-click detection.
        return false
    }
}
