/*
 * Starts a press-and-hold preview: a long click swaps the row image for the item's original image,
 * keeping the current drawable as placeholder, or the unselect drawable when the view has none. It
 * then raises longPressed and stores holder.d() as pendingPosition for the restoring listeners.
 */
package app.presets

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cache.CacheOptions
import com.bumptech.glide.Glide
import com.vallavo.R
import com.vallavo.pojo.UserDataModel
import theme.ThemeColors

class ItemLongClickListener(val adapter: ContentAdapter, val dataBean: UserDataModel, val holder: ContentAdapter.ContentHolder)  : View.OnLongClickListener{
    override fun onLongClick(v: View?): Boolean {
        adapter.longPressed = true
        val drawable: Drawable? = holder.itemView.findViewById<AppCompatImageView>(R.id.img_content).drawable
        // Keep the current image as placeholder while the original loads
        Glide.with(adapter.context!!)
            .load(dataBean.originalImgPath_70)
            .l(if (drawable == null) ThemeColors.Drawables.getDrawable(adapter.context!!,R.drawable.unselect) else drawable)
            .e(CacheOptions.DEFAULT)
            .b().into(holder.itemView.findViewById<AppCompatImageView>(R.id.img_content))
        adapter.pendingPosition = holder.d()

        // Returning true consumes the long click, so no ordinary click fires on release.
        return true
    }
}
