/*
 * Holds one record as a serializable value object; its five nullable strings default to null,
 * while deleted_at and featured_at accept any non-null value.
 */
package com.vallavo.model

import java.io.Serializable

data class Extra(
    val ads: String? = null,
    val created_at: String,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val feedback_mail: String? = null,
    val id: Int,
    val insta_id: String? = null,
    val name: String,
    val policy_url: String? = null,
    val purchase_policy_url: String? = null,
    val sort: Int,
    val status: Int,
    val updated_at: String
): Serializable
