/*
 * Robolectric tests of the home page, reached the way a launch reaches it. `home` marks the intro
 * as seen, runs SplashActivity, takes the intent it starts, and builds MainActivity from that
 * intent. It then waits until HomeFragment holds more than three sections and its list has rows.
 * Section content comes from the ApiServerRule server. `strip` finds a section on screen by its
 * label. Tests change stored user flags, or edit `homeItems` in place and rebind with
 * notifyItemChanged, to check the "new" badge, hidden sections and a popular preset sent without a
 * date.
 */
package app.ui2

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.vallavo.ApiServerRule
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import com.vallavo.main.MainActivity
import com.vallavo.main.PresetDetailActivity
import com.vallavo.main.PresetSignleIItemDetailActivity
import com.vallavo.main.SplashActivity
import com.vallavo.waitUntil
import com.vallavo.idleFor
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
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class HomeFragmentTest {
    @get:Rule
    val api = ApiServerRule()

    /** Starts the app as the launcher does, past the splash, on the main screen. */
    private fun home(): Pair<MainActivity, HomeFragment> {
        MyApplication.instance.storeUserData.putBoolean("INTRO_SET", true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var main: Intent? = null
        // nextStartedActivity stays null until the splash starts something; the lambda keeps that
        // intent in `main` for the next step.
        waitUntil { main = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; main != null }
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // Both conditions must hold; the 500 ms idle after it lets the nested strips bind their
        // items.
        waitUntil { fragment.homeItems.size > 3 && fragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0 > 0 }
        idleFor(500)
        return activity to fragment
    }

    /** The strip of the home section whose title is [title], as it is on screen. */
    private fun strip(activity: MainActivity, title: String): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Only rows on screen are children, which is why the tall screen matters.
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val label = row.findViewById<TextView?>(R.id.txtSubcategoryLabel)
            // Rows without a subcategory label give null here and are skipped.
            if (label?.text == title) return row.findViewById(R.id.recyclerSubcategory)
        }
        throw AssertionError("no section $title")
    }

    @Test
    fun homeShowsTheServerSectionsAndATapOpensTheSubcategoryAndClearsItsBadge() {
        // The stored server time predates the packs, so an unvisited pack shows its "new" badge.
        MyApplication.instance.storeUserData.putLong("SERVER_TIME", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(200))
        val (activity, fragment) = home()

        // The section types in the server's order. The type 3 row is the one the premium test
        // expects to be absent.
        assertEquals(listOf(5, 1, 2, 4, 4, 4, 3), fragment.homeItems.map { it.type })
        val film = strip(activity, "Film")
        val item = film.getChildAt(0)
        assertEquals("Warm Film", item.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.iv_cat_badge).visibility)

        item.performClick()
        idleFor(400)

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PresetDetailActivity::class.java.name, started.component!!.className)
        assertEquals(11, started.getIntExtra("SUBCATEGORY_ID", 0))
        assertEquals("Warm Film", started.getStringExtra("SUBCATEGORY_NAME"))
        // The default of −1 makes a missing extra fail, where a default of 0 would pass by
        // matching.
        assertEquals(0, started.getIntExtra("SUBCATEGORY_ISPAID", -1))
        assertEquals(View.GONE, item.findViewById<View>(R.id.iv_cat_badge).visibility)
    }

    @Test
    fun premiumUsersGetNoPromoRowAndEmptySectionsAreHidden() {
        MyApplication.instance.storeUserData.putBoolean("IS_PREMIUM_PURCHASED", true)
        val (activity, fragment) = home()
        assertFalse(fragment.homeItems.any { it.type == 3 })

        val popular = fragment.homeItems.indexOfFirst { it.type == 2 }
        // The popular list is emptied in place and only that section is rebound, so the check
        // concerns how the section binds an empty list.
        fragment.homeItems[popular].popularList.clear()
        fragment.adapter!!.notifyItemChanged(popular)
        idleFor(100)
        val popularLabel = activity.findViewById<RecyclerView>(R.id.recyclerView)
            .findViewHolderForAdapterPosition(popular)!!.itemView.findViewById<View>(R.id.txtPopularLabel)
        assertEquals(View.GONE, popularLabel.visibility)
        assertTrue(fragment.homeItems.any { it.type == 4 })
    }

    @Test
    fun aPopularPresetSentWithoutItsCreationDateIsStillShownAndOpens() {
        MyApplication.instance.storeUserData.putLong("SERVER_TIME", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(200))
        val (activity, fragment) = home()
        val popular = fragment.homeItems.indexOfFirst { it.type == 2 }
        val presets = fragment.homeItems[popular].popularList
        // The first row is rebound with the second preset as the server would send it with no date.
        val gson = Gson()
        // The second preset is turned into a JSON tree, its created_at is set to JSON null, and it
        // is read back as InnerData. The result carries the same fields with no date, as the
        // server would send it.
        presets[0] = gson.fromJson(gson.toJsonTree(presets[1]).asJsonObject.apply { add("created_at", JsonNull.INSTANCE) }, InnerData::class.java)
        fragment.adapter!!.notifyItemChanged(popular)
        idleFor(100)

        val row = activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(popular)!!
            .itemView.findViewById<RecyclerView>(R.id.recyclerPopular).getChildAt(0)
        assertEquals(presets[0].name, row.findViewById<TextView>(R.id.popular_tv).text)
        row.performClick()
        idleFor(400)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // A popular preset opens the single-item detail screen, keyed by its CONTENT_ID.
        assertEquals(PresetSignleIItemDetailActivity::class.java.name, started.component!!.className)
        assertEquals(presets[0].id, started.getIntExtra("CONTENT_ID", 0))
    }
}
