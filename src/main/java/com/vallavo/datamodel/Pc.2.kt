package com.vallavo.datamodel

import java.io.Serializable

/**
 * Equality compares height, size and width together, ignoring field order.
 */
data class Pc(
    val height: Int,
    val size: Int,
    val width: Int
):Serializable
