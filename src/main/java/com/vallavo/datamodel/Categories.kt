/*
 * Holds one category record as an immutable Serializable value.
 */
package com.vallavo.datamodel

import java.io.Serializable

/**
 * Any-typed fields are non-nullable in Kotlin, so direct construction needs a non-null value for
 * each.
 */
data class Categories(
    val created_at: String,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val id: Int,
    val name: String,
    val scheduled: Int,
    val scheduled_on: Any,
    val sort: Int,
    val status: Int,
    val updated_at: String
): Serializable
