/*
 * Groups a DataBean list with a count, a server_time and a status flag, and is marked
 * Serializable.
 */
package com.vallavo.model

import java.io.Serializable
import java.util.ArrayList

data class PromoItem(
    val data: ArrayList<DataBean>,
    val count: Int,
    val server_time: Long,
    val status: Boolean
) : Serializable
