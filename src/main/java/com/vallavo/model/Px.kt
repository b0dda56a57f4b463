package com.vallavo.model

import java.io.Serializable

/**
 * Same fields as PcXX, but Serializable, so it fits Serializable-typed parameters.
 * Equality and hashCode compare height, size and width together; field order matches PcXX.
 */
data class Px(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable
