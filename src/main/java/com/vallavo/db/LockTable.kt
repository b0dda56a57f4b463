/*
 * Maps each row of lockTable in PresetDatabase to a ReactiveAndroid model holding a preset's ids
 * with integer lock and paid values, the same columns ContentTable also carries.
 */
package com.vallavo.db

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import app.preset.db.PresetDatabase
import java.io.Serializable

@Table(database = PresetDatabase::class, name = "lockTable")
class LockTable : Model(), Serializable {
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

    @Column(name = "lock")
    var lock: Int = 0

    @Column(name = "paid")
    var paid: Int = 0
}
