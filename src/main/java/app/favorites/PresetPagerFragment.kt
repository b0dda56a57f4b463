/*
 * Hosts a two-page swipe pager of saved presets and favorites, with a matching tab row. After
 * inflation it adds the tabs, fills the adapter with one page of each kind, and links pager and
 * tabs both ways: a page change selects its tab, and a tab selection moves the pager. Swiping is
 * turned on or off from network state on each scroll state change.
 */
package app.favorites

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.vallavo.R
import com.vallavo.main.MainActivity
import app.main.LazyFragment
import app.preset.util.AppUtils

class PresetPagerFragment : LazyFragment() {

    override fun getLayoutId(): Int {
        return R.layout.preset_fragment_pager
    }

    override fun onViewInflated(inflatedView: View, savedInstanceState: Bundle?) {
        isViewInflated = true
        (view!!.findViewById<View>(R.id.tab_layout) as TabLayout).addTab(
            (view!!.findViewById<View>(R.id.tab_layout) as TabLayout).newTab().setText(
            getString(R.string.saved_fragment_title)
        ))
        (view!!.findViewById<View>(R.id.tab_layout) as TabLayout).addTab(
            (view!!.findViewById<View>(R.id.tab_layout) as TabLayout).newTab().setText(
            getString(R.string.favorite_fragment_title)
        ))
        val adapter = PresetPagerAdapter(context as MainActivity)
        // Page order must match tab order: index 0 is saved, index 1 is favorites, because
        // onPageSelected picks the tab by the same index.
        val fragment = SavedPresetsFragment()
        adapter.fragments.add(fragment)
        val fragment2 = FavoriteTabFragment()
        adapter.fragments.add(fragment2)
        (view!!.findViewById<View>(R.id.preset_pager) as ViewPager2).offscreenPageLimit = 2
        (view!!.findViewById<View>(R.id.preset_pager) as ViewPager2).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        (view!!.findViewById<View>(R.id.preset_pager) as ViewPager2).adapter = adapter
        adapter.notifyDataSetChanged()

        (view!!.findViewById<View>(R.id.preset_pager) as ViewPager2).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                // Each scroll state change re-reads connectivity, so swiping stops while offline
                // and comes back only after a later state change finds a connection.
                override fun onPageScrollStateChanged(state: Int) {
                    (view!!.findViewById<View>(R.id.preset_pager) as ViewPager2).isUserInputEnabled =
                        AppUtils.isNetworkConnected(requireActivity())
                }

                // When the tab was not already selected, this also fires
                // PagerTabSelectionListener, which sets the same currentItem again and schedules
                // the elevation reset.
                override fun onPageSelected(position: Int) {
                    (view!!.findViewById<View>(R.id.tab_layout) as TabLayout).selectTab(
                        (view!!.findViewById<View>(R.id.tab_layout) as TabLayout).getTabAt(
                        position
                    ))
                }
            }
        )

        (view!!.findViewById<View>(R.id.tab_layout) as TabLayout).addOnTabSelectedListener(
            PagerTabSelectionListener(this)
        )
    }

    override fun onDestroy2()  {
        destroyed = true
    }

    /**
     * Backed by this fragment, so its pages are child fragments of PresetPagerFragment.
     */
    inner class PresetPagerAdapter(fm: AppCompatActivity) : FragmentStateAdapter(this@PresetPagerFragment) {
        val fragments = ArrayList<Fragment>()
        override fun getItemCount(): Int {
            return fragments.size
        }
        /**
         * Returns the instance stored in fragments, not a new one; the list must hold an entry for
         * every position below getItemCount.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }
}
