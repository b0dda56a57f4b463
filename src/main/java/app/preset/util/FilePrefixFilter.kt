/*
 * Accepts only names that start with the prefix, case-sensitively; the directory argument is
 * ignored.
 */
package app.preset.util

import java.io.File
import java.io.FilenameFilter

class FilePrefixFilter(val prefix: String) : FilenameFilter {

    override fun accept(
        dir: File?,
        name: String
    ): Boolean {
        return name.startsWith(prefix)
    }
}
