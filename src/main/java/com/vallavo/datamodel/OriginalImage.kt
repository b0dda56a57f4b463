/*
 * Describes an image by name, mime type, folder path and a Files value.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class OriginalImage(
    val files: Files,
    val folder_path: String,
    val mimetype: String,
    val name: String
) : Serializable
