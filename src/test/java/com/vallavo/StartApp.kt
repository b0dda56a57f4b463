package com.vallavo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vallavo.main.SearchActivity
import com.vallavo.main.SplashActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (see README): runs the app in Robolectric against the API server stand-in.
 * It launches SplashActivity as the launcher does, follows each screen it opens, prints the
 * screen's visible texts and writes a screenshot of it to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule
    val api = ApiServerRule()

    private var shots = 0
    private lateinit var last: org.robolectric.android.controller.ActivityController<Activity>

    @Test
    fun start() {
        // Robolectric's device reports no memory class, so Glide would size its caches at nothing and
        // recycle a bitmap that a cross-fade still draws: give it the caches a phone has.
        com.bumptech.glide.Glide.init(RuntimeEnvironment.getApplication(), com.bumptech.glide.GlideBuilder()
            .setMemoryCache(com.bumptech.glide.load.engine.cache.LruResourceCache(32L shl 20))
            .setBitmapPool(com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(32L shl 20)))
        installBilling()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        var screen: Activity = show(Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get())
        screen = follow()
        // The intro: continue through its pages to the main screen.
        repeat(3) {
            screen.findViewById<View>(R.id.button_proceed).performClick()
            idleFor(800)
            show(screen)
        }
        val main = follow()
        val mainScreen = last
        // The main screen's pages, through the bottom navigation.
        val navigation = main.findViewById<BottomNavigationView>(R.id.mainBottomNav)
        for (page in listOf(R.id.navigation_chapters, R.id.navigation_favorite, R.id.navigation_preset)) {
            navigation.selectedItemId = page
            show(main)
        }
        // Premium: the store's prices; a plan tapped, then Continue, which the store's stand-in
        // answers as a user who cancels.
        navigation.selectedItemId = R.id.navigation_favorite
        tap(main.findViewById(R.id.laySub2))
        tap(main.findViewById(R.id.layBuyButton))
        println("   Continue -> premium: ${com.vallavo.base.MyApplication.instance.isPremiumPurchased}")
        // Its restore link: the store holds nothing.
        val links = main.findViewById<TextView>(R.id.textViewPrivacyPolicyProScreen)
        (links.text as android.text.Spanned).getSpans(0, links.text.length, app.ui2.LinkClickSpan::class.java)[0].onClick(links)
        show(main)
        navigation.selectedItemId = R.id.navigation_preset
        announceWifi()
        installLightroom()
        // Home: tap the first pack of the "Film" section; its list pages on scroll, and a free
        // preset goes to Lightroom.
        val home = main.findViewById<RecyclerView>(R.id.recyclerView)
        var film: RecyclerView? = null
        while (film == null) {
            for (i in 0 until home.childCount) if (home.getChildAt(i).findViewById<TextView?>(R.id.txtSubcategoryLabel)?.text == "Film")
                film = home.getChildAt(i).findViewById(R.id.recyclerSubcategory)
            if (film == null) { home.scrollBy(0, 300); idleFor(100) }
        }
        tap(film.getChildAt(0))
        val list = follow()
        val rows = list.findViewById<RecyclerView>(R.id.rv_preset_detail_list)
        rows.scrollBy(0, 3000)
        waitUntil { rows.adapter!!.itemCount == 14 }
        show(list)
        rows.scrollToPosition(1)
        idleFor(800)
        tap(rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.downloadLayout))
        shared()
        tap(rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.previewLayout))
        // Search, from the main screen's toolbar: a tag, its second page, a result to Lightroom.
        tap(main.findViewById(R.id.toolbarSearch))
        val search = follow() as SearchActivity
        waitUntil { search.tagList.any { it.name == "film" } }
        val tags = search.findViewById<RecyclerView>(R.id.rvTags)
        tags.scrollToPosition(search.tagList.indexOfFirst { it.name == "film" })
        idleFor(100)
        tap(tags.findViewHolderForAdapterPosition(search.tagList.indexOfFirst { it.name == "film" })!!.itemView)
        val results = search.findViewById<RecyclerView>(R.id.rv_searchResultList)
        waitUntil { results.adapter?.itemCount == 10 }
        show(search)
        results.scrollBy(0, 3000)
        waitUntil { results.adapter!!.itemCount == 18 }
        show(search)
        results.scrollToPosition(0)
        idleFor(100)
        tap(results.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.btnPaidDownload))
        shared()
        // My presets: what was opened in Lightroom, then the favourite.
        navigation.selectedItemId = R.id.navigation_chapters
        show(main)
        main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        show(main)
        settings(main)
        // Back from settings: the main screen, built again in the language picked.
        show(mainScreen.get())
        // Two rotations on My presets: the page and its own toolbar stay.
        repeat(2) { mainScreen.recreate(); show(mainScreen.get()) }
    }

    /** A tap as a user makes it, past the app's 700 ms double-tap guard. */
    private fun tap(view: View) {
        idleFor(800)
        view.performClick()
    }

    /** Prints where the app sent the preset it shared. */
    private fun shared() {
        val send = nextStartedIntent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        println("== shared to ${send.`package`}: ${send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)}")
    }

    /** The settings screen, from the main screen's toolbar: what each item starts, then a language picked and back. */
    private fun settings(main: Activity) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        tap(main.findViewById(R.id.toolbarSettings))
        var settings = follow()
        for (item in listOf(R.id.settings_rate, R.id.settings_share, R.id.settings_privacy, R.id.settings_pro_privacy,
                R.id.settings_feedback, R.id.settings_how_to_use, R.id.settings_instagram, R.id.settings_restore)) {
            idleFor(800)
            settings.findViewById<View>(item).performClick()
            println("   ${settings.resources.getResourceEntryName(item)} -> ${app.nextStartedActivity ?: "(no intent)"}")
        }
        settings.findViewById<View>(R.id.notification_switch).performClick()
        println("   notification_switch -> asks for ${shadowOf(settings).lastRequestedPermission.requestedPermissions.toList()}")
        com.vallavo.main.answerPermission(settings, true)
        println("   granted -> switch on: ${settings.findViewById<android.widget.Switch>(R.id.notification_switch).isChecked}")
        show(settings)
        // The sale row: settings closes and the main screen shows the sale page; its back returns.
        tap(settings.findViewById(R.id.settings_sale))
        show(main)
        tap(main.findViewById(R.id.rlMonth))
        tap(main.findViewById(R.id.none_nav_buy_layout))
        tap(main.findViewById(R.id.rlLifeTime))
        println("   sale lifetime row -> selected: ${main.findViewById<View>(R.id.rlLifeTime).isSelected}")
        tap(main.findViewById(R.id.none_nav_buy_layout))
        tap(main.findViewById(R.id.none_nav_layout))
        println("   sale Continue, Restore -> premium: ${com.vallavo.base.MyApplication.instance.isPremiumPurchased}")
        tap(main.findViewById(R.id.none_back_layout))
        show(main)
        tap(main.findViewById(R.id.toolbarSettings))
        settings = follow()
        val controller = last
        idleFor(800)
        settings.findViewById<View>(R.id.settings_language).performClick()
        val languages = follow()
        languages.findViewById<RecyclerView>(R.id.language_list).getChildAt(1).performClick()
        shadowOf(settings).receiveResult(shadowOf(settings).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idleFor(100)
        show(controller.get())
        tap(controller.get().findViewById(R.id.settings_back))
        check(controller.get().isFinishing)
    }

    /** Opens the screen that the app started last, as Android would. */
    private fun follow(): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        waitUntil { next = app.nextStartedActivity; next != null }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next!!.component!!.className) as Class<Activity>
        last = Robolectric.buildActivity(type, next).setup()
        return show(last.get())
    }

    private fun show(activity: Activity): Activity {
        idleFor(1000)
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collect(root, texts)
        println("== ${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}")
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        val file = File(dir, "%02d-%s.png".format(++shots, activity.javaClass.simpleName))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return activity
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (!view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect())) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
