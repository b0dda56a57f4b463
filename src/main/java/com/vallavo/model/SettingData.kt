/*
 * Groups optional extra, rateapp, shareapp and updates entries, and each one defaults to null when
 * omitted.
 */
package com.vallavo.model

data class SettingData(
    val extra: Extra? = null,
    val rateapp: DataBean? = null,
    val shareapp: DataBean? = null,
    val updates: DataBean? = null
)
