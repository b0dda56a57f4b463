/*
 * Bundles an InnerData list with its count, two timestamps and a status flag.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class DetailTemplateContent(
    val count: Int,
    val `data`: List<InnerData>,
    val date: Long,
    val server_time: Long,
    val status: Boolean
): Serializable
