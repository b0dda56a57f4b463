package com.google.android.material.textfield

import android.view.View
import app.ui2.PremiumFragment

/**
 * A click on the premium page, chosen by [kind]: kind 1 (the lifetime tile) selects plan 2, the
 * lifetime product.
 */
class z(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) {
            (target as PremiumFragment).loadSkuDetails(2)
        }
    }
}
