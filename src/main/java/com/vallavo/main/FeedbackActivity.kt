/*
 * Collects a feedback message and up to three picked images, then hands them to a mail app as one
 * multi-attachment send. Each add-image tap goes through a storage-permission check to a document
 * picker. The picker's request code names the slot whose path onActivityResult stores and
 * previews. pendingRequestCode carries that slot across a permission prompt to
 * onRequestPermissionsResult. The send button builds the mail intent from the trimmed text, a
 * device-info block, the stored paths as FileProvider URIs and a recipient read from
 * storeUserData. It falls back to a hand-built chooser when the fixed mail package cannot take the
 * intent.
 */
package com.vallavo.main

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.main.BaseAppActivity
import app.preset.listeners.FeedbackBackClick
import app.preset.listeners.FeedbackToggleOffClick
import app.preset.listeners.FeedbackToggleOnClick
import app.preset.util.AppUtils
import app.preset.util.FileUtils
import com.bumptech.glide.Glide
import com.vallavo.R
import kotlinx.android.synthetic.main.activity_feedback.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Acts as its own click listener for the send and add-image views; the toggle and toolbar clicks
 * go to separate listener classes that receive this activity.
 */
class FeedbackActivity : BaseAppActivity(), View.OnClickListener,
    BaseAppActivity.PermissionCallback {

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }

    /**
     * Absolute file paths of the three attachment slots, null until a pick succeeds; the send step
     * turns every non-null one into a content URI.
     */
    private var firstImagePath: String? = null
    private var secondImagePath: String? = null
    private var thirdImagePath: String? = null

    /**
     * Chooses the subject label: true uses R.string.feedback, false uses R.string.feedback_issue.
     */
    @JvmField
    var isFeedback = true

    /**
     * These codes double as slot identifiers, going out with startActivityForResult and coming
     * back in onActivityResult to pick the slot.
     */
    private val REQUEST_CODE_PRIMARY = 101
    private val REQUEST_CODE_SECOND = 102
    private val REQUEST_CODE_THIRD = 103

    /** The slot whose picker waits for the storage permission. */
    private var pendingRequestCode = REQUEST_CODE_PRIMARY

    /**
     * check write storage permission
     */
    private fun checkPermissionAndPickImage( requestCode: Int) {
        // With the permission already granted the picker opens at once; otherwise the slot is
        // remembered and the prompt is shown, and the picker opens only after the result arrives.
        if (ContextCompat.checkSelfPermission(
                activity, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openImagePicker(requestCode)
        } else {
            // Must be stored before the prompt, because onRequestPermissionsResult gets no slot
            // information and reads this field instead.
            pendingRequestCode = requestCode
            requestStoragePermission(this)
        }
    }

    /**
     * pick image
     */
    private fun openImagePicker(requestCode: Int) {
        try {
            // Opens the system document picker filtered to images, starting at the external media
            // images collection.
            val intent = Intent()
            intent.setDataAndType(
            Uri.parse("content://media/external/images/media"),
                    "image/*"
            )
            intent.action = Intent.ACTION_OPEN_DOCUMENT
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            // Any launch failure is printed and swallowed, so a tap may do nothing visible.
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * set picked image into the imageview of the matching slot
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty picks change nothing, so an existing slot keeps its previous image.
        if (data != null && resultCode == Activity.RESULT_OK) {
            try {
                val imageUri = data.data
                // A null URI or an unresolvable path throws here and lands in the catch, leaving
                // every slot unchanged.
                var path = FileUtils.getPathFromUri(activity, imageUri!!)!!
                if (requestCode == REQUEST_CODE_SECOND) {
                    secondImagePath = path
                    Glide.with(this)
                        .load(path)
                        .into(secondSelectImage)
                } else if (requestCode == REQUEST_CODE_THIRD) {
                    thirdImagePath = path
                    Glide.with(this)
                        .load(path)
                        .into(thirdSelectImage)
                } else {
                    firstImagePath = path
                    Glide.with(this)
                        .load(path)
                        .into(firstSelectImage)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onClick(view: View) {
        // The whole click is ignored unless AppUtils.isClickAllowed returns true.
        if (AppUtils.isClickAllowed()) {
            when (view.id) {
                R.id.feedback_add_image1 -> {
                    checkPermissionAndPickImage( REQUEST_CODE_PRIMARY)
                }
                R.id.feedback_add_image2 -> {
                    // Slots fill in order: with no first image, tapping the second or third button
                    // still picks into slot one. For example, with only slot one filled, tapping
                    // button three picks into slot two.
                    if (firstImagePath.isNullOrEmpty()) {
                        checkPermissionAndPickImage( REQUEST_CODE_PRIMARY)
                    } else {
                        checkPermissionAndPickImage(REQUEST_CODE_SECOND)
                    }
                }
                R.id.feedback_add_image3 -> {
                    if (firstImagePath.isNullOrEmpty()) {
                        checkPermissionAndPickImage( REQUEST_CODE_PRIMARY)
                    } else if (secondImagePath.isNullOrEmpty()) {
                        checkPermissionAndPickImage(REQUEST_CODE_SECOND)
                    } else {
                        checkPermissionAndPickImage( REQUEST_CODE_THIRD)
                    }
                }
                R.id.feedback_send_container -> {
                    val userMessage: String =
                        feedbackTextContainer.text.toString().trim()

                    // An empty or whitespace-only message stops the send with a snackbar, before
                    // any intent is built.
                    if (userMessage.isEmpty()) {
                        AppUtils.showSnackbar(
                            feedback_send_container,
                            getString(R.string.edit_box_empty)
                        )
                        return
                    }

                    // Holds the attachment URIs in slot order; slots that are still null are left
                    // out.
                    val stringArrayList: ArrayList<Uri> = ArrayList()

                    if (firstImagePath != null) {
                        stringArrayList.add(FileProvider.getUriForFile(activity, "com.presets.for.lightroom.mobile.presetlight" + ".provider", File(firstImagePath!!)))
                    }
                    if (secondImagePath != null) {
                        stringArrayList.add(FileProvider.getUriForFile(activity, "com.presets.for.lightroom.mobile.presetlight" + ".provider", File(secondImagePath!!)))
                    }
                    if (thirdImagePath != null) {
                        stringArrayList.add(FileProvider.getUriForFile(activity, "com.presets.for.lightroom.mobile.presetlight" + ".provider", File(thirdImagePath!!)))
                    }

                    val feedbackType: String =
                        if (isFeedback) {
                            getString(R.string.feedback)
                        } else {
                            getString(R.string.feedback_issue)
                        }

                    val storeUserData =
                        this.storeUserData
                    // The recipient is read from stored user data under FEEDBACK_EMAIL; the
                    // non-null assertion throws if that value is missing.
                    val userEmail =
                        storeUserData.getString("FEEDBACK_EMAIL")!!

                    // The multiple-send action is needed so EXTRA_STREAM can carry a list of URIs,
                    // not just one.
                    val mailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                    mailIntent.type = "text/plain"
                    // Restricts the send to a single package; if no installed app handles it, the
                    // catch below builds explicit targets instead.
                    mailIntent.setPackage("com.google.android.gm")

                    mailIntent.putExtra(
                        Intent.EXTRA_EMAIL, arrayOf(
                            userEmail
                        )
                    )

                    mailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        this.activity.getString(R.string.app_name) + "(" + feedbackType + ")"
                    )

                    // Time only, as a 24-hour clock followed by the AM/PM marker, in the device
                    // locale.
                    val currentDate =
                        SimpleDateFormat(
                            "HH:mm:ss a",
                            Locale.getDefault()
                        )
                            .format(Date())
                    val windowManager =
                        activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val displayMetrics = DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val widthPixels = displayMetrics.widthPixels
                    val heightPixels = displayMetrics.heightPixels
                    val memInfo =
                        ActivityManager.MemoryInfo()
                    val activityManager =
                        activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    activityManager.getMemoryInfo(memInfo)
                    // Converts bytes to mebibytes with integer division, so 3,221,225,472
                    // available bytes becomes 3072 and fractions are dropped.
                    val availMemMb = memInfo.availMem / 1048576L


                    // The user's text comes first, followed by a fixed separator and a block of
                    // build, memory, screen and time details.
                    var message = """$userMessage

======Do not delete this======
App name: ${activity.getString(R.string.app_name)}
Package name: com.presets.for.lightroom.mobile.presetlight
App Version : 2.1.5
Brand : ${Build.BRAND}
Manufacturer : ${Build.MANUFACTURER}
Model : ${Build.MODEL}
Android Version : ${Build.VERSION.RELEASE}
SDK : ${Build.VERSION.SDK_INT}
Free Memory : ${availMemMb} MB
Screen Resolution : ${widthPixels}*${heightPixels}
Time : ${currentDate}
"""
                    mailIntent.putExtra(Intent.EXTRA_TEXT, message)
                    // temporary permission for content URI

                    if (stringArrayList.size > 0) {
                        mailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, stringArrayList)
                    }
                    // Lets the receiving app read the FileProvider URIs for as long as it handles
                    // this intent.
                    mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        // resolveActivity returns null when the pinned package is missing or
                        // cannot handle the intent; throwing here routes that case into the same
                        // fallback as a failed launch.
                        if (mailIntent.resolveActivity(activity.packageManager) == null) {
                            throw ActivityNotFoundException()
                        }
                        val intent = Intent.createChooser(mailIntent, activity.getString(R.string.choose_email_client))
                        activity.startActivity(intent)

                    } catch (ex: ActivityNotFoundException) {
                        // fall back to a chooser that offers the resolved mail apps directly
                        mailIntent.setPackage(null)
                        val emailPackageManager = this.activity.packageManager
                        val emailIntent = Intent(Intent.ACTION_SEND)
                        emailIntent.type = "text/plain"
                        // Lists every activity that accepts a plain-text ACTION_SEND; the matching
                        // below works on these package names.
                        val emailResolvedActivity = emailPackageManager.queryIntentActivities(emailIntent, 0)

                        //put gmail package resolved intent to a separate list
                        val packageResolvedIntent = ArrayList<LabeledIntent>()
                        //create intent chooser
                        val intentChooser =
                            Intent.createChooser(mailIntent, this.activity.getString(R.string.choose_email_client))
                        // A package containing "android.email" narrows mailIntent to that package,
                        // with the last match winning. A package containing "android.gm" gets its
                        // own explicit copy of the full mail intent, including attachments and the
                        // read grant.
                        for (i in emailResolvedActivity.indices) {
                            //extract package name of current resolved activity
                            val c = emailResolvedActivity[i]
                            val p = c.activityInfo.packageName
                            if (p.contains("android.email")) {
                                mailIntent.setPackage(p)
                            } else if (p.contains("android.gm")) {
                                //create new intent
                                val intent = Intent()
                                intent.component = ComponentName(p, c.activityInfo.name)
                                intent.action = Intent.ACTION_SEND_MULTIPLE
                                intent.type = "text/plain"
                                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(userEmail))
                                intent.putExtra(
                                    Intent.EXTRA_SUBJECT,
                                    activity.getString(R.string.app_name) + "(" + feedbackType + ")"
                                )
                                intent.putExtra(Intent.EXTRA_TEXT, message)
                                // add the attachments
                                if (stringArrayList.size > 0) {
                                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, stringArrayList)
                                }

                                // temporary permission for content URI
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.component = ComponentName(p, c.activityInfo.name)
                                // The label and icon come from the resolved activity, so the extra
                                // chooser entry shows under the app's own name.
                                packageResolvedIntent.add(LabeledIntent(intent, p, c.loadLabel(emailPackageManager), c.icon))

                            }
                        }
                        // EXTRA_INITIAL_INTENTS puts these explicit intents in the chooser
                        // alongside the normal targets; with no match the array is empty.
                        intentChooser.putExtra(
                            Intent.EXTRA_INITIAL_INTENTS,
                            packageResolvedIntent.toTypedArray()
                        )
                        activity.startActivity(intentChooser)
                    }

                }
                else -> {

                }
            }
        }
    }

    /**
     * Clicks are wired after setContentView, which must come first so the synthetic view
     * references resolve.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feedback)

        setSupportActionBar(toolbar)
        // Blanks the toolbar text; a tap anywhere on the toolbar goes to FeedbackBackClick.
        toolbar.title = ""
        toolbar.subtitle = ""

        feedback_toggle_on.setOnClickListener(FeedbackToggleOnClick(this))
        feedback_toggle_off.setOnClickListener(FeedbackToggleOffClick(this))
        toolbar.setOnClickListener(FeedbackBackClick(this))

        feedback_send_container.setOnClickListener(this)
        feedback_add_image1.setOnClickListener(this)
        feedback_add_image2.setOnClickListener(this)
        feedback_add_image3.setOnClickListener(this)

    }

    /**
     * The when branch compares requestCode with itself, so every permission result rechecks the
     * storage permission. On a grant, the picker opens for the slot saved in pendingRequestCode.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            requestCode -> {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker(pendingRequestCode)

                }
            }
        }
    }

    override fun onPermissionGranted() {

    }

    override fun onPermissionDenied() {

    }
}
