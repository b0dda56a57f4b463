/*
 * Groups four Pc size variants and one Original; backticks allow names starting with digits.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class Files(
    val `128px`: Pc,
    val `20pc`: Pc,
    val `50pc`: Pc,
    val `70pc`: Pc,
    val original: Original
): Serializable
