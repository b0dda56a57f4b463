/*
 * Bundles seven Px fields and one Original into a single serializable value.
 */
package com.vallavo.model

import java.io.Serializable

data class Files(
    val _25pc: Px,
    val _50pc: Px,
    val _75pc: Px,
    val _100px: Px,
    val _128px: Px,
    val _200px: Px,
    val _400px: Px,
    val original: Original
): Serializable
