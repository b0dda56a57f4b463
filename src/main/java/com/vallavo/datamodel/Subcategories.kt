/*
 * Holds one subcategory record: ids, name, text dates, Int flags and a PreviewImage.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class Subcategories(
        val category_id: Int,
        val created_at: String,
        val deleted_at: Any,
        val description: String,
        val featured: Int,
        val featured_at: Any,
        val folder_path: String,
        val home_featured: Any,
        val id: Int,
        val lock: Int,
        val name: String,
        val paid: Int,
        val preview_image: PreviewImage,
        val scheduled: Int,
        val scheduled_on: Any,
        val sort: Int,
        val status: Int,
        val updated_at: String
) : Serializable
