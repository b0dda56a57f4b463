/*
 * Handles a long press on the detail image. It sets pendingFlag so that DetailTouchListener loads
 * the thumbnail on release, and it records TAP_HOLD_TOOLTIP_CLICKED. It loads
 * ImagePaths.originalPath70 of contentData into innerImage. If the tooltip overlay is visible, it
 * fades the overlay out and records TAP_HOLD_TOOLTIP.
 */
package com.vallavo.main

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import app.util.AppHelper
import app.util.ImagePaths
import com.vallavo.R

class TooltipLongClickListener(val detailActivity: PresetSignleIItemDetailActivity) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val d = detailActivity
        d.pendingFlag = true
        d.getPrefsHelper().g(
            "TAP_HOLD_TOOLTIP_CLICKED",
            true
        )

        val dataBean = d.contentData!!
        // The drawable already in innerImage is passed to l(); when innerImage has none, the
        // hover_iamge colour resource is used instead.
        var placeholder: Drawable? = d
            .findViewById<AppCompatImageView>(R.id.innerImage)
            .getDrawable()
        if (placeholder == null)
            placeholder = ContextCompat.getDrawable(
                d.getActivity(), R.color.hover_iamge
            )
        Glide.with(d.getActivity())
            .load(ImagePaths.originalPath70(dataBean))
            .l(placeholder).b()
            .into(d.findViewById<AppCompatImageView>(R.id.innerImage))

        val overlay: View =
            d.findViewById<ConstraintLayout>(
                R.id.layout_singleitem_tooltip
            )
        if (overlay.getVisibility() == View.VISIBLE) {
            AppHelper.fadeOut(
                d.findViewById<ConstraintLayout>(R.id.layout_singleitem_tooltip)
            )
            d.getPrefsHelper().g(
                "TAP_HOLD_TOOLTIP",
                true
            )
        }
        // Returning true consumes the long press, so no click is delivered after it.
        return true
    }
}
