/*
 * On a long press of a preset row, loads the original-image path into the row's downloadIcon,
 * records the selected position and fades out the tap-and-hold tooltip if it is showing. It sets
 * owner.scrollPending so that TooltipTouchListener, on the following release or cancel, loads the
 * preset image back. Returning true consumes the long press.
 */
package app.presets

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppHelper
import app.preset.util.ImagePaths
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vallavo.R
import com.vallavo.datamodel.InnerData

class TooltipLongClickListener(
    private val owner: PresetAdapter,
    private val dataBean: InnerData,
    private val holder: PresetAdapter.PresetHolder
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        owner.scrollPending = true
            owner.preferences!!.putBoolean("TAP_HOLD_TOOLTIP_CLICKED", true)
            val itemView = holder.itemView
            val activity = owner.activity
            // When the icon has no drawable yet, the holding_placeholder color resource becomes
            // the placeholder, so the view shows something while the original loads.
            val drawable = itemView.findViewById<AppCompatImageView>(R.id.downloadIcon).drawable
                ?: ContextCompat.getDrawable(activity!!, R.color.holding_placeholder)
            Glide.with(activity!!)
                .load(ImagePaths.getOriginalImage70pcPath(dataBean))
                .placeholder(drawable)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(itemView.findViewById<AppCompatImageView>(R.id.downloadIcon))
        // adapterPosition is read at press time rather than captured at bind time, so it follows
        // any later shifts in the list.
        owner.selectedPos = holder.adapterPosition
        if (owner.recyclerView!!.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = owner.recyclerView!!.layoutManager as LinearLayoutManager
            // The tooltip is looked up only in the row at position 1, and only with a
            // LinearLayoutManager. If that row is not laid out, findViewByPosition returns null
            // and nothing is faded or stored.
            val tooltipItemView = linearLayoutManager.findViewByPosition(1)
            if (tooltipItemView != null && tooltipItemView.findViewById<ConstraintLayout>(R.id.layout_tooltip)
                    .visibility == View.VISIBLE
            ) {
                AppHelper.fadeOut(tooltipItemView.findViewById<ConstraintLayout>(R.id.layout_tooltip))
                // TAP_HOLD_TOOLTIP_CLICKED is written on every long press, but this key is written
                // only when the tooltip was actually visible and has been faded out.
                owner.preferences!!.putBoolean("TAP_HOLD_TOOLTIP", true)
            }

        }
        return true
    }
}
