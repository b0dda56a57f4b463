/*
 * Returns the absolute path of the first entry in filesDir/files/<folderName> accepted by
 * FilePrefixFilter(prefix), or null when the folder is absent or nothing matches.
 */
package app.preset.util

import android.content.Context
import java.io.File

object FileFinder {
    fun findFileByPrefix(context: Context, folderName: String, prefix: String): String? {
        val fileFolder = File(context.filesDir.absolutePath, "files/$folderName/")
        fileFolder.setReadable(true)
        if (fileFolder.exists()) {
            val listFiles = fileFolder.listFiles(FilePrefixFilter(prefix))
            if (listFiles != null && listFiles.size > 0) {
                return listFiles[0].absolutePath
            }
            return null
        }
        return null
    }
}
