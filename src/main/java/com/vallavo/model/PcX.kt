/*
 * A separate type with the same fields as Pc, so neither can stand in for the other.
 */
package com.vallavo.model

import java.io.Serializable

data class PcX(
    val height: Int,
    val size: Int,
    val width: Int
): Serializable
