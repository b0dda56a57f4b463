package com.vallavo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallavo.main.PresetDetailActivity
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

    @Test
    fun start() {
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
        follow()
        // A subcategory opened by its intent: its second page, then a free preset to Lightroom.
        announceWifi()
        installLightroom()
        val list = show(Robolectric.buildActivity(PresetDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            PresetDetailActivity::class.java).putExtra("SUBCATEGORY_ID", 11).putExtra("SUBCATEGORY_NAME", "Warm Film")).setup().get())
        val rows = list.findViewById<RecyclerView>(R.id.rv_preset_detail_list)
        rows.scrollBy(0, 3000)
        waitUntil { rows.adapter!!.itemCount == 14 }
        show(list)
        rows.scrollToPosition(1)
        idleFor(800)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.downloadLayout).performClick()
        val send = nextStartedIntent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        println("== shared to ${send.`package`}: ${send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)}")
    }

    /** Opens the screen that the app started last, as Android would. */
    private fun follow(): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        waitUntil { next = app.nextStartedActivity; next != null }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next!!.component!!.className) as Class<Activity>
        return show(Robolectric.buildActivity(type, next).setup().get())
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
