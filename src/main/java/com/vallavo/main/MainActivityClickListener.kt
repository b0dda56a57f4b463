/*
 * Handles a dialog button on the main screen: if clicks are allowed it closes the dialog and, for
 * a non-premium user whose isAppRated flag is set, puts the UI back into its free home state.
 */
package com.vallavo.main

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vallavo.base.MyApplication
import com.vallavo.utils.CustomViewPager
import com.vallavo.R
import app.util.AppHelper

class MainActivityClickListener(
    private val alertDialog: AlertDialog,
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppHelper.isClickAllowed()) {
            alertDialog.dismiss()
            if (!MyApplication.instance.isPremiumPurchased() && AppHelper.isAppRated){
                // Clearing the flag first makes this reset run once each time the flag is set.
                AppHelper.isAppRated = false
                // Home tab checked, pager on page 0, toolbar image and its layout hidden, and the
                // title becomes the app name, a space and the "free" string.
                activity.findViewById<BottomNavigationView>(R.id.mainBottomNav).menu.findItem(R.id.bottom_home).isChecked = true
                activity.findViewById<CustomViewPager>(R.id.viewPager).currentItem = 0
                activity.findViewById<Toolbar>(R.id.toolbar).findViewById<AppCompatImageView>(R.id.image).visibility = View.GONE
                activity.findViewById<Toolbar>(R.id.toolbar).findViewById<ConstraintLayout>(R.id.imageLayout).visibility = View.GONE
                activity.findViewById<Toolbar>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.title).text = MyApplication.instance.context!!.getString(R.string.app_name) + " " + MyApplication.instance.context!!.getString(R.string.free)
            }
        }
    }
}
