/*
 * Ends a press-and-hold preview: when the finger lifts while the adapter's longPressed flag is
 * set, it clears the flag and reloads the item's preset image.
 */
package app.presets

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cache.CacheOptions
import com.bumptech.glide.Glide
import com.vallavo.R
import com.vallavo.pojo.UserDataModel

class ItemTouchListener(val adapter: ContentAdapter, val dataBean: UserDataModel, val holder: ContentAdapter.ContentHolder) : View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Restore the preset image when the long press ends
        if (event?.action == MotionEvent.ACTION_UP && adapter.longPressed) {
            adapter.longPressed = false
            Glide.with(adapter.context!!)
                .load(dataBean.presetImgPath_70)
                .e(CacheOptions.DEFAULT)
                .b().into(holder.itemView.findViewById<AppCompatImageView>(R.id.img_content))

        }
        // Returning false leaves the event unconsumed, so the view still detects clicks and long
        // clicks.
        return false
    }
}
