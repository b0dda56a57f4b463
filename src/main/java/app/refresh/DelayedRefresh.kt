package app.refresh

import app.ui2.PremiumFragment

/**
 * Work posted a little after a language change, chosen by [kind]: kind 1 binds the premium page's
 * texts again.
 */
class DelayedRefresh(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        if (kind == 1) {
            val fragment = target as PremiumFragment
            fragment.rootView?.let { fragment.bindProView(it) }
        }
    }
}
