/*
 * Describes one file by folder path, mimetype, name and size.
 */
package com.vallavo.datamodel

import java.io.Serializable

data class DngFile(
    val folder_path: String,
    val mimetype: String,
    val name: String,
    val size: Int
): Serializable
