package app.links

import androidx.appcompat.widget.AppCompatTextView
import app.ui2.PremiumFragment
import com.vallavo.R
import com.vallavo.base.MyApplication

/**
 * Posted on the premium page's legal links once they are laid out: when the links wrap over more
 * than one line, they are built again with the last link on a line of its own.
 */
class ShowPrivacyLinks(private val fragment: PremiumFragment, private val kind: Int, private val privacyUrl: String) : Runnable {
    override fun run() {
        val links = fragment.findCachedViewById(R.id.textViewPrivacyPolicyProScreen) as AppCompatTextView? ?: return
        if (links.lineCount > 1) {
            val store = fragment.getUserStore()
            val privacy = store.getString("PRIVACY_URL")!!
            val isPremium = MyApplication.instance.isPremiumPurchased
            val html = fragment.buildPrivacyLinks(!isPremium, privacy.isNotEmpty(), store.getString("PRO_PRIVACY_URL")!!.isNotEmpty(), true)
            val url = if (privacy.isNotEmpty()) privacy else privacyUrl
            fragment.setLinkedHtml(fragment.baseActivity, links, if (isPremium) html.format(url, privacyUrl) else html.format("", url, privacyUrl))
        }
    }
}
