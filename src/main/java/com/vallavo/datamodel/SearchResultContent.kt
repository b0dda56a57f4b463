/*
 * Holds a search response's count, InnerData list, server time and status flag.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class SearchResultContent(
        val count: Int,
        val data: List<InnerData>,
        val server_time: Long,
        val status: Boolean
) : Serializable
