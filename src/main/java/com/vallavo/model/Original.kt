/*
 * Records the original's height, size and width as one serializable value.
 */
package com.vallavo.model

import java.io.Serializable

data class Original(
    val height: Int,
    val size: Int,
    val width: Int
): Serializable
