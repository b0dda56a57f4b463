package app.preset.db

import com.vallavo.db.ContentTable
import com.vallavo.db.PresetTable
import com.reactiveandroid.query.Delete
import com.reactiveandroid.query.Select

/**
 * Every operation catches and prints its exceptions. Callers never see failures, and the finders
 * return null instead.
 */
object PresetDbHelper {

    fun saveContent(mDataBean: ContentTable) {
        try {
            // Builds a fresh row that copies each field from the given bean, rather than saving
            // the bean itself.
            val table = ContentTable().apply {

                // itemId takes the source bean's id converted with toInt().
                setItemId(mDataBean.id.toInt())
                setPresetId(mDataBean.presetId)
                setCategoryId(mDataBean.categoryId)
                setSubcategoryId(mDataBean.subcategoryId)
                setFavorite(mDataBean.isFavorite)
                setContentName(mDataBean.contentName)
                setPresetPath(mDataBean.presetPath)
                setOriginalPath(mDataBean.originalPath)
                setPresetPath_70(mDataBean.presetPath_70)
                setOriginalPath_70(mDataBean.originalPath_70)
                setDngPath(mDataBean.dngPath)
                setSubcategoryName(mDataBean.subcategoryName)
                setSubcategoryDesc(mDataBean.subcategoryDesc)
                setDngPath(mDataBean.dngPath)
                setLock(mDataBean.lock)
                setPaid(mDataBean.paid)
                setSubcategoryPaid(mDataBean.subcategoryPaid)
            }
            table.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun savePreset(mDataBean: PresetTable) {
        try {
            val table = PresetTable().apply {

                setItemId(mDataBean.id.toInt())
                setPresetId(mDataBean.presetId)
                setCategoryId(mDataBean.categoryId)
                setSubcategoryId(mDataBean.subcategoryId)
                setPresetFileName(mDataBean.presetFileName)
                setOriginalFileName(mDataBean.originalFileName)
                setDngFileName(mDataBean.dngFileName)
            }
            table.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns one row matching presetId. Returns null when nothing matches or the query fails.
     */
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
     * Deletes every content row with this presetId. If none match, nothing happens.
     */
    fun deleteContent(presetId: Int) {
        try {
            Delete.from(ContentTable::class.java)
                .where("presetId" + "='" + presetId + "'").execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updatePresetFiles(
        presetId: Int,
        presetFileName: String,
        originalFileName: String,
        dngFileName: String,
    ) {
        // Does nothing when no preset row exists for presetId. It never inserts a new row.
        val table = findPreset(presetId)
        if (table != null) {
            table.setPresetFileName(presetFileName)
            table.setOriginalFileName(originalFileName)
            table.setDngFileName(dngFileName)
            table.save()
        }
    }


}
