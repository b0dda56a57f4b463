package app.ui2

import androidx.fragment.app.Fragment
import com.vallavo.forgetFileProviderRoots
import com.vallavo.idleFor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Starts the main screen showing [fragment] over its pages and returns it. What the process keeps across tests is
 * reset first: the 700 ms tap guard's last time (the test clock starts over) and FileProvider's
 * roots. */
fun <F : Fragment> host(fragment: F): F {
    app.util.AppConstants.lastShown = 0
    forgetFileProviderRoots()
    val activity = Robolectric.buildActivity(com.vallavo.main.MainActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(com.vallavo.R.id.layoutMainContent, fragment).commitNow()
    return fragment
}

/** Writes a saved preset's three files into the app's files folder as the download tasks name them. */
fun savePresetFiles(folder: String, ids: String, stamp: String, withDng: Boolean = true): File {
    val dir = File(RuntimeEnvironment.getApplication().filesDir, "files/$folder")
    dir.mkdirs()
    File(dir, "ps_preset_${ids}_$stamp.png").writeText("p")
    File(dir, "ps_original_${ids}_$stamp.png").writeText("o")
    if (withDng) File(dir, "ps_dng_${ids}_$stamp.dng").writeText("d")
    return dir
}

/** A tap as a user makes it, past the 700 ms tap guard, and what it starts. */
fun tap(view: android.view.View) {
    idleFor(800)
    view.performClick()
    idleFor(600)
}

/** The preset that the last share sent to Lightroom. */
fun sent(): android.net.Uri {
    val chooser = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    org.junit.Assert.assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.action)
    val send = chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
    org.junit.Assert.assertEquals("com.adobe.lrmobile", send.`package`)
    return send.getParcelableExtra(android.content.Intent.EXTRA_STREAM)!!
}

/** Shows the rewarded ad that the start loaded, so the next unlock finds none ready and waits for a fresh one. */
fun useUpTheLoadedAd() {
    val ads = com.vallavo.base.MyApplication.instance.admobAdManager!!
    ads.showRewardedAd()
    idleFor(100)
    org.junit.Assert.assertTrue(!ads.isRewardedAdLoaded())
}
