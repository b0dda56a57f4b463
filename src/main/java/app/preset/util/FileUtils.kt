/*
 * Copies the content behind a Uri into a new timestamped .jpg in the external cache and returns
 * its path; getPathFromUri opens and closes the input stream, while saveStreamToCache does the
 * copy.
 */
package app.preset.util

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileUtils {
    fun getPathFromUri(
        context: Context,
        uri: Uri,
    ): String? {
        var inputStream: InputStream? = null
        var path: String? = null
        // A Uri without an authority returns null without any read.
        if (uri.authority != null) {
            try {
                inputStream = context.contentResolver.openInputStream(uri)
                // Exceptions other than IOException propagate to the caller, after the finally
                // block has closed the stream.
                path = saveStreamToCache(context, inputStream)?.path
            } catch (e: IOException) {
                // an unreadable stream leaves the path null
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return path
    }

    fun saveStreamToCache(context: Context, stream: InputStream?): File? {
        if (stream != null) {
            val buffer = ByteArray(8192)
            // The name follows tempFile<millis>.jpg whatever the content type, so two calls in the
            // same millisecond get the same name.
            val tempFile = File(
                context.externalCacheDir,
                StringBuilder("tempFile")
                    .append(System.currentTimeMillis())
                    .append(".jpg").toString()
            )
            val outputStream = FileOutputStream(tempFile)
            try {
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while (true) {
                    val bytesRead = stream.read(buffer)
                    if (bytesRead == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, bytesRead)
                }
                outputStream.flush()
            } finally {
                try {
                    outputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return tempFile
        }
        return null
    }
}
