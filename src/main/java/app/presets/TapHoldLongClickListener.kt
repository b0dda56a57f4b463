/*
 * On a long press, the row image switches to the original-size picture, the pressed position is
 * stored in the owner, and the first row's tooltip fades out if it is visible. Setting
 * owner.pendingImageLoad lets TapHoldTouchListener reload the preset image on the following
 * release and then clear the flag.
 */
package app.presets

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppHelper
import app.util.ImagePaths
import caching.CacheOptions
import com.bumptech.glide.Glide
import com.vallavo.R
import com.vallavo.datamodel.InnerData

internal class TapHoldLongClickListener(
    private val owner: PresetListAdapter,
    private val dataBean: InnerData,
    private val holder: PresetListAdapter.PresetViewHolder,
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        owner.pendingImageLoad = true
        owner.prefs!!.g("TAP_HOLD_TOOLTIP_CLICKED", true)

        val itemView = holder.itemView
        val imgDrawable = (itemView.findViewById<View>(R.id.img_original)
                as AppCompatImageView).drawable
        val context = owner.activity!!

        Glide.with(context)
            .load(ImagePaths.originalPath70(dataBean))
            .l(if (imgDrawable != null) imgDrawable else ContextCompat.getDrawable(context, R.color.preview_placeholder))
            .e(CacheOptions.AUTOMATIC)
            .b()
            .into(itemView.findViewById<View>(R.id.img_original) as AppCompatImageView)

        // This can be RecyclerView.NO_POSITION (-1) if the holder is not bound at press time.
        owner.selectedPosition = holder.adapterPosition


        owner.recyclerView!!.let {


            if (it.layoutManager is LinearLayoutManager) {

                val layoutManager: LinearLayoutManager =
                    (it.layoutManager as LinearLayoutManager?)!!

                // Only the row at position 0 is checked for the tooltip; if that row is scrolled
                // off, findViewByPosition returns null and nothing is hidden.
                val firstChild = layoutManager.findViewByPosition(0);
                if (firstChild != null) {

                    // Hide the tooltip on the first item once the user has tapped and held
                    if ((firstChild.findViewById<View>(R.id.layout_tooltip) as ConstraintLayout).visibility == View.VISIBLE) {
                        AppHelper.fadeOut(firstChild.findViewById<View>(R.id.layout_tooltip) as ConstraintLayout)
                        owner.prefs!!.g("TAP_HOLD_TOOLTIP", true)
                    }
                }
            }


        }





        // Returning true consumes the long press, so no click is delivered after it.
        return true
    }
}
