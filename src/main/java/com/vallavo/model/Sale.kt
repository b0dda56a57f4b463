/*
 * Serializable record of one sale with its dates, images and countries.
 */
package com.vallavo.model

import java.io.Serializable

/**
 * Every parameter has a default, so Sale() builds an empty sale.
 */
data class Sale(
    var status: Int=0,
    var id: Int=0,
    var name: String="",
    var start_date: String="",
    var end_date: String="",
    var home_image: Image?= null,
    var pro_image: Image?= null,
    var setting_image: Image?= null,
    val countries: ArrayList<SaleCountries>? = arrayListOf()
) : Serializable {
}
