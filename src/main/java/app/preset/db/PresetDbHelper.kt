/*
 * Static helpers store and read rows in two tables, ContentTable and PresetTable, keyed by
 * presetId. The save methods build a fresh row from a given object. Lookups and deletes filter on
 * presetId, and updatePresetFiles combines a lookup with a save. Every method except
 * updatePresetFiles catches exceptions and only prints them. As a result, failed writes pass
 * silently and failed reads come back as null.
 */
package app.preset.db

import com.vallavo.db.ContentTable
import com.vallavo.db.PresetTable
import com.reactiveandroid.query.Delete
import com.reactiveandroid.query.Select

object PresetDbHelper {

    @JvmStatic
    fun saveContent(mDataBean: ContentTable) {
        try {
            val table = ContentTable().apply {

                itemId = mDataBean.id.toInt()
                presetId = mDataBean.presetId
                categoryId = mDataBean.categoryId
                subcategoryId = mDataBean.subcategoryId
                isFavorite = mDataBean.isFavorite
                contentName = mDataBean.contentName
                presetPath = mDataBean.presetPath
                originalPath = mDataBean.originalPath
                presetPath_70 = mDataBean.presetPath_70
                originalPath_70 = mDataBean.originalPath_70
                dngPath = mDataBean.dngPath
                subcategoryName = mDataBean.subcategoryName
                subcategoryDesc = mDataBean.subcategoryDesc
                dngPath = mDataBean.dngPath
                lock = mDataBean.lock
                paid = mDataBean.paid
                subcategoryPaid = mDataBean.subcategoryPaid
            }
            table.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same copy-then-save approach as saveContent. It carries only the id as itemId,
     * presetId, the category and subcategory ids, and the three file names.
     */
    @JvmStatic
    fun savePreset(mDataBean: PresetTable) {
        try {
            val table = PresetTable().apply {

                itemId = mDataBean.id.toInt()
                presetId = mDataBean.presetId
                categoryId = mDataBean.categoryId
                subcategoryId = mDataBean.subcategoryId
                presetFileName = mDataBean.presetFileName
                originalFileName = mDataBean.originalFileName
                dngFileName = mDataBean.dngFileName
            }
            table.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * If several rows share presetId, only the one row fetchSingle picks is returned. An exception
     * is printed and returned as null.
     */
    @JvmStatic
    fun findContent(presetId: Int): ContentTable? {
        return try {
            Select.from(ContentTable::class.java)
                .where("presetId" + "='" + presetId + "'")
                .fetchSingle()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun findPreset(presetId: Int): PresetTable? {
        return try {
            Select.from(PresetTable::class.java)
                .where("presetId" + "='" + presetId + "'")
                .fetchSingle()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Deletes every ContentTable row with this presetId. Failures are printed and otherwise
     * ignored.
     */
    @JvmStatic
    fun deleteContent(presetId: Int) {
        try {
            Delete.from(ContentTable::class.java)
                .where("presetId" + "='" + presetId + "'").execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the three file names on the row findPreset returns and saves it. When no row is found
     * nothing is written, so this never creates a row. Exceptions thrown by save are not caught
     * here.
     */
    @JvmStatic
    fun updatePresetFiles(
        presetId: Int,
        presetFileName: String,
        originalFileName: String,
        dngFileName: String,
    ) {
        val table = findPreset(presetId)
        if (table != null) {
            table.presetFileName = presetFileName
            table.originalFileName = originalFileName
            table.dngFileName = dngFileName
            table.save()
        }
    }


}
