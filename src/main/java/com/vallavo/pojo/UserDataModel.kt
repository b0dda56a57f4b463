/*
 * A mutable, Serializable holder for one content item: its date, category and subcategory details,
 * image paths in three variants, original, preset and DNG URIs, and integer flags.
 */
package com.vallavo.pojo

import android.net.Uri

import java.io.Serializable

class UserDataModel : Serializable {

    /**
     * Every String and Uri field starts as null until it is assigned.
     */
    var date: String? = null

    var subcategoryName: String? = null

    var subcategoryDesc: String? = null

    var category_id: Int = 0

    var subcategory_id: Int = 0

    var content_id: Int = 0

    var content_name: String? = null

    var presetImgPath: String? = null

    var originalImgPath: String? = null

    var presetImgPath_70: String? = null

    var originalImgPath_70: String? = null

    var presetImgPath_50: String? = null

    var originalImgPath_50: String? = null

    var original_uri: Uri? = null

    var preset_uri: Uri? = null

    var dng_uri: Uri? = null

    var dngFilePath: String? = null

    /**
     * type, paid, lock and subcategory_paid are plain Ints that default to 0, and nothing here
     * limits their range.
     */
    var type: Int = 0

    var paid: Int = 0

    var lock: Int = 0

    var subcategory_paid: Int = 0


}
