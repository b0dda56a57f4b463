/*
 * Plays the system's reply to a permission request in Robolectric: it grants the last requested
 * permissions on the shadow application if asked, then hands the activity the result intent the
 * platform's permission screen returns.
 */
package com.vallavo.main

import android.app.Activity
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Answers the screen's last permission request as the system does (granting it first if so). */
fun answerPermission(screen: Activity, granted: Boolean) {
    val request = shadowOf(screen).lastRequestedPermission
    if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
    // Results use the platform codes 0 (PERMISSION_GRANTED) and -1 (PERMISSION_DENIED), one per
    // requested permission. dispatchRequestPermissionsResult is a hidden Activity method, so it is
    // called through reflection.
    val answer = Intent("android.content.pm.action.REQUEST_PERMISSIONS")
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
            IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 })
    ReflectionHelpers.callInstanceMethod<Any>(screen, "dispatchRequestPermissionsResult",
        ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode),
        ClassParameter.from(Intent::class.java, answer))
}

