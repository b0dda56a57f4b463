/*
 * Holds a counted list of Data records plus a status flag. Each record carries its own Options and
 * inner list. The outer class and Data implement java.io.Serializable, so an instance can be
 * serialized whole only if every nested field value is serializable too.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class HomeTemplateContent(
    val count: Int,
    val data: List<Data>,
    val status: Boolean
) : Serializable {
    /**
     * Several fields are typed Any, so equals and hashCode depend on whatever objects fill them.
     */
    data class Data(
        val content: String,
        val count: Int,
        val created_at: String,
        val data: List<InnerData>,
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
    ) : Serializable
}
