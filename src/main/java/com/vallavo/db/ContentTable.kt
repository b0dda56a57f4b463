/*
 * Maps each row of favTable in PresetDatabase to a ReactiveAndroid model that holds a preset's
 * ids, integer lock, paid and favorite values, and its file paths; being Serializable, an instance
 * can be written out whole by Java serialization.
 */
package com.vallavo.db

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import app.preset.db.PresetDatabase
import java.io.Serializable

@Table(database = PresetDatabase::class, name = "favTable")
class ContentTable : Model(), Serializable {
    @PrimaryKey
    val id: Long = (-1).toLong()

    @Column(name = "presetId")
    var presetId: Int = 0

    @Column(name = "categoryId")
    var categoryId: Int = 0

    @Column(name = "subcategoryId")
    var subcategoryId: Int = 0

    @Column(name = "subcategoryDesc")
    var subcategoryDesc: String? = ""

    @Column(name = "itemId")
    var itemId: Int = 0

    @Column(name = "lock")
    var lock: Int = 0

    @Column(name = "paid")
    var paid: Int = 0

    /**
     * This property and originalPath_70 are stored in columns ending in _50, so queries must use
     * those column names.
     */
    @Column(name = "presetPath_50")
    var presetPath_70: String? = ""

    @Column(name = "originalPath")
    var originalPath: String? = ""

    @Column(name = "originalPath_50")
    var originalPath_70: String? = ""

    @Column(name = "dngPath")
    var dngPath: String? = ""

    @Column(name = "isFavorite")
    var isFavorite: Int = 0

    @Column(name = "presetPath")
    var presetPath: String? = ""

    @Column(name = "contentName")
    var contentName: String? = ""

    @Column(name = "subcategoryName")
    var subcategoryName: String? = ""

    @Column(name = "subPaid")
    var subcategoryPaid: Int = 0
}
