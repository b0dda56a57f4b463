/*
 * Builds a share chooser from the settings screen and launches it, then logs a share_app analytics
 * event with the device token. The intent carries the share title as its subject and a text body.
 * When a share image exists in the files/media directory, that image is attached through
 * FileProvider.b. The body uses the ShareApp data when present, which also overwrites
 * AppConstants.SHORT_LINK_PREFIX; otherwise it uses message_share with the current prefix. Errors
 * while sharing are printed and do not stop the analytics step.
 */
package com.vallavo.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import app.util.AppConstants
import app.util.AppHelper
import com.vallavo.R
import com.vallavo.base.MyApplication
import java.io.File

class ShareAppClickListener(
    private val activity: SettingsActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!AppHelper.isClickAllowed()) return
        val context = activity.getActivity()
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                MyApplication.AppComponents.getInstance().getContext()!!.getString(R.string.share_title)
            )
            // The media directory under the app's files directory is created when it is absent,
            // before the image path is built inside it.
            val file = File(context.getFilesDir().absolutePath, "media")
            file.setReadable(true)
            if (!file.exists()) {
                file.mkdirs()
                file.createNewFile()
                file.mkdir()
            }
            val imagePath = File(
                file.absolutePath + "/" + AppConstants.SHARE_IMAGE_FILE
            )
            if (imagePath.exists()) {
                sharingIntent.type = "*/*"
                val uri = FileProvider.b(context, imagePath)
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
            } else {
                sharingIntent.type = "text/plain"
            }
            val data = MyApplication.AppComponents.getInstance().getShareApp()
            val shareBody: String
            if (data != null) {
                // The link is written back into the global prefix, so a later share without
                // ShareApp data reuses this link.
                AppConstants.SHORT_LINK_PREFIX = data.getLink().toString()
                // The body is the text, a space, two newlines, then the link and a trailing space.
                shareBody = data.getText() + " \n\n" + AppConstants.SHORT_LINK_PREFIX + " "
            } else {
                shareBody =
                    (MyApplication.AppComponents.getInstance().getContext()!!
                        .getString(R.string.message_share)
                        + " \n\n"
                        + AppConstants.SHORT_LINK_PREFIX + " ")
            }
            // Checks the stream extra again, so the type is text/plain whenever no image was
            // attached.
            if (!sharingIntent.hasExtra(Intent.EXTRA_STREAM)) sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            // Assigning flags replaces any earlier ones. The read-URI grant covers the attached
            // stream, and NEW_TASK is added on top.
            sharingIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(
                Intent.createChooser(
                    sharingIntent,
                    MyApplication.AppComponents.getInstance().getContext()!!
                        .getString(R.string.share_title)
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // ANDROID_DEVICE_TOKEN must exist in settings, because this !! is outside both try blocks
        // and a null throws.
        val deviceToken = activity.getSettingContent().getValue("ANDROID_DEVICE_TOKEN")!!
        try {
            val params = Bundle()
            params.putString("android_device_token", deviceToken)
            MyApplication.AppComponents.getInstance().getFirebaseAnalytics()
                ?.a(params, "share_app")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
