/*
 * Robolectric tests of the premium and sale pages. `installBilling` returns the PlayBillingService
 * the tests control; its `own` makes the store report a product as bought. `premiumPage` starts
 * MainActivity, waits for its billing manager to connect, switches to the tab that shows
 * PremiumFragment and returns that page's view. Results are checked through stored user data
 * (IS_PREMIUM_PURCHASED, PREMIUM_SKUID, PRO_SUCCESS_MESSAGE), layout visibility and started
 * intents. `restart` replays a stop and start on the same controller so the start-time purchase
 * check runs again.
 */
package app.ui2

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.idleFor
import com.vallavo.installBilling
import com.vallavo.main.MainActivity
import com.vallavo.main.SettingsActivity
import com.vallavo.main.WebViewActivity
import com.vallavo.stubs.PlayBillingService
import com.vallavo.waitUntil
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
import org.robolectric.android.controller.ActivityController

/** The premium and sale pages on the main screen, through the store's billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class PremiumFragmentTest {

    /**
     * Set only by `premiumPage`; as a lateinit property it throws if read in a test that never
     * called it.
     */
    private lateinit var store: PlayBillingService
    /**
     * Kept so that `restart` and the settings test can pause, stop and resume the same activity
     * instance.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    /** The main screen with the store installed, on its Premium page once billing is ready. */
    private fun premiumPage(): View {
        store = installBilling()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { main.billingManager!!.isConnected }
        // In this layout the navigation_favorite item is the one that brings up PremiumFragment,
        // as the lookup below relies on.
        main.findViewById<BottomNavigationView>(R.id.mainBottomNav).selectedItemId = R.id.navigation_favorite
        idleFor(500)
        return main.supportFragmentManager.fragments.first { it is PremiumFragment }.requireView()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * A member copy of the package's `tap` that idles 500 ms after the click; as a member it wins
     * over the top-level function inside this class.
     */
    private fun tap(view: View) {
        idleFor(800)
        view.performClick()
        idleFor(500)
    }

    /**
     * Checks both the app's premium state and that no product id was stored.
     */
    private fun assertUnpaid() {
        assertFalse(MyApplication.instance.isPremiumPurchased())
        assertEquals("", MyApplication.instance.storeUserData.getString("PREMIUM_SKUID"))
    }

    @Test
    fun thePremiumPageShowsTheStorePricesAndABuyTheUserCancelsLeavesTheAppUnpaid() {
        MyApplication.instance.storeUserData.putString("PRIVACY_URL", "https://example.com/privacy")
        MyApplication.instance.storeUserData.putString("PRO_PRIVACY_URL", "https://example.com/terms")
        // The terms link is built from the stored terms URL plus a suffix for this language, as
        // the last assertion of this test shows.
        MyApplication.instance.storeUserData.putString("DEFAULT_LANGUAGE", "EN")
        val root = premiumPage()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.scrollView).visibility)
        assertEquals("\$4.99/month", text(root, R.id.mesionPrice))
        assertEquals(" \$29.99/year", text(root, R.id.yearlyPrice))
        assertEquals("Save 50%", text(root, R.id.saleOffer))
        // The yearly plan is selected first; a tap selects the monthly one.
        assertTrue(root.findViewById<View>(R.id.laySub1).isSelected)
        tap(root.findViewById(R.id.laySub2))
        assertTrue(root.findViewById<View>(R.id.laySub2).isSelected)
        assertFalse(root.findViewById<View>(R.id.laySub1).isSelected)

        // The store owns nothing here, so the buy does not complete and nothing is recorded.
        tap(root.findViewById(R.id.layBuyButton))
        assertUnpaid()

        // Restore: the store holds nothing, the app is not premium.
        val links = root.findViewById<TextView>(R.id.textViewPrivacyPolicyProScreen)
        // The three spans open restore, the privacy policy and the terms, in that order.
        val spans = (links.text as android.text.Spanned).getSpans(0, links.text.length, LinkClickSpan::class.java)
        assertEquals(3, spans.size)
        spans[0].onClick(links)
        idleFor(500)
        // Material's snackbar_text view holds the message; it is looked up through the window's
        // decor view.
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

    /** Stops and starts the main screen again, as leaving the app and coming back does. */
    private fun restart() {
        // The flag is cleared first so the wait below can only pass once the start-time check sets
        // it again.
        MyApplication.instance.storeUserData.putBoolean("IS_PREMIUM_PURCHASED", false)
        controller.pause().stop()
        controller.restart().resume()
        waitUntil { MyApplication.instance.isPremiumPurchased() }
    }

    @Test
    fun aPlanTheStoreSaysIsOwnedIsRecordedAndThePageShowsThePremiumState() {
        val root = premiumPage()
        // The yearly plan is selected from the start, so the buy asks for sub_year, which the
        // store now reports as owned.
        store.own("sub_year")
        tap(root.findViewById(R.id.layBuyButton))
        waitUntil { MyApplication.instance.isPremiumPurchased() }
        assertEquals("sub_year", MyApplication.instance.storeUserData.getString("PREMIUM_SKUID"))
        idleFor(500)
        assertEquals(View.GONE, root.findViewById<View>(R.id.scrollView).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.layProDesign).visibility)

        // On the next start the main screen's check finds the plan and says until when it runs:
        // its three free days, then a year.
        restart()
        // The expected end date is today plus three days, then plus one year, formatted in the
        // default locale as the app's message is.
        val end = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_MONTH, 3); add(java.util.Calendar.YEAR, 1) }
        val until = java.text.SimpleDateFormat("dd MMMM, yyyy").format(end.time)
        assertEquals(main.getString(R.string.subscription_success_message, main.getString(R.string.yearly_plan), until),
            MyApplication.instance.storeUserData.getString("PRO_SUCCESS_MESSAGE"))
    }

    @Test
    fun anOwnedLifetimePlanIsRecordedAndFoundOnTheNextStart() {
        val root = premiumPage()
        store.own("sub_lifetime")
        // laySub3 selects the lifetime plan before the buy.
        tap(root.findViewById(R.id.laySub3))
        tap(root.findViewById(R.id.layBuyButton))
        waitUntil { MyApplication.instance.isPremiumPurchased() }
        assertEquals("sub_lifetime", MyApplication.instance.storeUserData.getString("PREMIUM_SKUID"))

        restart()
        assertEquals(main.getString(R.string.lifetime_premium_success), MyApplication.instance.storeUserData.getString("PRO_SUCCESS_MESSAGE"))
    }

    @Test
    fun thePremiumFlagSetByTheTestShowsThePremiumState() {
        MyApplication.instance.storeUserData.putBoolean("IS_PREMIUM_PURCHASED", true)
        MyApplication.instance.storeUserData.putString("PRO_SUCCESS_MESSAGE", "Yearly plan until June 1")
        MyApplication.instance.storeUserData.putString("PREMIUM_SKUID", "sub_year")

        // No store is installed and the test does not wait for billing, so the page shows only
        // what was stored above.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.findViewById<BottomNavigationView>(R.id.mainBottomNav).selectedItemId = R.id.navigation_favorite
        idleFor(500)
        val root = main.supportFragmentManager.fragments.first { it is PremiumFragment }.requireView()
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
    fun settingsSaleRowOpensTheSalePageWithItsPricesAndItsBackReturns() {
        premiumPage()
        controller.pause().stop()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // The sale row finishes SettingsActivity; when the main screen resumes, it shows
        // SubscriptionFragment.
        tap(settings.get().findViewById(R.id.settings_sale))
        assertTrue(settings.get().isFinishing)
        controller.restart().resume()
        idleFor(500)
        val sale = main.supportFragmentManager.fragments.single { it is SubscriptionFragment }
        val root = sale.requireView()
        assertEquals("\$2.99/month", text(root, R.id.monthTime))
        assertEquals("\$4.99", text(root, R.id.monthPrice))
        assertEquals(" \$17.99/year", text(root, R.id.yearPrice))
        tap(root.findViewById(R.id.rlMonth))
        assertTrue(root.findViewById<View>(R.id.rlMonth).isSelected)
        tap(root.findViewById(R.id.none_nav_buy_layout))
        assertUnpaid()

        // Back removes the sale page but leaves the main screen running.
        tap(root.findViewById(R.id.none_back_layout))
        assertNull(main.supportFragmentManager.fragments.firstOrNull { it is SubscriptionFragment })
        assertFalse(main.isFinishing)
    }

    @Test
    fun theSalePagesLifetimeRowIsSelectedAndContinueAsksTheStoreForIt() {
        premiumPage()
        // The broadcast opens the sale page directly, without going through SettingsActivity.
        main.sendBroadcast(android.content.Intent(app.util.AppConstants.SETTING_SALE_CLICK_ACTION))
        idleFor(500)
        val root = main.supportFragmentManager.fragments.single { it is SubscriptionFragment }.requireView()
        tap(root.findViewById(R.id.rlLifeTime))
        assertTrue(root.findViewById<View>(R.id.rlLifeTime).isSelected)
        assertFalse(root.findViewById<View>(R.id.rlYearly).isSelected)
        tap(root.findViewById(R.id.none_nav_buy_layout))
        assertUnpaid()

        // Bought: the store answers the lifetime product as owned, and the app records it.
        store.own("all_sale_lifetime")
        tap(root.findViewById(R.id.none_nav_buy_layout))
        waitUntil { MyApplication.instance.isPremiumPurchased() }
        assertEquals("all_sale_lifetime", MyApplication.instance.storeUserData.getString("PREMIUM_SKUID"))
    }
}
