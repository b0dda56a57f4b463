package app.ui2

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.reactiveandroid.query.Select
import com.vallavo.R
import com.vallavo.db.ContentTable
import com.vallavo.idleFor
import com.vallavo.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoriteFragmentTest {

    private fun favourite(presetId: Int, name: String) = ContentTable().apply {
        this.presetId = presetId
        categoryId = 1; subcategoryId = 11
        contentName = name; subcategoryName = "Warm Film"
        isFavorite = 1
    }.save()

    private fun rows(fragment: FavoriteFragment): RecyclerView {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return list
    }

    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<AppCompatTextView>(R.id.textViewTitle).text.toString() }

    @Test
    fun theStoredFavouritesListAndRemoveTakesTheTappedRowOut() {
        favourite(1101, "Amber")
        favourite(1102, "Birch")
        favourite(1103, "Cedar")

        val fragment = host(FavoriteFragment())
        waitUntil { rows(fragment).adapter!!.itemCount == 3 }
        val list = rows(fragment)
        assertEquals(listOf("Cedar", "Birch", "Amber"), titles(list))

        idleFor(1000)
        list.getChildAt(0).findViewById<android.view.View>(R.id.cl_btn_apply).performClick()
        idleFor(500)
        assertEquals(listOf("Birch", "Amber"), titles(rows(fragment)))
        assertEquals(listOf(1102, 1101), Select.from(ContentTable::class.java).where("isFavorite=?", 1).orderBy("id DESC").fetch().map { it.presetId })
    }
}
