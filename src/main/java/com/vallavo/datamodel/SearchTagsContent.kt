/*
 * Same fields as SearchResultContent, but its list holds Data entries instead.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class SearchTagsContent(
        val count: Int,
        val data: List<Data>,
        val server_time: Long,
        val status: Boolean
) : Serializable
