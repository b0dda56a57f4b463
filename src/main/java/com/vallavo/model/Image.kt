/*
 * Ties a Files set to its folder path, MIME type and name.
 */
package com.vallavo.model

import java.io.Serializable

data class Image(
    val files: Files,
    val folder_path: String,
    val mimetype: String,
    val name: String
): Serializable
