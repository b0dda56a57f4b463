/*
 * Has the same fields as PresetImage, yet as a separate type it is never equal to one.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class PreviewImage(
    val files: Files,
    val folder_path: String,
    val mimetype: String,
    val name: String
) : Serializable
