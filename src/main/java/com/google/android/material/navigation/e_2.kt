/*
 * Handles selection in MainActivity's bottom navigation menu, reached through the bar's
 * selectedListener, by restyling the shared toolbar and switching the main view pager. Each of the
 * three known items sets the visibility of the toolbar's divider image and progress container,
 * sets the title from string resources, and changes the pager page without animation. The chapters
 * and preset items reset app-bar scrolling through AppHelper. The favorite item instead sets the
 * collapsing toolbar's scroll flags and a new AppBarLayout.Behavior directly. Other item ids, or a
 * missing listener, leave the UI untouched, and false is always returned.
 */
package com.google.android.material.navigation

import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vallavo.base.ActionRunnable
import com.vallavo.base.MyApplication
import com.vallavo.main.MainActivity
import com.vallavo.utils.CustomViewPager
import com.reactiveandroid.R
import app.callbacks.DeferredAction
import app.callbacks.ItemSelectedCallback
import app.util.AppHelper

class e_2(view: BottomNavigationView) : MenuBuilder.Callback {

    /**
     * The field is typed as NavigationBarView so that selectedListener can be read, though the
     * constructor accepts only a BottomNavigationView.
     */
    val navigationBar: NavigationBarView = view

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val listener = navigationBar.selectedListener
        if (listener != null) {
            // The listener must be an ItemSelectedCallback whose target is a MainActivity, or
            // these casts throw ClassCastException.
            val instance = (listener as ItemSelectedCallback).target as MainActivity
            when (item.itemId) {
                // Chapters shows the divider and progress, uses the plain app name as the title,
                // and moves to pager page 1.
                R.id.navigation_chapters -> {
                    (instance.findCachedViewById(R.id.mainToolbar) as Toolbar).findViewById<AppCompatImageView>(R.id.disable_division).visibility = View.VISIBLE
                    (instance.findCachedViewById(R.id.mainToolbar) as Toolbar).findViewById<ConstraintLayout>(R.id.progressContainer).visibility = View.VISIBLE
                    val titleView = (instance.findCachedViewById(R.id.mainToolbar) as Toolbar)
                        .findViewById<AppCompatTextView>(R.id.txtToolbarTitle)
                    val instance3 = MyApplication.instance
                    val context = MyApplication.InstanceHolder.getInstance().context
                    // The context comes from the application holder rather than the activity, and
                    // !! throws if the holder has no context yet.
                    titleView.text = context!!.getString(R.string.app_name)
                    AppHelper.isAppRated
                    val collapsingToolbar = instance.findCachedViewById(R.id.collapsingToolbar) as CollapsingToolbarLayout
                    val appBarLayout = instance.findCachedViewById(R.id.appBarLayout) as AppBarLayout
                    AppHelper.resetAppBarScrolling(collapsingToolbar, appBarLayout)
                    (instance.findCachedViewById(R.id.viewPagerMain) as CustomViewPager).setCurrentItem(1, false)
                }

                // Preset hides the divider and progress, builds the title as the app name, a space
                // and the preset string, and moves to pager page 0.
                R.id.navigation_preset -> {
                    (instance.findCachedViewById(R.id.mainToolbar) as Toolbar).findViewById<AppCompatImageView>(R.id.disable_division).visibility = View.GONE
                    (instance.findCachedViewById(R.id.mainToolbar) as Toolbar).findViewById<ConstraintLayout>(R.id.progressContainer).visibility = View.GONE
                    val titleView = (instance.findCachedViewById(R.id.mainToolbar) as Toolbar)
                        .findViewById<AppCompatTextView>(R.id.txtToolbarTitle)
                    val instance4 = MyApplication.instance
                    val context = MyApplication.InstanceHolder.getInstance().context
                    val sb = StringBuilder()
                    sb.append(context!!.getString(R.string.app_name))
                    sb.append(" ")
                    val context2 = MyApplication.InstanceHolder.getInstance().context
                    sb.append(context2!!.getString(R.string.preset))
                    titleView.text = sb.toString()
                    AppHelper.isAppRated
                    val collapsingToolbar2 = instance.findCachedViewById(R.id.collapsingToolbar) as CollapsingToolbarLayout
                    val appBarLayout2 = instance.findCachedViewById(R.id.appBarLayout) as AppBarLayout
                    AppHelper.resetAppBarScrolling(collapsingToolbar2, appBarLayout2)
                    (instance.findCachedViewById(R.id.viewPagerMain) as CustomViewPager).setCurrentItem(0, false)
                    // Handler() binds to the looper of the calling thread, so DeferredAction(2,
                    // instance) runs there 150 ms later, after this method has returned.
                    Handler().postDelayed(DeferredAction(2, instance), 150)
                }

                // Favorite shows the divider but hides progress, uses the plain app name as the
                // title, and moves to pager page 2.
                R.id.navigation_favorite -> {
                    (instance.findCachedViewById(R.id.mainToolbar) as Toolbar).findViewById<AppCompatImageView>(R.id.disable_division).visibility = View.VISIBLE
                    (instance.findCachedViewById(R.id.mainToolbar) as Toolbar).findViewById<ConstraintLayout>(R.id.progressContainer).visibility = View.GONE
                    val titleView = (instance.findCachedViewById(R.id.mainToolbar) as Toolbar)
                        .findViewById<AppCompatTextView>(R.id.txtToolbarTitle)
                    val instance5 = MyApplication.instance
                    val context = MyApplication.InstanceHolder.getInstance().context
                    titleView.text = context!!.getString(R.string.app_name)
                    AppHelper.isAppRated
                    val collapsingToolbar3 = instance.findCachedViewById(R.id.collapsingToolbar) as CollapsingToolbarLayout
                    val appBarLayout3 = instance.findCachedViewById(R.id.appBarLayout) as AppBarLayout
                    // The params are edited and then assigned back, because setting layoutParams
                    // is what makes the view apply the new flags.
                    val layoutParams = collapsingToolbar3.layoutParams as AppBarLayout.LayoutParams
                    layoutParams.scrollFlags = 5
                    collapsingToolbar3.layoutParams = layoutParams
                    val layoutParams2 = appBarLayout3.layoutParams as CoordinatorLayout.LayoutParams
                    // A new Behavior replaces whatever behavior the app bar had, including any
                    // scroll offset it was tracking.
                    layoutParams2.behavior = AppBarLayout.Behavior()
                    appBarLayout3.layoutParams = layoutParams2
                    // Here the delayed action is posted before the pager switch, unlike in the
                    // preset branch, but it still runs only after this call returns.
                    Handler().postDelayed(ActionRunnable(instance, 1), 150)
                    (instance.findCachedViewById(R.id.viewPagerMain) as CustomViewPager).setCurrentItem(2, false)
                }
            }
        }
        // Returning false tells MenuBuilder that this callback did not consume the selection.
        return false
    }

    override fun onMenuModeChange(menu: MenuBuilder) {}
}
