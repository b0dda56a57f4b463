/*
 * Serves one click handler for two screens, picked by mode. Mode 0 treats target as
 * PresetSignleIItemDetailActivity and switches the preset between stored and not stored through
 * the h0 calls, updating the heart icon and broadcasting USER_TAB_REFRESH either way. Any other
 * mode treats target as SettingsActivity, opens the more-apps URL and then logs an other_apps
 * analytics event with the device token.
 */
package com.vallavo.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppHelper
import app.util.ImagePaths
import com.vallavo.R
import com.vallavo.base.BaseActivity
import com.vallavo.base.MyApplication
import com.vallavo.db.ContentTable

/**
 * mode must agree with the runtime type of target: 0 needs PresetSignleIItemDetailActivity, every
 * other value needs SettingsActivity, or the cast in onClick throws ClassCastException.
 */
class FavoriteOrRateClickListener(
    private val target: BaseActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val activity = target as PresetSignleIItemDetailActivity
                // Returns before touching the icon or storage when AppHelper.isClickAllowed
                // reports false.
                if (!AppHelper.isClickAllowed()) return
                // Toggle the favorite state of the shown preset
                if (com.google.android.gms.internal.ads.h0.f(activity.contentData!!.getId()) != null) {
                    activity.findViewById<AppCompatImageView>(R.id.favoriteFullImage).apply {
                        setImageResource(R.drawable.ic_favorite_normal)
                    }
                    com.google.android.gms.internal.ads.h0.l(activity.contentData!!.getId())
                    // Both branches end with the same USER_TAB_REFRESH broadcast, so anything
                    // listening for that action hears about every change.
                    val refreshFavorite = Intent()
                    refreshFavorite.action = "USER_TAB_REFRESH"
                    activity.sendBroadcast(refreshFavorite)
                } else {
                    activity.findViewById<AppCompatImageView>(R.id.favoriteFullImage).apply {
                        setImageResource(R.drawable.ic_favorite_selected)
                    }
                    // The row is filled from contentData plus the activity's subcategoryName and
                    // defaultText, and every path comes from an ImagePaths helper applied to the
                    // same content.
                    val content = activity.contentData!!
                    val con = ContentTable()
                    con.setPresetId(content.getId())
                    con.setCategoryId(content.getCategory_id())
                    con.setSubcategoryId(content.getSubcategory_id())
                    con.setContentName(content.getName())
                    con.setSubcategoryName(activity.subcategoryName)
                    con.setSubcategoryDesc(activity.defaultText)
                    con.setPresetPath(ImagePaths.presetPath(content))
                    con.setOriginalPath(ImagePaths.originalPath(content))
                    con.setOriginalPath_70(ImagePaths.originalPath70(content))
                    con.setPresetPath_70(ImagePaths.presetPath70(content))
                    con.setDngPath(ImagePaths.dngPath(content))
                    // favorite is written as 1, while paid and lock are copied unchanged from the
                    // content.
                    con.setFavorite(1)
                    con.setPaid(content.getPaid())
                    con.setLock(content.getLock())
                    // Either subcategory flag set gives 1; for example, paid 0 and lock 1 gives 1,
                    // and only paid 0 with lock 0 gives 0. getSubcategories must be non-null, or
                    // !! throws.
                    if (content.getSubcategories()!!.getPaid() == 1 || content.getSubcategories()!!.getLock() == 1) {
                        con.setSubcategoryPaid(1)
                    } else {
                        con.setSubcategoryPaid(0)
                    }
                    // h0.b receives the row only after every field has been set.
                    com.google.android.gms.internal.ads.h0.b(con)
                    // The snackbar is anchored to the detail screen's root layout, and its text is
                    // read through the application context.
                    val baseSnackView =
                        activity.findViewById<ConstraintLayout>(R.id.root_presetdetail_singleitem)
                    AppHelper.showSnackbar(
                        baseSnackView,
                        MyApplication.AppComponents.getInstance().getContext()!!.getString(R.string.add_to_fav_msg)
                    )
                    val refreshFavorite = Intent()
                    refreshFavorite.action = "USER_TAB_REFRESH"
                    activity.sendBroadcast(refreshFavorite)
                }
            }
            else -> {
                val activity = target as SettingsActivity

                val shortLink2 = String.format(AppHelper.moreAppsUrl)
                // The ACTION_VIEW intent opens the more-apps URL before the analytics event is
                // logged.
                activity.startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(shortLink2)
                    )
                )
                // ANDROID_DEVICE_TOKEN must exist in settings, because this !! sits outside the
                // try and a null throws instead of being caught.
                val deviceToken = activity.getSettingContent().getValue("ANDROID_DEVICE_TOKEN")!!
                // Any exception while building or sending the event is printed, and the browser
                // launch above has already happened by then.
                try {
                    val params = Bundle()
                    params.putString("android_device_token", deviceToken)
                    MyApplication.AppComponents.getInstance().getFirebaseAnalytics()
                        ?.a(params, "other_apps")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
