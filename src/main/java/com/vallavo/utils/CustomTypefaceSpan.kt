/*
 * Span that swaps the paint's typeface for newType and fakes any bold or italic the old typeface
 * had but newType lacks, using fake bold and a -0.25 skew. Draw and measure states get the same
 * changes so measured width matches drawn text.
 */
package com.vallavo.utils

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String?, newType: Typeface) : TypefaceSpan(family) {
    @JvmField
    val newType: Typeface
    override fun updateDrawState(ds: TextPaint) {
        val oldStyle: Int
        val old = ds.typeface
        oldStyle = old?.style ?: 0
        // Example: old BOLD_ITALIC (3) and new ITALIC (2) give 3 and not 2 = 1, so only fake bold
        // is set.
        val fake = oldStyle and newType.style.inv()
        if (fake and Typeface.BOLD != 0) {
            ds.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            ds.textSkewX = -0.25f
        }
        ds.typeface = newType
    }

    override fun updateMeasureState(paint: TextPaint) {
        val oldStyle: Int
        val old = paint.typeface
        oldStyle = old?.style ?: 0
        val fake = oldStyle and newType.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = newType
    }

    companion object {}

    init {
        this.newType = newType
    }
}
