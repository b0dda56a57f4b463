/*
 * Maps each row of presetTable in PresetDatabase to a ReactiveAndroid model linking a preset's ids
 * to the names of its preset, original and DNG files.
 */
package com.vallavo.db

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import app.preset.db.PresetDatabase
import java.io.Serializable

@Table(database = PresetDatabase::class, name = "presetTable")
class PresetTable : Model(), Serializable {
    @PrimaryKey
    val id: Long = (-1).toLong()

    @Column(name = "presetId")
    var presetId: Int = 0

    @Column(name = "categoryId")
    var categoryId: Int = 0

    @Column(name = "subcategoryId")
    var subcategoryId: Int = 0

    @Column(name = "itemId")
    var itemId: Int = 0

    @Column(name = "presetFileName")
    var presetFileName: String = ""

    @Column(name = "originalFileName")
    var originalFileName: String = ""

    @Column(name = "dngFileName")
    var dngFileName: String = ""
}
