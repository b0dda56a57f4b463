/*
 * Bundles day, ordering and where settings into one value; each HomeTemplateContent.Data holds
 * one.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class Options(
    val day: Int,
    val order_by: String,
    val order_by_type: String,
    val where: String
) : Serializable
