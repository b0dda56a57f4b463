/*
 * Serializable country entry with id, name and code, held in a Sale's list.
 */
package com.vallavo.model

import java.io.Serializable

data class SaleCountries(
    val id: Int,
    val name: String,
    val code: String
) : Serializable {
}
