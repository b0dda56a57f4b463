/*
 * Record with string fields and integer fields such as force, sort and status, while deleted_at,
 * featured_at and link are typed Any, so they accept any non-null value.
 */
package com.vallavo.model

data class Updates(
    val app_ver: String,
    val created_at: String,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val force: Int,
    val id: Int,
    val link: Any,
    val name: String,
    val sort: Int,
    val status: Int,
    val updated_at: String
)
