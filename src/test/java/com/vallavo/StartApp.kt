package com.vallavo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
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
        val main = follow()
        // The main screen's pages, through the bottom navigation.
        val navigation = main.findViewById<BottomNavigationView>(R.id.mainBottomNav)
        for (page in listOf(R.id.navigation_chapters, R.id.navigation_favorite, R.id.navigation_preset)) {
            navigation.selectedItemId = page
            show(main)
        }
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
