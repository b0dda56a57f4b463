/*
 * Has the same four fields as OriginalImage, but data-class equality never matches across the two
 * types.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class PresetImage(
    val files: Files,
    val folder_path: String,
    val mimetype: String,
    val name: String
) : Serializable
