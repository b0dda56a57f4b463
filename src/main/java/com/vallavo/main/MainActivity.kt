/*
 * Runs the app's main screen: three pages in a view pager, switched by the bottom navigation,
 * under one toolbar whose look onNavigationItemSelected sets for each page. onCreate builds the
 * pager and listeners, and applies the launch intent's page and subcategory on a first create
 * only. It also starts the install-referrer connection and the update check; onDestroy removes the
 * receiver and the update listener. Billing is created in onStart when absent, and once it
 * initialises PurchaseHandler checks the owned plans. Connectivity changes and downloaded updates
 * share one snackbar field, and each network change is rebroadcast for the pages.
 */
package com.vallavo.main

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.preset.listeners.AppUpdateCheckListener
import app.preset.listeners.MainAdClickListener
import app.preset.listeners.MainAppBarElevationRunnable
import app.preset.listeners.MainExitToastRunnable
import app.preset.listeners.MainNavigationListener
import app.preset.listeners.MainResetFlagRunnable
import app.preset.listeners.MainSearchClickListener
import app.preset.listeners.MainSettingsClickListener
import app.preset.listeners.MainPurchaseListener
import app.preset.listeners.MainSnackbarTask
import app.preset.listeners.ReferrerListener
import app.preset.listeners.MainToolbarElevationRunnable
import app.preset.util.AppUtils
import app.ui2.HomeFragment
import app.ui2.MainTabsFragment
import app.ui2.PremiumFragment
import app.ui2.SubscriptionFragment
import app.preset.util.PreferenceStore
import com.anjlab.android.iab.v3.SkuDetails
import dates.DatePeriodHelper
import java.util.Calendar
import java.util.Date
import app.util.AppHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.billing.BillingManager
import billing.BillingClient
import com.google.android.material.snackbar.Snackbar
import com.android.installreferrer.api.InstallReferrerClient
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import app.util.AppConstants
import com.vallavo.R
import com.vallavo.base.BaseActivity
import com.vallavo.base.MyApplication
import com.vallavo.model.DataBean
import com.vallavo.utils.CustomViewPager

/**
 * The main screen: a toolbar with search and settings, and the Home, My presets and Premium pages
 * in a view pager that the bottom navigation switches.
 */
class MainActivity : BaseActivity(), InstallStateUpdatedListener {

    /**
     * Set in onCreate before any read, and unregistered as a listener in onDestroy.
     */
    var appUpdateManager: AppUpdateManager? = null
    var referralClient: InstallReferrerClient? = null
    /**
     * Holds the last snackbar stored here, the connection one or the update one, so
     * updateConnectionState's dismiss acts on either.
     */
    @JvmField
    var snackbar: Snackbar? = null
    /**
     * True after a first back press. onBackPressed never clears it itself, so it depends on the
     * runnable posted at that press.
     */
    @JvmField
    var doubleBackToExitPressedOnce = false
    /**
     * Wraps the billingClient made in onStart and is replaced together with it.
     */
    var billingManager: BillingManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val pager = findViewById<CustomViewPager>(R.id.viewPagerMain)
        // PAGES.size - 1 is 2, so with three pages every page stays alive beside the shown one and
        // switching pages never rebuilds one.
        pager.offscreenPageLimit = PAGES.size - 1
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches RESUMED; the
        // others stop at STARTED.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = PAGES.size
            // Builds a new fragment on each call. The adapter asks only when the fragment manager
            // holds none for that position, so a restored screen reuses its restored pages.
            override fun getItem(position: Int): Fragment = PAGES[position]()
        }
        val toolbar = findViewById<Toolbar>(R.id.mainToolbar)
        toolbar.findViewById<View>(R.id.toolbarSearch).setOnClickListener(MainSearchClickListener(this))
        toolbar.findViewById<View>(R.id.toolbarSettings).setOnClickListener(MainSettingsClickListener(this))
        val navigation = findViewById<BottomNavigationView>(R.id.mainBottomNav)
        // Registered before the intent's page is selected below, so setting selectedItemId reaches
        // this listener.
        navigation.setOnNavigationItemSelectedListener(MainNavigationListener(this))
        // The intent is applied on the first create only; a rebuilt screen keeps its page (onPostCreate).
        if (savedInstanceState == null) navigation.selectedItemId = pageItem(intent.getStringExtra("screen"))
        // A notification may name a subcategory: it opens as a tap on it does.
        (intent.getSerializableExtra("dataBean") as? DataBean)?.takeIf { savedInstanceState == null }?.let {
            // The DataBean's id, name and paid flag go under the SUBCATEGORY_ keys.
            startActivity(
                android.content.Intent(this, PresetDetailActivity::class.java)
                    .putExtra("SUBCATEGORY_ID", it.id)
                    .putExtra("SUBCATEGORY_NAME", it.name)
                    .putExtra("SUBCATEGORY_ISPAID", it.paid)
            )
        }
        // In the background: the install referrer and the check for an update of the app.
        referralClient = InstallReferrerClient.newBuilder(this).build()
        // The connection is asynchronous; ReferrerListener receives its outcome.
        referralClient!!.startConnection(ReferrerListener(this))
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // Registered before the check, so a download already under way reports to onStateUpdate.
        appUpdateManager!!.registerListener(this)
        checkForUpdate()
        // saleReceiver is a property, so it exists from construction even though it is declared
        // further down; unregisterReceiver in onDestroy pairs with this.
        registerReceiver(saleReceiver, IntentFilter(AppConstants.SETTING_SALE_CLICK_ACTION))
    }

    /** A rebuilt screen shows the page that it restored, with that page's own toolbar. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Only on a rebuilt screen. Its BottomNavigationView has restored the selected item, and
        // calling onNavigationItemSelected directly applies that page's toolbar again.
        if (savedInstanceState != null) {
            val navigation = findViewById<BottomNavigationView>(R.id.mainBottomNav)
            onNavigationItemSelected(navigation.menu.findItem(navigation.selectedItemId))
        }
    }

    /** The pages' billing: BaseActivity releases it whenever the screen stops, so it connects on each start. */
    override fun onStart() {
        // Created only when absent, and before super.onStart(), so the client exists by the time
        // BaseActivity's start runs.
        if (billingClient == null) {
            billingClient = BillingClient(this, PurchaseHandler())
            billingClient!!.initialize()
            billingManager = BillingManager(billingClient!!)
        }
        super.onStart()
    }

    override fun onDestroy() {
        unregisterReceiver(saleReceiver)
        appUpdateManager?.unregisterListener(this)
        super.onDestroy()
    }

    /** Settings' sale row opens the sale page over the main screen; its back button returns. */
    private val saleReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // commitAllowingStateLoss is used because the broadcast can arrive after the state is
            // saved, when commit() would throw. addToBackStack lets back pop the sale page, which
            // onBackPressed does before anything else.
            supportFragmentManager.beginTransaction().add(R.id.layoutMainContent, SubscriptionFragment())
                .addToBackStack(null).commitAllowingStateLoss()
        }
    }

    /** Once billing is ready the owned plans are checked; a purchase is recorded. */
    inner class PurchaseHandler : BillingClient.BillingHandler {
        /**
         * Each purchase opens a new connection, and its PurchaseFlowListener carries the product
         * id.
         */
        override fun onProductPurchased(productId: String) {
            billingClient?.connect(PurchaseFlowListener(productId, this@MainActivity))
        }

        override fun onBillingError() {}

        override fun onBillingInitialized() {
            // Runs each time a new client finishes initialising, so the owned plans are checked
            // again after every start that created a client.
            billingClient?.connect(ProductQueryListener(this@MainActivity))
        }

        override fun onPurchaseHistoryRestored() {}
    }

    /**
     * Calls getUserStore() on every read; nothing is cached here.
     */
    val prefs: PreferenceStore get() = getUserStore()

    /** The end of an owned subscription: its purchase time, then its free trial and one paid period. */
    fun computeSubscriptionEnd(details: SkuDetails): Date {
        // Starts from now. The time is replaced by the purchase time only when findPurchase finds
        // a purchase of this product, so without one the end is counted from now.
        val calendar = Calendar.getInstance()
        BillingClient.findPurchase(details.productId, billingClient!!.purchases)?.let { calendar.time = it.purchaseData.purchaseTime }
        // With a trial, the trial is added first and then one paid period. For example, P7D then
        // P1M gives seven days and then one month after the purchase time.
        val periods = if (details.haveTrialPeriod) listOf(details.subscriptionFreeTrialPeriod, details.subscriptionPeriod) else listOf(details.subscriptionPeriod)
        for (period in periods) {
            // The unit is the period's last letter (P1M ends in M); D or any other letter counts
            // as days.
            val field = when (period.last().uppercaseChar()) {
                'Y' -> Calendar.YEAR
                'M' -> Calendar.MONTH
                'W' -> Calendar.WEEK_OF_YEAR
                else -> Calendar.DAY_OF_MONTH
            }
            // Everything except digits and dots is removed, so P1M gives "1" and P7D gives "7".
            // addPeriod sets the field to its current value plus that count, and the lenient
            // Calendar carries any overflow, so day 30 plus 7 lands in the next month.
            DatePeriodHelper.addPeriod(period.replace("[^\\d.]".toRegex(), ""), calendar.get(field), calendar, field)
        }
        return calendar.time
    }

    override fun onResume() {
        super.onResume()
        // An update that went on while the screen was away is resumed or offered.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener(MainPurchaseListener(this))
    }

    fun checkForUpdate() {
        // Only success is listened for, so a failed check shows nothing.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener(AppUpdateCheckListener(this))
    }

    override fun onStateUpdate(state: InstallState) {
        // Only DOWNLOADED offers the restart; every other status is ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar()
        }
    }

    /** Going offline shows the connection snackbar; coming back hides it. Open pages hear both. */
    override fun onConnectivityChanged(newStatus: Boolean) {
        super.onConnectivityChanged(newStatus)
        // Runs after BaseActivity has handled the change.
        updateConnectionState(newStatus)
    }

    fun updateConnectionState(online: Boolean) {
        if (online) {
            // Dismisses whatever the snackbar field holds, which may be the update snackbar from
            // showUpdateSnackbar.
            snackbar?.dismiss()
        } else {
            MainSnackbarTask(this).run()
        }
        // Sent for both states, so every page that listens hears each change.
        sendBroadcast(Intent(if (online) AppConstants.NETWORK_AVAILABLE_ACTION else AppConstants.NETWORK_UNAVAILABLE_ACTION))
    }

    fun setSnackbarStyle(snackbar: Snackbar) {
        AppHelper.styleSnackbar(snackbar)
    }

    fun getActivityContext(): MainActivity = this

    /** The page that the extra "screen" names: home, presets or premium (home by default). */
    private fun pageItem(screen: String?): Int = when (screen) {
        "presets" -> R.id.navigation_chapters
        "premium" -> R.id.navigation_favorite
        else -> R.id.navigation_preset
    }

    /** Shows the page of the item, with the toolbar and app bar that page has. */
    fun onNavigationItemSelected(item: MenuItem): Boolean {
        val toolbar = findViewById<Toolbar>(R.id.mainToolbar)
        val titleView = toolbar.findViewById<AppCompatTextView>(R.id.txtToolbarTitle)
        val collapsingToolbar = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        val pager = findViewById<CustomViewPager>(R.id.viewPagerMain)
        // Each branch pairs a menu item with a pager index that must match PAGES:
        // navigation_preset is 0 (HomeFragment), navigation_chapters is 1 (MainTabsFragment),
        // navigation_favorite is 2 (PremiumFragment).
        when (item.itemId) {
            R.id.navigation_chapters -> {
                // The progress container is visible only on this page, and the division icon on
                // this page and the premium page.
                toolbar.findViewById<AppCompatImageView>(R.id.disable_division).visibility = View.VISIBLE
                toolbar.findViewById<ConstraintLayout>(R.id.progressContainer).visibility = View.VISIBLE
                titleView.text = getString(R.string.app_name)
                AppHelper.resetAppBarScrolling(collapsingToolbar, appBarLayout)
                // false switches pages without the swipe animation.
                pager.setCurrentItem(1, false)
            }
            R.id.navigation_preset -> {
                toolbar.findViewById<AppCompatImageView>(R.id.disable_division).visibility = View.GONE
                toolbar.findViewById<ConstraintLayout>(R.id.progressContainer).visibility = View.GONE
                titleView.text = getString(R.string.app_name) + " " + getString(R.string.preset)
                AppHelper.resetAppBarScrolling(collapsingToolbar, appBarLayout)
                pager.setCurrentItem(0, false)
                // Posted 150 ms later, after the page has switched.
                Handler().postDelayed(MainAppBarElevationRunnable(this), 150)
            }
            R.id.navigation_favorite -> {
                toolbar.findViewById<AppCompatImageView>(R.id.disable_division).visibility = View.VISIBLE
                toolbar.findViewById<ConstraintLayout>(R.id.progressContainer).visibility = View.GONE
                titleView.text = getString(R.string.app_name)
                val layoutParams = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
                // On the premium page the collapsing toolbar scrolls off and comes back on any
                // downward scroll.
                layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                // Assigning layoutParams back is what applies the changed flags; changing the
                // object alone requests no layout.
                collapsingToolbar.layoutParams = layoutParams
                val coordinatorParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
                // A new Behavior starts without the previous one's state.
                coordinatorParams.behavior = AppBarLayout.Behavior()
                appBarLayout.layoutParams = coordinatorParams
                Handler().postDelayed(MainToolbarElevationRunnable(this), 150)
                pager.setCurrentItem(2, false)
            }
        }
        // Always true, so the navigation marks any item as selected, even one with no branch
        // above.
        return true
    }

    /** Back leaves the app only when pressed twice within two seconds. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // An open fragment such as the sale page is popped first. Leaving needs the flag set by an
        // earlier press.
        if (doubleBackToExitPressedOnce || supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            return
        }
        doubleBackToExitPressedOnce = true
        MainExitToastRunnable(this).run()
        // The reset is posted 2000 ms later; a second press before then leaves.
        Handler().postDelayed(MainResetFlagRunnable(this), 2000)
    }

    /** An update was downloaded in the background: offer to restart into it. */
    fun showUpdateSnackbar() {
        // Indefinite, so it stays until its action runs or it is dismissed. It is stored in the
        // field so that coming back online dismisses it too.
        snackbar = Snackbar.make(
            findViewById(R.id.layoutMainContent),
            getString(R.string.update_downloaded),
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar!!.setAction(getString(R.string.label_restart), MainAdClickListener(this))
        snackbar!!.show()
    }

    /** A forced update that was cancelled or failed asks again. */
    fun showUpdateIfNeeded() {
        // Shows the dialog only when the application reports that a forced update is required.
        if (MyApplication.instance.isForceUpdateRequired()) {
            AppUtils.showUpdateDialog(this, false)
        }
    }

    /**
     * The indices of PAGES must match the setCurrentItem values in onNavigationItemSelected;
     * reordering the list sends the bottom items to other pages.
     */
    companion object {
        const val START_INDEX = 0
        const val UPDATE_REQUEST_CODE = 17362

        /** The pages, in the order of the pager. */
        private val PAGES: List<() -> Fragment> = listOf(::HomeFragment, ::MainTabsFragment, ::PremiumFragment)
    }
}
