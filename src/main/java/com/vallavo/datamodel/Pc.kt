package com.vallavo.datamodel

import java.io.Serializable

/**
 * Same fields as Original, but a separate type, so values aren't interchangeable.
 * Equality compares height, size and width together, ignoring field order.
 */
data class Pc(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable
