/*
 * Holds one content record whose constructor parameters all have defaults, and which nests further
 * records as subcategories, popular entries and a parent categories value.
 */
package com.vallavo.model

import com.vallavo.enums.AdapterItemTypes
import java.io.Serializable

/**
 * Serializable, so it can be written whole, including nested records and the Image fields.
 */
data class DataBean(
    val id: Int = -1,
    val title: String = "",
    val name: String = "",
    val preview_image: Image? = null,
    val image: Image? = null,
    val category_id: Int = -1,
    var paid: Int = 0,
    var lock: Int = 0,
    val status: Int = 0,
    val subcategories: ArrayList<DataBean> = arrayListOf(),
    val popular: ArrayList<DataBean> = arrayListOf(),
    val home_featured_image: Image? = null,
    val home_featured: Int = 0,
    val categories: DataBean? = null,
    val icon_banner_image: Image? = null,
    val app_icon: Image? = null,
    val link: String? = "",
    val pacakge: String? = "",
    val discription: String? = "",
    val text: String? = "",
    val featured_image: Image? = null,
    val created_at: String? = "",
    val updated_at: String? = "",
    val post_count: String? = "",
    val rate_link: String? = "",
    val rate_image: Image? = null,

    var app_ver: String? = null,
    var link_text: String? = null,
    var update_type: String? = null,
    var notice_message: String? = null,
    var force: Int = 0
) : Serializable {
    /**
     * Body properties sit outside the primary constructor, so equals, hashCode, copy and toString
     * ignore them.
     */
    var isSelected = false


    /**
     * Stays -1 until a caller assigns a position.
     */
    var adapterPosition = -1
    var viewType: AdapterItemTypes = AdapterItemTypes.TYPE_ITEM


    /**
     * Builds an all-default record (id -1, empty strings) that carries only a viewType.
     */
    constructor(viewType: AdapterItemTypes) : this() {
        this.viewType = viewType
    }
}
