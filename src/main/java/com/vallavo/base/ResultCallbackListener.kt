/*
 * Records outcomes in the activity's PreferenceStore: a successful review flow sets RATED_APP, and
 * a Boolean activity result is stored as IS_NOTIFICATION.
 */
package com.vallavo.base

import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.vallavo.main.MainActivity

class ResultCallbackListener(private val activity: BaseActivity) : OnSuccessListener<Any?>,
    ActivityResultCallback<Boolean> {
    override fun onSuccess(result: Any?) {
        activity.getUserStore().putBoolean("RATED_APP", true)
    }

    override fun onActivityResult(result: Boolean) {
        // The cast throws unless the activity is a MainActivity.
        val mainActivity = activity as MainActivity
        val isGranted = result
        if (isGranted) {
            mainActivity.getUserStore().putBoolean("IS_NOTIFICATION", true)
        } else {
            mainActivity.getUserStore().putBoolean("IS_NOTIFICATION", false)
        }
    }
}
