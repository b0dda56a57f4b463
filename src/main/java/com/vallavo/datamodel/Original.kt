/*
 * Groups height, size and width into a serializable value that compares field by field.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class Original(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable
