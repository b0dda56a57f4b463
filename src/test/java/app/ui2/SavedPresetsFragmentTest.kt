package app.ui2

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.vallavo.R
import com.vallavo.idleFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.android.synthetic.main.row_tutorial.view.*

@RunWith(RobolectricTestRunner::class)
class SavedPresetsFragmentTest {

    private fun rows(fragment: SavedPresetsFragment): RecyclerView {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return list
    }

    @Test
    fun twoSavedPresetsListNewestFirstAndOpenSendsTheTappedOne() {
        savePresetFiles("Older", "1211101", "01022023101530")
        savePresetFiles("Newer", "1211102", "05022023101530")
        installLightroom()

        val fragment = host(SavedPresetsFragment())
        val list = rows(fragment)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Newer", list.getChildAt(0).tvCategory.text)
        assertEquals("Older", list.getChildAt(1).tvCategory.text)

        idleFor(1000)
        list.getChildAt(1).clId.performClick()
        idleFor(600)
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.adobe.lrmobile", send.`package`)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(true, stream.toString().endsWith("Older/ps_dng_1211101_01022023101530.dng"))
    }
}
