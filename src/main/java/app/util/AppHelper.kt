/*
 * Collects Android helpers used across the app: view effects (snackbar styling, fades, app bar
 * locking, keyboard hiding), date formatting and parsing, a configured Gson, connectivity and
 * package checks, and opening external pages, stores and apps through intents. Each launcher wraps
 * startActivity in a try/catch and either prints the failure or retries with a web URL.
 * showSnackbar relies on styleSnackbar, openLightroom relies on isPackageInstalled and
 * showSnackbar, and getDateFromTimestamp feeds parseDateTime. The only shared state is the three
 * mutable flags on this object and the click timestamp kept in AppConstants.lastShown.
 */
package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.LongSerializationPolicy
import com.vallavo.R
import app.preset.util.PreferenceStore
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat

import java.io.Closeable
import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * AppHelpers Class for Helper Functions
 */
object AppHelper {
    /**
     * Plain in-memory flags with no persistence here, so they start false again in every new
     * process until some caller sets them.
     */
    var isPremiumUnlocked = false
    var isAppRated = false
    var isFirstLaunch = false
    /**
     * Key names only; nothing in this object reads or writes them.
     */
    val FCM_TOKEN_KEY = "ANDROID_FCM_TOKEN"
    val ONESIGNAL_PLAYER_ID_KEY = "ANDROID_ONESIGNAL_PLAYERID"
    val DEVELOPER_STORE_URL = "https://play.google.com/store/apps/developer?id=sample_publisher"

    /**
     * Snackbar.make must already have built the view, because both text views are found by the
     * Material library's own ids inside it.
     */
    fun styleSnackbar(snackbar: Snackbar) {
        val sbView: View = snackbar.view
        val textView: TextView =
            sbView.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        val textBtn: TextView =
            sbView.findViewById<View>(com.google.android.material.R.id.snackbar_action) as TextView
        // The font is loaded synchronously, and the !! turns a missing font into an exception,
        // which showSnackbar catches and prints.
        val typeface: Typeface = ResourcesCompat.getFont(snackbar.context, R.font.lato_bold)!!
        textBtn.setTextColor(Color.YELLOW)
        textView.typeface = typeface
        textBtn.typeface = typeface
    }

    /* returns true at most once every 700 ms, used to ignore repeated clicks */
    fun isClickAllowed(): Boolean {
        val now: Long = SystemClock.elapsedRealtime()
        // Rejected calls leave lastShown alone, so the 700 ms window counts from the last accepted
        // click. For example, after a click accepted at 5000, a call at 5500 gives 500 < 700 and
        // is refused, while one at 5700 gives 700 and is allowed.
        if (now - AppConstants.lastShown < 700) {
            return false
        }
        AppConstants.lastShown = now
        return true
    }

    /* function to convert density pixels (dp) to pixels */
    fun dpToPx(dp: Int): Float {
        // This uses the system display density, not an activity's resources. At density 2.75, 16
        // dp gives 44.0 px.
        return dp * Resources.getSystem().displayMetrics.density
    }

    fun fadeIn(layout: ConstraintLayout) {
        // This runs only for a hidden layout, so calling it on a visible one does nothing and
        // never restarts the fade.
        if (layout.visibility == View.GONE || layout.visibility == View.INVISIBLE) {
            layout.isEnabled = true
            layout.isClickable = true
            layout.isFocusable = true
            val animation: Animation = AlphaAnimation(0f, 1f)
            animation.interpolator = AccelerateInterpolator()
            animation.duration = 400
            // Visibility is set before the animation starts so that the 0-to-1 alpha fade is
            // actually drawn.
            layout.visibility = View.VISIBLE
            animation.setAnimationListener(ShowOnStartListener(layout))
            layout.startAnimation(animation)
        }
    }

    fun fadeOut(layout: ConstraintLayout) {
        // This method never changes visibility itself, so the listener attached below is the only
        // place here that can hide the layout after the 150 ms fade.
        if (layout.visibility == View.VISIBLE) {
            val animation: Animation = AlphaAnimation(1f, 0f)
            animation.interpolator = AccelerateInterpolator()
            animation.duration = 150
            animation.setAnimationListener(HideOnEndListener(layout))
            layout.startAnimation(animation)
        }
    }

    /*function to get the current time*/
    fun getCurrentTime(): Date {
        return Calendar.getInstance().time
    }

    fun getTimestampString(): String? {
        // The format has no separators: two-digit day, two-digit month, four-digit year, then
        // 24-hour hours, minutes and seconds, for 14 digits in the default locale and time zone.
        val simpleDateFormat = SimpleDateFormat("ddMMyyyyHHmmss")
        return simpleDateFormat.format(Date())
    }

    /**
     * Create Gson Parser
     */
    fun createGson(): Gson {
        // IDENTITY keeps Kotlin field names unchanged in JSON. serializeNulls writes null fields
        // instead of dropping them. Every toJson output begins with Gson's non-executable prefix,
        // which readers outside Gson must strip. Lenient mode lets this Gson read loosely formed
        // JSON.
        return GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .enableComplexMapKeySerialization()
            .serializeNulls()
            .disableHtmlEscaping()
            .generateNonExecutableJson()
            .setLenient()
            .setPrettyPrinting()
            .setLongSerializationPolicy(LongSerializationPolicy.DEFAULT)
            .create()
    }

    fun getDateFromTimestamp(prefHelper: PreferenceStore): Date? {
        // SERVER_TIME is read as epoch milliseconds and passed to format as a Long.
        val timestamp: Long = prefHelper.getLong("SERVER_TIME")
        val mdformat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss"
        )
        // Formatting and reparsing use the same pattern and default time zone, so the result is
        // the same instant cut down to whole seconds. A stored value 1234 ms past a second loses
        // its 234 ms.
        val strDate: String = mdformat.format(timestamp)
        return parseDateTime(strDate)
    }

    fun parseDateTime(dateStr: String?): Date? {
        val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val inputText = dateStr
        var date: Date? = null
        try {
            // Only ParseException is caught, and it yields null. Parsing reads from the start of
            // the text, so characters after a complete match are ignored.
            date = inputFormat.parse(inputText)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }

    fun hideKeyboard(context: Activity) {
        val view: View? = context.getCurrentFocus()
        // The keyboard is dismissed only when some view has focus. The soft input mode below is
        // set in either case, so it also keeps the keyboard hidden when this window later gains
        // focus.
        if (view != null) {
            val inputMethodManager: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager!!.hideSoftInputFromWindow(view.windowToken, 0)
        }
        context.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
    }

    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val packageManager: PackageManager = context!!.getPackageManager()
        // Installation is judged by whether the package has a launcher intent, so a package
        // without a launchable activity counts as not installed.
        val `is`: Intent? = packageManager.getLaunchIntentForPackage(packageName)
        return if (`is` == null) false else packageManager.queryIntentActivities(
            `is`,
            PackageManager.MATCH_DEFAULT_ONLY
        ).isNotEmpty()
    }

    /**
     * A null context, a missing active network or any exception in the lookup all give false.
     */
    fun isNetworkConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        var connected = false
        try {
            val connectivityManager: ConnectivityManager? =
                context!!.getSystemService("connectivity") as ConnectivityManager?
            if (connectivityManager!!.activeNetworkInfo != null) {
                val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                connected = networkInfo!!.isConnected
            }
        } catch (e: Exception) {
        }
        return connected
    }

    fun openUrl(activity: Activity, store_url: String) {
        try {
            var store_url: String = store_url
            val i = Intent(Intent.ACTION_VIEW)
            if (!store_url.contains("http")) store_url = "https://$store_url"
            if (store_url.contains("http:/", ignoreCase = true)) store_url =
                store_url.replace("http:/", "https:/")
            i.setData(Uri.parse(store_url))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity!!.startActivity(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openInstagramProfile(activity: Activity, instaId: String) {
        try {
            val uri = Uri.parse("https://www.instagram.com/_u/$instaId/")
            var likeIng = Intent(Intent.ACTION_VIEW, uri)
            // Pinning the package targets the installed app with the /_u/ profile path. If no
            // activity handles that, the plain web profile URL is opened instead.
            likeIng.setPackage("com.instagram.android")
            likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                activity!!.startActivity(likeIng)
            } catch (e: ActivityNotFoundException) {
                likeIng = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.instagram.com/$instaId/")
                )
                activity!!.startActivity(likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openLightroom(context: Activity, view: View) {
        try {
            // Both the installed check and the launch intent use the same package name from
            // resources. Any failure while launching shows the same install-prompt snackbar as the
            // not-installed branch.
            if (isPackageInstalled(context, context.getString(R.string.lightrrom_pkg_name))) {
                val pm: PackageManager? = context.getPackageManager()
                val i: Intent? =
                    pm!!.getLaunchIntentForPackage(context.getString(R.string.lightrrom_pkg_name))
                context!!.startActivity(i)
            } else {
                showSnackbar(view, view.context!!.getString(R.string.need_lr_install))
            }
        } catch (e: Exception) {
            showSnackbar(view, view.context!!.getString(R.string.need_lr_install))
            e.printStackTrace()
        }
    }

    fun openPlayStore(context: Context?, app_id: String) {
        try {
            context!!.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$app_id")
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (anfe: Exception) {
            // This retry sits outside the try, so if no activity handles the web URL either, the
            // exception reaches the caller.
            context!!.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$app_id")
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    fun addTwoDays(date: Date?): Date? {
        try {
            val calendar: Calendar? = GregorianCalendar()
            calendar!!.setTime(date)
            // DAY_OF_MONTH addition rolls across month and year ends: day 30 of a 31-day month
            // plus two days gives day 1 of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 2)
            return calendar.getTime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        throw NullPointerException()
    }

    fun rateApp(activity: AppCompatActivity) {
        var str = if ("".length > 0) "&hl=" + "" else ""
        var uri: Uri = Uri.parse("market://details?id=" + activity!!.getPackageName() + str)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // These flags keep the store page out of this app's back stack and open it as its own
        // document and task.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            activity.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // The fallback web link is built from AppConstants.PLAY_STORE_URL and a fixed package
            // id, not from activity.getPackageName() as the market URI above is.
            uri = Uri.parse(
                AppConstants.PLAY_STORE_URL +
                        "com.presets.for.lightroom.mobile.presetlight" + str
            )
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun removeTrailingZeros(input: String?): String? {
        // "12.00" becomes "12" and "5.50" stays as it is. The check ignores case, but replace
        // removes every ".00" in the string, not only the trailing one.
        return if (input!!.endsWith(".00", true)) input.replace(".00", "") else input
    }

    fun showUpdateDialog(
        activity: AppCompatActivity,
        requestFromSplash: Boolean
    ) {
        try {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.myAppDialog)
            builder.setTitle(activity.getString(R.string.send))
            builder.setMessage(activity!!.getString(R.string.app_update_description))
            // The builder's cancelable value is replaced by dialog.setCancelable(false) after
            // create, so the dialog ends up non-cancelable whatever requestFromSplash is. Both
            // click listeners still receive requestFromSplash.
            builder.setCancelable(requestFromSplash)
            builder.setPositiveButton(activity.getString(R.string.label_update).uppercase(Locale.getDefault()), RateClickListener(activity, requestFromSplash))
            builder.setNegativeButton(activity.getString(R.string.label_exit).uppercase(Locale.getDefault()), DismissClickListener(activity, requestFromSplash))
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.show()
            // AlertDialog buttons are only available once show() has run, so the recoloring must
            // follow it.
            val toDoBtn: Button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            toDoBtn.setTextColor(
                ContextCompat.getColor(activity, R.color.colorPrimaryDark)
            )
            val clBtn: Button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            clBtn.setTextColor(
                ContextCompat.getColor(activity, R.color.colorPrimary)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showSnackbar(view: View, message: String) {
        try {
            // Any failure while building or styling the snackbar is printed and the snackbar is
            // not shown.
            val snackbar: Snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
            AppHelper.styleSnackbar(snackbar)
            snackbar.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resetAppBarScrolling(
        collapsingToolbar: CollapsingToolbarLayout,
        appbar: AppBarLayout
    ) {
        val params: AppBarLayout.LayoutParams =
            collapsingToolbar.getLayoutParams() as AppBarLayout.LayoutParams
        // NO_SCROLL stops the collapsing toolbar from collapsing or expanding with content
        // scrolls. setLayoutParams is called so that the changed flags take effect.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
        collapsingToolbar.setLayoutParams(params)
        val appBarLayoutParams: CoordinatorLayout.LayoutParams =
            appbar.getLayoutParams() as CoordinatorLayout.LayoutParams
        // With its behavior removed, the app bar no longer responds to nested scrolling in the
        // CoordinatorLayout.
        appBarLayoutParams.setBehavior(null)
        appbar.setLayoutParams(appBarLayoutParams)
    }

    /** A content URI for [file] from the app's FileProvider, under the authority its manifest entry names. */
    fun getUriFromFile(context: Context, file: File): Uri {
        // getProviderInfo throws if no provider with the FileProvider class is declared for this
        // app. getUriForFile throws if the file lies outside the paths configured for that
        // authority.
        val provider = context.packageManager.getProviderInfo(ComponentName(context, FileProvider::class.java), 0)
        return FileProvider.getUriForFile(context, provider.authority, file)
    }

    /** Closes [stream] if there is one. A failure to close is printed, not thrown. */
    fun closeQuietly(stream: Closeable?) {
        try {
            stream?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
