/*
 * Collects stateless helpers for Android screens: click throttling, unit conversion, a fade-out,
 * date formatting and parsing, a configured Gson, keyboard and network checks, launching outside
 * apps and store pages, a styled Snackbar, an update dialog and app bar scroll reset. The methods
 * share no state except isClickAllowed's timestamp in AppConstants and the public fields below.
 * Most launch helpers catch exceptions and only print them, so callers get no failure signal.
 * showSnackbar and the fallback in openLightroom both apply the same font and action colour,
 * through styleSnackbar and through an inline copy.
 */
package app.preset.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.vallavo.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Being a Kotlin object, every field here is one process-wide instance shared by all callers and
 * kept until the process ends.
 */
object AppUtils {
    var flagOne : Boolean = false
    var flagTwo : Boolean = false
    var flagThree : Boolean = false
    var list = ArrayList<Int>()

    /**
     * Declared inside the object, so it can be called only within AppUtils or in a with(AppUtils)
     * scope. The casts throw if either view id is absent, which showSnackbar's try block absorbs.
     */
    fun Snackbar.styleSnackbar() {
        val sbView = view
        val textView = sbView.findViewById<View>(R.id.snackbar_text) as TextView
        val actionView = sbView.findViewById<View>(R.id.snackbar_action) as TextView
        val face = ResourcesCompat.getFont(context, R.font.varela_round_reg)
        actionView.setTextColor(Color.YELLOW)
        textView.typeface = face
        actionView.typeface = face
    }

    @JvmStatic
    fun isClickAllowed(): Boolean {
        // Debounce with a 700 ms window: a call 500 ms after the last accepted one returns false
        // and leaves the stored time alone, so the window is measured from the last accepted
        // click, not the last attempt.
        val now = SystemClock.elapsedRealtime()
        if (now - AppConstants.lastTimestamp < 700) {
            return false
        }
        AppConstants.lastTimestamp = SystemClock.elapsedRealtime()
        return true
    }

    fun dpToPx(dp: Int): Float {
        // Uses the system display density, not the Activity's, so per-context overrides are
        // ignored; at density 2.0, 8 dp gives 16f.
        return dp * Resources.getSystem().displayMetrics.density
    }

    @JvmStatic
    fun fadeOutAndHide(view: View) {
        // Invisible or gone views are left untouched and no animation starts.
        if (view.visibility == View.VISIBLE) {
            val fadeOut = AlphaAnimation(1f, 0f)
            fadeOut.interpolator = AccelerateInterpolator()
            fadeOut.duration = 150
            fadeOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    // Re-checked at the end because visibility may have changed during the 150 ms
                    // fade; only a still-visible view is set to GONE.
                    if (view.visibility == View.VISIBLE) {
                        view.visibility = View.GONE
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationStart(animation: Animation) {
                }
            })
            view.startAnimation(fadeOut)
        }
    }

    fun getCurrentTime(): Date {
        return Calendar.getInstance().time
    }

    fun getTimestamp() : String {
        // Fourteen digits: day, month and four-digit year, then 24-hour hours, minutes and
        // seconds, in the default time zone and with no separators.
        @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("ddMMyyyyHHmmss")
        return sdf.format(Date())
    }

    fun createGson(): Gson {
        // Null fields are written out, maps with object keys are serialized as arrays of pairs,
        // and toJson output starts with Gson's non-executable prefix, so other parsers must strip
        // it before reading.
        val b = GsonBuilder().enableComplexMapKeySerialization().serializeNulls()
            .disableHtmlEscaping()
            .generateNonExecutableJson().setLenient().setPrettyPrinting().create()

        return b
    }

    fun getServerTime(storeUserData: PreferenceStore) : Date? {
        val time = storeUserData.getLong("SERVER_TIME")
        // Formatting the stored millisecond value and parsing it back in the same default time
        // zone keeps the instant but drops milliseconds.
        @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val formattedDate = sdf.format(time)
        return parseServerDate(formattedDate)
    }

    fun parseServerDate(dateString: String): Date? {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return try {
            // Returns null when the text cannot be parsed.
            sdf.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun hideKeyboard(context: Activity) {
        val view = context.currentFocus
        if (view != null) {
            val imm =
                context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        // Runs even when nothing has focus, and it changes the window's soft input mode for later
        // focus changes too, not just this one.
        context.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val pm = context.packageManager
        val intentToLaunchApp = pm.getLaunchIntentForPackage(packageName)
        // False when the package has no launcher intent, or when no activity matches that intent
        // in the default category.
        return if (intentToLaunchApp == null) false else pm.queryIntentActivities(
            intentToLaunchApp,
            PackageManager.MATCH_DEFAULT_ONLY
        ).isNotEmpty()
    }

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        // A null context or any exception thrown while querying reports no connection.
        if(context==null){
            return false
        }
        try {
            val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected)
        }catch (e:Exception){
            return false
        }

    }

    fun logDebug(classname: String, msg: String) {
        // Every message shares one tag; logDebug("Main", "x") logs "[Main] => x".
        Log.d("==>Preset : ", "[$classname] => $msg")
    }

    fun openUrl(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            var weburl = url
            weburl = if (!weburl.startsWith("http")) {
                "https://$weburl"
            } else if (weburl.startsWith("http:/", true)) {
                weburl.replace("http:/", "https:/")
            } else {
                weburl
            }
            intent.data = Uri.parse(weburl)
            // NEW_TASK lets a non-Activity context start the browser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openInstagramProfile(context: Context, instaId: String) {
        try {
            val uri = Uri.parse("https://www.instagram.com/_u/$instaId/")
            val likeIng = Intent(Intent.ACTION_VIEW, uri)
            // The first intent is bound to the Instagram app and uses the "_u/" profile form;
            // without the app this throws ActivityNotFoundException and the plain web profile URL
            // opens in any handler instead.
            likeIng.setPackage("com.instagram.android")
            likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(likeIng)
            } catch (e: ActivityNotFoundException) {
                val intent2 =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/$instaId/"))
                val likeIng2 = intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(likeIng2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openLightroom(context: Activity, view: View) {
        try {
            // Uses the package name from the lightrrom_pkg_name string; if it is missing, a
            // Snackbar on the given view tells the user to install it.
            if (AppUtils.isPackageInstalled(context, context.getString(R.string.lightrrom_pkg_name))) {
                val lightroom = context.packageManager.getLaunchIntentForPackage(context.getString(R.string.lightrrom_pkg_name))
                context.startActivity(lightroom)
            } else {
                showSnackbar(view, view.context!!.getString(R.string.need_lr_install))
            }

        } catch (e: Exception) {
            // Any failure while launching, including a null launch intent, shows the same install
            // message with the same styling that showSnackbar applies.
            try {
                @SuppressLint("WrongConstant") val snackbar = Snackbar.make(
                    view,
                    view.context!!.getString(R.string.need_lr_install),
                    Snackbar.LENGTH_LONG
                )
                snackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)
                val sbView = snackbar.view
                val textView = sbView.findViewById<View>(R.id.snackbar_text) as TextView
                val actionView = sbView.findViewById<View>(R.id.snackbar_action) as TextView
                val face = ResourcesCompat.getFont(snackbar.context, R.font.varela_round_reg)
                actionView.setTextColor(Color.YELLOW)
                textView.typeface = face
                actionView.typeface = face
                snackbar.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openPlayStore(context: Context, packageName: String) {
        try {
            // The market scheme needs a store app; on any exception the web store page is tried,
            // and that second call is unguarded, so its exception reaches the caller.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun addTwoDays(currentDate : Date) : Date? {
        try {
            val calendar = GregorianCalendar()
            calendar.time = currentDate
            calendar.add(Calendar.DAY_OF_MONTH, 2)
            return calendar.getTime()
        } catch (e: Exception) {
            e.printStackTrace()
            return null!!
        }
    }

    @JvmStatic
    fun openPlayStoreWithLanguage(context: Context, measurement: String) {
        var langStr = ""
        // A measurement of "fr" adds "&hl=fr"; an empty one adds nothing.
        if (measurement.isNotEmpty())
            langStr = "&hl=$measurement"
        val uri = Uri.parse(
            "market://details?id=" + context.packageName + langStr
        )
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // Opens the store as its own document task that is not kept in history.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // The web fallback uses a fixed package id plus the language suffix, not
            // context.packageName, and it catches only ActivityNotFoundException.
            val packageUrl = "com.presets.for.lightroom.mobile.presetlight"+langStr
            val intent2 =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageUrl"))
            context.startActivity(intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun removePriceDecimals(priceText: String): String {
        // "4.00" becomes "4"; every ".00" in the text is removed, not only the trailing one.
        return if (priceText.endsWith(".00", true)) priceText.replace(".00", "") else priceText
    }

    fun showUpdateDialog(activity: AppCompatActivity, isFirstTime: Boolean) {
        try {
            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            builder.setTitle(activity.getString(R.string.update_alert_title))
            builder.setMessage(activity.getString(R.string.update_alert_message))
            // Overridden by dialog.setCancelable(false) further down, so the dialog can never be
            // dismissed with back or an outside touch.
            builder.setCancelable(isFirstTime)
            // Upper-cased with the default locale.
            val positiveText = activity.getString(R.string.label_update).toUpperCase()
            builder.setPositiveButton(positiveText, RateClickListener(isFirstTime, activity))
            val negativeText = activity.getString(R.string.label_exit).toUpperCase()
            builder.setNegativeButton(negativeText, app.util.DismissClickListener(activity, isFirstTime))
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.show()
            // getButton returns null until the dialog is shown, so the colours are set only after
            // show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.blue))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.textColor))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @JvmStatic
    fun showSnackbar(view: View, content: String) {
        try {
            @SuppressLint("WrongConstant") val snackbar =
                Snackbar.make(view, content, Snackbar.LENGTH_LONG)
            snackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)
            // The styling casts can throw, and the catch keeps a failure here from escaping to the
            // caller.
            snackbar.styleSnackbar()
            snackbar.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resetAppBarScrolling(
        collapsing_toolbar: CollapsingToolbarLayout,
        appbar: AppBarLayout
    ) {
        val appbarParams = collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams
        // Zero scroll flags stop the collapsing toolbar from reacting to scrolling.
        appbarParams.scrollFlags = 0
        collapsing_toolbar.layoutParams = appbarParams
        val coordinatorParams = appbar.layoutParams as CoordinatorLayout.LayoutParams
        // Without a behavior the app bar no longer follows coordinated scrolls; reassigning the
        // params applies both changes.
        coordinatorParams.behavior = null   //remove the behavior
        appbar.layoutParams = coordinatorParams
    }
}
