package app.presets

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppHelper
import app.util.ImagePaths
import cache.CacheOptions
import com.vallavo.datamodel.InnerData
import theme.ThemeColors

/**
 * On a long press, loads the original image into the held view and fades out the tooltip row if it
 * is visible.
 */
class TooltipLongClickListener(
    private val owner: PresetAdapter,
    private val dataBean: InnerData,
    private val holder: PresetAdapter.HolderImage
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // Lets the next ACTION_UP in TooltipTouchListener restore the preset image.
        owner.scrollPending = true
            owner.preferences!!.g("TAP_HOLD_TOOLTIP_CLICKED", true)
            val itemView = holder.a
            val activity = owner.activity
            // The current image, or a placeholder colour when none is set, is passed into the
            // request.
            val drawable = itemView.findViewById<AppCompatImageView>(R.id.iv_holding).drawable
                ?: ThemeColors.DrawableResolver.getDrawable(activity!!, R.color.holding_placeholder)
            com.bumptech.glide.b_2.b(activity!!).b(activity)
                .m(ImagePaths.originalPath70(dataBean))
                .l(drawable)
                .e(CacheOptions.DISK_STRATEGY).b()
                .C(itemView.findViewById<AppCompatImageView>(R.id.iv_holding))
        owner.selectedPos = holder.d()
        if (owner.recyclerView!!.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = owner.recyclerView!!.layoutManager as LinearLayoutManager
            val tooltipItemView = linearLayoutManager.r(1)
            if (tooltipItemView != null && tooltipItemView.findViewById<ConstraintLayout>(R.id.layout_tooltip)
                    .visibility == View.VISIBLE
            ) {
                AppHelper.fadeOut(tooltipItemView.findViewById<ConstraintLayout>(R.id.layout_tooltip))
                owner.preferences!!.g("TAP_HOLD_TOOLTIP", true)
            }

        }
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
