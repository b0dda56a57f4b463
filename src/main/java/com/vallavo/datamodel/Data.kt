/*
 * Holds one content record that nests a list of InnerData and an Options object. Java
 * serialization of it succeeds only if those nested types are serializable too.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class Data(
    val content: String,
    val count: Int,
    val created_at: String,
    val `data`: List<InnerData>,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val id: Int,
    val name: String,
    val options: Options,
    val scheduled: Int,
    val scheduled_on: Any,
    val sort: Int,
    val status: Any,
    val type: String,
    val updated_at: String
): Serializable
