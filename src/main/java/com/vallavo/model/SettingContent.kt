/*
 * Pairs one non-null SettingData payload with a status flag, whereas every field inside
 * SettingData may be null.
 */
package com.vallavo.model

data class SettingContent(
    val data: SettingData,
    val status: Boolean
)
