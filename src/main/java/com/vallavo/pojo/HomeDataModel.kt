/*
 * Serializable data holder for one category and subcategory entry, with its ids, names, flags and
 * several item lists; the numeric fields default to 0 and the strings to null.
 */
package com.vallavo.pojo

import com.vallavo.datamodel.InnerData
import com.vallavo.model.DataBean
import java.io.Serializable

class HomeDataModel : Serializable {
    var category_id = 0
    var category_name: String? = null
    var subcategory_id = 0
    var subcategory_name: String? = null
    var subcategory_desc: String? = null
    var paid = 0
    var lock = 0
    var type = 0
    var subcategory_prev_img: String? = null
    var server_time: String? = null

    var newStatus = false


    /**
     * Each list starts empty rather than null, so a new instance can be iterated at once.
     */
    var contentList: ArrayList<InnerData> = ArrayList()
    var featuredList: ArrayList<InnerData> = ArrayList()
    var popularList: ArrayList<InnerData> = ArrayList()

    var promoList: ArrayList<DataBean> = ArrayList()

    var subcategoryList: ArrayList<InnerData> = ArrayList()
    var searchResultList = ArrayList<InnerData>()

}
