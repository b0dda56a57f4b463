package com.vallavo.base

import com.google.android.play.core.review.ReviewInfo
import com.vallavo.main.MainActivity

class ReviewFlowListener(private val activity: BaseActivity) : f7.a_2<ReviewInfo>,
    f7.c_2<Any?> {
    override fun a(result: Any?) {
        val mainActivity = activity as MainActivity
        val appUpdateInfo = result as com.google.android.play.core.appupdate.a_2
        when {
            appUpdateInfo.a == 3 -> {
                // If an in-app update is already running, resume the update.
                mainActivity.appUpdateManager!!.d(
                    appUpdateInfo,
                    if (MyApplication.instance.hasOptionalUpdate()
                    ) 0 else 1,
                    mainActivity.getActivity()
                )
            }
            appUpdateInfo.b == 11 -> {
                mainActivity.showUpdateSnackbar()
            }
            appUpdateInfo.b == 6 || appUpdateInfo.b == 5 -> {
                if (MyApplication.instance.hasForcedUpdate()
                ) {
                    mainActivity.showUpdateIfNeeded()
                }
            }
            else -> {}
        }
    }

    override fun b(task: f7.n<ReviewInfo>) {
        if (task.d()) {
            val reviewInfo = task.c() as ReviewInfo?
            if (reviewInfo == null) {
                return
            }
            val reviewManager = activity.manager
            val flowTask = reviewManager.a(
                activity, reviewInfo
            )
            val completeListener = ReviewTaskListener()
            flowTask.b(f7.d_2.a, completeListener)
            flowTask.a(a2.i_2())
            val onSuccessListener: f7.c_2<Any?> =
                ResultCallbackListener(activity)
            val resultExecutor: java.util.concurrent.Executor = f7.d_2.a
            // Registers the success listener on the main thread executor
            val successCallHandler =
                f7.h(
                    resultExecutor,
                    onSuccessListener
                )
            flowTask.b.a(successCallHandler)
            flowTask.e()
        }
    }
}
