/*
 * Drives the main screen under Robolectric, with the ApiServerRule server running around each
 * test. It covers bottom-navigation switching, the toolbar's search and settings buttons, a
 * language change, rebuilds after a notification-style start, and the double-press back exit. Each
 * test builds its own MainActivity and reads state from its views, the pager and the fragment
 * manager. Started activities come from the shadow queues, which hand each started intent out
 * once, so a later null means nothing new was started. The @After hook resets locales so a
 * language picked in one test cannot reach the next.
 */
package com.vallavo.main

import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui2.HomeFragment
import app.ui2.MainTabsFragment
import app.ui2.PremiumFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vallavo.ApiServerRule
import com.vallavo.R
import com.vallavo.idleFor
import com.vallavo.utils.CustomViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val api = ApiServerRule()

    @After
    fun backToEnglish() {
        // Clearing the app locales to an empty list undoes the pick made in
        // aLanguagePickedRebuildsTheMainScreenInIt. Resetting the JVM default to US keeps later
        // tests, which compare English strings such as "Vallavo preset", from reading the other
        // language.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        Locale.setDefault(Locale.US)
    }

    @Test
    fun theBottomNavigationShowsEachPageAndTheToolbarOpensSearchAndSettings() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigation = main.findViewById<BottomNavigationView>(R.id.mainBottomNav)
        val pager = main.findViewById<CustomViewPager>(R.id.viewPagerMain)
        val title = main.findViewById<AppCompatTextView>(R.id.txtToolbarTitle)
        // Each triple is a menu item, the pager index it must select and the fragment class
        // expected there. The list ends on the preset item, so the checks after the loop expect
        // index 0.
        val pages = listOf(
            Triple(R.id.navigation_chapters, 1, MainTabsFragment::class.java),
            Triple(R.id.navigation_favorite, 2, PremiumFragment::class.java),
            Triple(R.id.navigation_preset, 0, HomeFragment::class.java)
        )
        for ((item, index, page) in pages) {
            navigation.selectedItemId = item
            idleFor(300)
            assertEquals(index, pager.currentItem)
            // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<index>",
            // so this finds the fragment the pager really holds at that index. The !! fails the
            // test if that page was never created.
            val shown = main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPagerMain}:$index")!!
            assertEquals(page, shown.javaClass)
            assertTrue(shown.isResumed && shown.requireView().isShown)
        }
        assertEquals(0, pager.currentItem)
        // The toolbar title follows the page: index 0 reads "Vallavo preset", while the rebuild
        // test below expects plain "Vallavo" on index 1.
        assertEquals("Vallavo preset", title.text)

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The 800 ms pauses keep the two toolbar clicks apart in time. Each nextStartedActivity
        // takes one started intent off the queue, matched here by class name.
        idleFor(800)
        main.findViewById<View>(R.id.toolbarSearch).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        idleFor(800)
        main.findViewById<View>(R.id.toolbarSettings).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLanguagePickedRebuildsTheMainScreenInIt() {
        // The main screen is built first and kept by its controller, so the language pick below
        // has to reach an activity that is already running.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleFor(800)
        val languages = Robolectric.buildActivity(LanguagesActivity::class.java).setup().get()
        // Clicks the second row on screen; that row's language labels the preset tab "Inicio".
        languages.findViewById<RecyclerView>(R.id.language_list).getChildAt(1).performClick()
        idleFor(600)

        val main = controller.get()
        val navigation = main.findViewById<BottomNavigationView>(R.id.mainBottomNav)
        // Read from the controller after the pick, with no explicit recreate in the test, so the
        // new title has to come from the app's own rebuild.
        assertEquals("Inicio", navigation.menu.findItem(R.id.navigation_preset).title)
        assertTrue(main.findViewById<View>(R.id.viewPagerMain).isShown)
    }

    @Test
    fun twoRebuildsOnMyPresetsKeepThatPageWithItsOwnToolbarAndDoNotReopenTheNotifiedPack() {
        // Opens the screen the way a notification would, with a DataBean under "dataBean"; pack 12
        // is the one expected to open.
        val notified = android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("dataBean", com.vallavo.model.DataBean(id = 12, name = "Pack 12"))
        val controller = Robolectric.buildActivity(MainActivity::class.java, notified).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The first start opens the pack, carrying its id as SUBCATEGORY_ID. Reading it takes it
        // off the queue, so the null check after the rebuilds sees only new starts.
        assertEquals(12, app.nextStartedActivity.getIntExtra("SUBCATEGORY_ID", 0))
        controller.get().findViewById<BottomNavigationView>(R.id.mainBottomNav).selectedItemId = R.id.navigation_chapters
        idleFor(500)
        // Each recreate is followed by a 500 ms idle. The same notified intent stays attached
        // through both, so a rebuild that reopened the pack would show up in the queue.
        repeat(2) { controller.recreate(); idleFor(500) }
        assertEquals(null, app.nextStartedActivity)

        val main = controller.get()
        // Index 1 is the chapters page picked before the rebuilds. Its toolbar reads plain
        // "Vallavo" and shows the disable_division view.
        assertEquals(1, main.findViewById<CustomViewPager>(R.id.viewPagerMain).currentItem)
        assertEquals("Vallavo", main.findViewById<AppCompatTextView>(R.id.txtToolbarTitle).text)
        assertTrue(main.findViewById<View>(R.id.disable_division).isShown)
    }

    @Test
    fun backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first press only arms the exit and leaves the screen open.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        // 2100 ms is past the two-second window, so the next press again only arms the exit. The
        // third press comes at once, inside the window, and finishes the activity.
        idleFor(2100)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
