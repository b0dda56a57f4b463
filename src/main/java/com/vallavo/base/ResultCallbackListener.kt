package com.vallavo.base

import androidx.activity.result.ActivityResultCallback
import com.vallavo.main.MainActivity

class ResultCallbackListener(private val activity: BaseActivity) : f7.c_2<Any?>,
    ActivityResultCallback<Boolean> {
    override fun a(result: Any?) {
        activity.getUserStore().g("RATED_APP", true)
    }

    override fun onActivityResult(result: Boolean) {
        val mainActivity = activity as MainActivity
        val isGranted = result
        if (isGranted) {
            mainActivity.getUserStore().g("IS_NOTIFICATION", true)
        } else {
            mainActivity.getUserStore().g("IS_NOTIFICATION", false)
        }
    }
}
