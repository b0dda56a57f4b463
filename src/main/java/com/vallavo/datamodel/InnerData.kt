/*
 * Holds one item's record (period counters, dates, linked category and image objects, flags) plus
 * mutable list state for selection, view type and position; every field has a default.
 */
package com.vallavo.datamodel

import com.vallavo.enums.AdapterItemTypes
import java.io.Serializable

/**
 * Most counters default to -1, while downloads, id, lock, paid, subcategory_id and user_id default
 * to 0; nullable strings default to "".
 */
data class InnerData(
    val `30days_dislikes`: Int = -1,
    val `30days_downloads`: Int = -1,
    val `30days_likes`: Int = -1,
    val `30days_views`: Int = -1,
    val `7days_dislikes`: Int = -1,
    val `7days_downloads`: Int = -1,
    val `7days_likes`: Int = -1,
    val `7days_views`: Int = -1,
    val alldays_dislikes: Int = -1,
    val alldays_downloads: Int = -1,
    val alldays_likes: Int = -1,
    val alldays_views: Int = -1,
    val categories: Categories? = null,
    val category_id: Int = -1,
    val created_at: String? = "",
    val deleted_at: Any? = null,
    val description: String? = "",
    val dislikes: Int = -1,
    val dislikes_date: String? = "",
    val dng_file: DngFile? = null,
    val downloads: Int = 0,
    val downloads_date: String? = "",
    val featured: Int = -1,
    val featured_at: String? = "",
    val home_featured: Int = -1,
    val id: Int = 0,
    val likes: Int = -1,
    val likes_date: String? = "",
    val lock: Int = 0,
    val name: String? = "",
    val original_image: OriginalImage? = null,
    val paid: Int = 0,
    val preset_image: PresetImage? = null,
    val preview_image: PreviewImage? = null,
    val scheduled: Int = -1,
    val scheduled_on: Any? = null,
    val sort: Int = -1,
    val status: Int = -1,
    val subcategories: Subcategories? = null,
    val subcategory_id: Int = 0,
    val today_dislikes: Int = -1,
    val today_downloads: Int = -1,
    val today_likes: Int = -1,
    val today_views: Int = -1,
    val updated_at: String? = "",
    val user_id: Int = 0,
    val user_type: String? = "",
    val views: Int = -1,
    val child_count: Int = -1,
    val views_date: String? = "",
    var type: Int = -1
) : Serializable {
    // Declared in the body, so these properties are excluded from equals, hashCode, toString and
    // copy; copy resets them to defaults.
    var isSelected: Boolean = false
    var viewType = -1
    var viewTypeProgress = AdapterItemTypes.TYPE_PROGRESS
    var adapterPosition = -1

    // Builds an item with all data fields at their defaults and only viewType set: InnerData(x)
    // gives id 0, likes -1, viewType x.
    constructor(viewType: Int) : this() {
        this.viewType = viewType
    }
}
