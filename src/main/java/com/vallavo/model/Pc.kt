/*
 * Carries height, size and width as a serializable data class with value equality.
 */
package com.vallavo.model

import java.io.Serializable

data class Pc(
    val height: Int,
    val size: Int,
    val width: Int
): Serializable
