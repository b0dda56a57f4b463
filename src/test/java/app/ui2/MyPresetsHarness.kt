package app.ui2

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.vallavo.base.BaseActivity
import com.vallavo.forgetFileProviderRoots
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/** A plain screen that shows one fragment, for the My presets pages that need no MainActivity. */
class FragmentHostActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.vallavo.R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
    }

    companion object {
        const val CONTAINER = 0x7f7f0001
    }
}

/** Starts a host screen showing [fragment] and returns it. What the process keeps across tests is
 * reset first: the 700 ms tap guard's last time (the test clock starts over) and FileProvider's
 * roots. */
fun <F : Fragment> host(fragment: F): F {
    app.util.AppConstants.lastShown = 0
    forgetFileProviderRoots()
    val activity = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(FragmentHostActivity.CONTAINER, fragment).commitNow()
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
