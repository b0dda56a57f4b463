package app.ui2

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.idleFor
import com.vallavo.main.MainActivity
import com.vallavo.main.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J11: the premium and sale pages on the main screen, with no Play store on the device. */
@RunWith(RobolectricTestRunner::class)
class PremiumFragmentTest {

    private lateinit var main: MainActivity

    private fun open(page: Fragment): View {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().add(R.id.layoutMainContent, page).commitNow()
        idleFor(500)
        return page.requireView()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun assertUnpaid() {
        assertFalse(MyApplication.instance.isPremiumPurchased())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun withoutBillingThePremiumPageShowsNoOwnedPlanAndBuyAndRestoreEndUnpaid() {
        MyApplication.instance.storeUserData.putString("PRIVACY_URL", "https://example.com/privacy")
        MyApplication.instance.storeUserData.putString("PRO_PRIVACY_URL", "https://example.com/terms")
        MyApplication.instance.storeUserData.putString("DEFAULT_LANGUAGE", "EN")
        val root = open(PremiumFragment())
        assertNull(main.billingClient!!.client)
        assertFalse(main.billingManager!!.isConnected)

        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.scrollView).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.layProDesign).visibility)
        assertEquals("Lifetime", text(root, R.id.tv_traffic1))
        listOf(R.id.mesionPrice, R.id.yearlyPrice, R.id.lifetimeOffer).forEach { assertEquals("", text(root, it)) }

        root.findViewById<View>(R.id.laySub3).performClick()
        root.findViewById<View>(R.id.layBuyButton).performClick()
        idleFor(500)
        assertFalse(root.findViewById<View>(R.id.laySub3).isSelected)
        assertUnpaid()

        // The restore link is the page's premium_text13 link.
        val links = root.findViewById<TextView>(R.id.textViewPrivacyPolicyProScreen)
        val spans = (links.text as android.text.Spanned).getSpans(0, links.text.length, LinkClickSpan::class.java)
        assertEquals(3, spans.size)
        spans[0].onClick(links)
        idleFor(500)
        val snackbar = main.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(main.getString(R.string.settings_restore_fail), snackbar.text.toString())
        assertUnpaid()

        // The other legal links open in the app's web page: the privacy policy, then the terms
        // in the user's language.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        spans[1].onClick(links)
        assertEquals("https://example.com/privacy", app.nextStartedActivity.getStringExtra("url"))
        spans[2].onClick(links)
        val terms = app.nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, terms.component!!.className)
        assertEquals("https://example.com/terms-en", terms.getStringExtra("url"))
    }

    @Test
    fun thePremiumFlagSetByTheTestShowsThePremiumState() {
        MyApplication.instance.storeUserData.putBoolean("IS_PREMIUM_PURCHASED", true)
        MyApplication.instance.storeUserData.putString("PRO_SUCCESS_MESSAGE", "Yearly plan until June 1")
        MyApplication.instance.storeUserData.putString("PREMIUM_SKUID", "sub_year")

        val root = open(PremiumFragment())
        assertEquals(View.GONE, root.findViewById<View>(R.id.scrollView).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.layProDesign).visibility)
        assertEquals(main.getString(R.string.already_purchased_message), text(root, R.id.tv_vehicle2))
        assertEquals("Yearly plan until June 1", text(root, R.id.upgrade_loading_text))
        assertTrue(root.findViewById<View>(R.id.btn_upgrade).isShown)

        // Its button opens the store's subscription page for the owned plan.
        idleFor(1000)
        root.findViewById<View>(R.id.btn_upgrade).performClick()
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString!!.startsWith("https://play.google.com/store/account/subscriptions?sku=sub_year&"))
    }

    @Test
    fun withoutBillingTheSalePageShowsItsPlansNoneOwnedAndABuyLeavesTheAppUnpaid() {
        val root = open(SubscriptionFragment())
        listOf(R.id.rlMonth, R.id.rlYearly, R.id.rlLifeTime).forEach {
            assertTrue(root.findViewById<View>(it).isShown)
            assertFalse(root.findViewById<View>(it).isSelected)
        }
        listOf(R.id.monthTime, R.id.yearTime, R.id.lifeTime).forEach { assertEquals("", text(root, it)) }
        assertEquals(View.GONE, root.findViewById<View>(R.id.success_txt).visibility)

        root.findViewById<View>(R.id.none_nav_buy_layout).performClick()
        idleFor(500)
        assertUnpaid()
    }
}
