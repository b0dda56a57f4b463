/*
 * Drives two Play flows for the activity. As the completion listener of requestInAppReview's
 * request, it launches the review flow with activity.manager; completion and failure are ignored,
 * and success is handed to ResultCallbackListener. As a success listener for an AppUpdateInfo
 * lookup, it does one of three things. It resumes a running update, offers to install a downloaded
 * one, or prompts again after a cancel or failure when an update is forced.
 */
package com.vallavo.base

import app.main.IgnoreResultListener
import app.main.ReviewErrorIgnoreListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewInfo
import com.vallavo.main.MainActivity

class ReviewFlowListener(private val activity: BaseActivity) : OnCompleteListener<ReviewInfo>,
    OnSuccessListener<Any?> {
    /**
     * The casts require a MainActivity and an AppUpdateInfo result; anything else throws
     * ClassCastException.
     */
    override fun onSuccess(result: Any?) {
        val mainActivity = activity as MainActivity
        val appUpdateInfo = result as AppUpdateInfo
        // The first true branch wins, so an update still in progress is resumed even if its
        // install status reads DOWNLOADED. The update type passed is 0 (flexible) when optional,
        // otherwise 1 (immediate).
        when {
            appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                // If an in-app update is already running, resume the update.
                mainActivity.appUpdateManager!!.startUpdateFlowForResult(
                    appUpdateInfo,
                    if (MyApplication.instance.isOptionalUpdate()
                    ) 0 else 1,
                    mainActivity.getActivity(),
                    MainActivity.UPDATE_REQUEST_CODE
                )
            }
            appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED -> {
                mainActivity.showUpdateSnackbar()
            }
            appUpdateInfo.installStatus() == InstallStatus.CANCELED || appUpdateInfo.installStatus() == InstallStatus.FAILED -> {
                if (MyApplication.instance.isForceUpdateRequired()
                ) {
                    mainActivity.showUpdateIfNeeded()
                }
            }
            else -> {}
        }
    }

    override fun onComplete(task: Task<ReviewInfo>) {
        // An unsuccessful request or a null ReviewInfo ends without showing anything.
        if (task.isSuccessful) {
            val reviewInfo = task.result as ReviewInfo?
            if (reviewInfo == null) {
                return
            }
            val reviewManager = activity.manager
            val flowTask = reviewManager.launchReviewFlow(
                activity, reviewInfo
            )
            val completeListener = IgnoreResultListener.instance
            flowTask.addOnCompleteListener(completeListener)
            flowTask.addOnFailureListener(ReviewErrorIgnoreListener.instance)
            val onSuccessListener: OnSuccessListener<Any?> =
                ResultCallbackListener(activity)
            // Registers the success listener on the main thread
            flowTask.addOnSuccessListener(onSuccessListener)
        }
    }
}
