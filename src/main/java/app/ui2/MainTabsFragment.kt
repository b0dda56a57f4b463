/*
 * Hosts two swipeable pages, saved presets then favorites, under a two-tab TabLayout once the stub
 * layout is inflated. The ViewPager2 callback and a TabSelectionListener keep tab and page
 * selection in step, and swiping is enabled only while AppHelper reports a network connection. A
 * broadcast receiver is registered on inflation and unregistered in onDestroy when
 * receiverRegistered is set, and it recreates the activity after a language change.
 */
package app.ui2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.base.StubLoadingFragment
import com.vallavo.main.MainActivity
import app.util.AppConstants
import app.util.AppHelper

/**
 * Tabbed container for the saved presets and favorites pages.
 */
class MainTabsFragment : StubLoadingFragment() {
    /**
     * Set only after registerReceiver returns, so onDestroy skips unregistering when the stub was
     * never inflated.
     */
    var receiverRegistered = false

    override fun getStubLayoutId(): Int {
        return R.layout.fragment_main_tabs
    }

    override fun onStubInflated(root: View) {
        retainInstance = true

        val filter: IntentFilter = IntentFilter()
        filter.addAction(AppConstants.LANGUAGE_CHANGE_ACTION)
        requireActivity().registerReceiver(receiver, filter)
        receiverRegistered = true

        val tabLayout: TabLayout = root.findViewById(R.id.tabLayout)
        // The select flag is true only while the layout has no tabs, so the first tab added, my
        // presets, starts selected and the second does not.
        tabLayout.addTab(
            tabLayout.newTab().setText(
                MyApplication.instance.context!!.getString(R.string.my_presets)
            ),
            tabLayout.getTabCount() == 0
        )
        tabLayout.addTab(
            tabLayout.newTab().setText(
                MyApplication.instance.context!!.getString(R.string.favorites)
            ),
            tabLayout.getTabCount() == 0
        )

        // Fragments are added in tab order, so page 0 is saved presets and page 1 is favorites;
        // onPageSelected relies on this index match.
        val pagerAdapter: TabPagerAdapter = TabPagerAdapter(context as MainActivity)
        pagerAdapter.fragments.add(SavedPresetsFragment())
        pagerAdapter.fragments.add(FavoriteFragment())

        val viewPager: ViewPager2 = root.findViewById(R.id.viewPager)
        viewPager.setOffscreenPageLimit(2)
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        viewPager.setAdapter(pagerAdapter)
        pagerAdapter.notifyDataSetChanged()
        viewPager.registerOnPageChangeCallback(pageChangeListener)

        tabLayout.addOnTabSelectedListener(TabSelectionListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (receiverRegistered) {
            baseActivity.unregisterReceiver(receiver)
        }
    }

    /**
     * Called 300 ms after a tab is picked. No layout in the tree holds a message card for this
     * screen, so there is nothing to hide.
     */
    fun hideMsgCard() {}

    /**
     * Pager adapter over the saved/favorite presets fragments.
     */
    inner class TabPagerAdapter(activity: MainActivity) :
        FragmentStateAdapter(activity) {
        /**
         * getItemCount follows this list, so pages exist only for fragments added before the
         * adapter is used, and createFragment hands back these stored instances rather than new
         * ones.
         */
        val fragments: ArrayList<Fragment> = ArrayList()
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    /**
     * Keeps the selected tab in sync with the pager and enables swiping only when
     * [AppHelper] allows it.
     */
    val pageChangeListener: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val tabLayout: TabLayout = requireView().findViewById(R.id.tabLayout)
                tabLayout.selectTab(tabLayout.getTabAt(position), true)
            }

            // Re-checked on each scroll state change, so swiping turns off after the first state
            // change seen while offline and back on after one seen while online.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled =
                    AppHelper.isNetworkConnected(baseActivity)
            }
        }

    /**
     * Reacts to language-change broadcasts shortly after they arrive.
     */
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Only the language-change action acts; the 500 ms delay runs on the main looper and
            // does nothing if the fragment is detached by then, since activity is then null.
            if (intent != null && intent.getAction() == AppConstants.LANGUAGE_CHANGE_ACTION) {
                Handler(Looper.getMainLooper()).postDelayed(
                    { activity?.recreate() },
                    500
                )
            }
        }
    }
}
