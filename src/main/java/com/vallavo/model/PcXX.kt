/*
 * Value holder for three integers, height, size and width, compared field by field.
 */
package com.vallavo.model

data class PcXX(
    val height: Int,
    val size: Int,
    val width: Int
)
