/*
 * Extension functions on Context check and request Android runtime permissions through
 * HiPermission and report each outcome as a Boolean callback. When the permission is already
 * granted, most request functions call back true at once. Otherwise they show a CommonAlertDialog
 * with the caller's tip message. Its confirm button hands off to requestSinglePermission, and its
 * cancel button reports false unless ignore is set. Storage requests use READ_MEDIA_IMAGES on API
 * 33 and above and WRITE_EXTERNAL_STORAGE below it. When a prompt is needed, the callback runs
 * later from a dialog button, not before the function returns.
 */
package com.mm.android.mobilecommon.ext

import android.content.Context
import android.os.Build
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.annotation.RequiresApi
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

/**
 * Only checks the permission and never prompts; every other check in this file goes through here.
 */
fun Context.checkSinglePermission(permission: String): Boolean {
    return HiPermission.checkPermission(this, permission)
}

/**
 * 核对存储权限
 */
fun Context.checkStoragePermission(): Boolean {
    // API level 33 is the split point because the granular media permissions start there. For
    // example, API 34 checks READ_MEDIA_IMAGES, while API 30 checks WRITE_EXTERNAL_STORAGE.
    val permission = if (if (Build.VERSION.SDK_INT >= 33) {
            true
        } else {
            false
        }
    ) {
        "android.permission.READ_MEDIA_IMAGES"
    } else {
        "android.permission.WRITE_EXTERNAL_STORAGE"
    }
    return checkSinglePermission(permission)
}

/**
 * 请求使用相机权限
 */
fun Context.requestCameraPermission(tipMsg: String, callback: ((Boolean) -> Unit)) {
    // Passes ignore as false, so cancelling the tip dialog reports false to the callback.
    requestCameraPermission(tipMsg, false, callback)
}

/**
 * When [ignore] is true, cancelling the tip dialog does not invoke [callback].
 */
fun Context.requestCameraPermission(
    tipMsg: String,
    ignore: Boolean,
    callback: ((Boolean) -> Unit)
) {
    if (!checkSinglePermission("android.permission.CAMERA")) {
        CommonAlertDialog.Builder(this).setMessage(tipMsg).setPositiveButton(
            R.string.common_confirm
        ) { _, _ ->
            requestSinglePermission("android.permission.CAMERA", callback)
        }.setNegativeButton(R.string.common_cancel) { _, _ ->
            if (!ignore) callback.invoke(false)
        }.show()
    } else {
        // Already granted: the callback runs synchronously, and no dialog or system prompt is
        // shown.
        callback.invoke(true)
    }

}

/**
 * 请求使用定位权限
 */
fun Context.requestLocationPermission(tipMsg: String, callback: ((Boolean) -> Unit)) {
    // Passes ignore as false, so cancelling reports false.
    requestLocationPermission(tipMsg, false, callback)
}

fun Context.requestLocationPermission(
    tipMsg: String,
    ignore: Boolean,
    callback: ((Boolean) -> Unit)
) {
    // Only fine location is checked and requested; coarse location is not considered.
    if (!checkSinglePermission("android.permission.ACCESS_FINE_LOCATION")) {
        CommonAlertDialog.Builder(this).setMessage(tipMsg).setPositiveButton(
            R.string.common_confirm
        ) { _, _ ->
            requestSinglePermission("android.permission.ACCESS_FINE_LOCATION", callback)
        }.setNegativeButton(R.string.common_cancel) { _, _ ->
            if (!ignore) callback.invoke(false)
        }.show()
    } else {
        callback.invoke(true)
    }

}


/**
 * 请求存储权限
 */
fun Context.requestStoragePermission(tipMsg: String, callback: ((Boolean) -> Unit)) {
    requestStoragePermission(tipMsg, false, callback)
}

fun Context.requestStoragePermission(
    tipMsg: String,
    ignore: Boolean,
    callback: ((Boolean) -> Unit)
) {

    // On API 33 and above this hands off to requestImagesPermission, which keeps the same
    // tip-dialog and ignore behaviour. Only older levels use the legacy write permission below.
    if (if (Build.VERSION.SDK_INT >= 33) {
            true
        } else {
            false
        }
    ) {
        requestImagesPermission(tipMsg, ignore, callback)
    } else if (!checkSinglePermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
        CommonAlertDialog.Builder(this).setMessage(tipMsg).setPositiveButton(
            R.string.common_confirm
        ) { _, _ ->
            requestSinglePermission("android.permission.WRITE_EXTERNAL_STORAGE", callback)
        }.setNegativeButton(R.string.common_cancel) { _, _ ->
            if (!ignore) callback.invoke(false)
        }.show()
    } else {
        callback.invoke(true)
    }


}

/**
 * 请求存储权限，如果当前版本特殊判断
 */
@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.Q, lambda = 2)
fun Context.requestStoragePermissionQ(tipMsg: String, callback: ((Boolean) -> Unit)) {
    // From API 29 upward this reports true without checking or prompting. Below 29 it runs the
    // full storage flow, with ignore as false.
    if (Build.VERSION.SDK_INT >= 29) {
        callback.invoke(true)
    } else {
        requestStoragePermission(tipMsg, false, callback)
    }
}

/**
 * 权限通知，如果当前版本特殊判断
 */
fun Context.requestNotificationPermission(callback: ((Boolean) -> Unit)? = null) {

    // Notification permission is requested only on API 33 and above; lower levels report true
    // directly. No tip dialog is shown first, and a null callback is allowed.
    if (if (Build.VERSION.SDK_INT >= 33) {
            true
        } else {
            false
        }
    ) {
        if (!checkSinglePermission("android.permission.POST_NOTIFICATIONS")) {
            requestSinglePermission("android.permission.POST_NOTIFICATIONS", callback)
        } else {
            callback?.invoke(true)
        }
    } else {
        callback?.invoke(true)
    }

}

fun Context.requestSinglePermission(
    permission: String,
    callback: ((Boolean) -> Unit)? = null
) {
    // Only onDeny and onGuarantee reach the callback, as false and true. onClose and onFinish do
    // nothing, so a flow ending through them never reports back.
    HiPermission.create(this).checkSinglePermission(permission, object : PermissionCallback {
        override fun onDeny(permission: String, position: Int) {
            callback?.invoke(false)
        }

        override fun onGuarantee(permission: String, position: Int) {
            callback?.invoke(true)
        }

        override fun onClose() {
        }

        override fun onFinish() {

        }

    })
}


/**
 * 请求使用图片权限
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
fun Context.requestImagesPermission(
    tipMsg: String,
    ignore: Boolean,
    callback: ((Boolean) -> Unit)? = null
) {
    // Same flow as the camera request, but the callback may be null, so callers can request
    // without waiting for a result.
    if (!checkSinglePermission("android.permission.READ_MEDIA_IMAGES")) {
        CommonAlertDialog.Builder(this).setMessage(tipMsg).setPositiveButton(
            R.string.common_confirm
        ) { _, _ ->
            requestSinglePermission("android.permission.READ_MEDIA_IMAGES", callback)
        }.setNegativeButton(R.string.common_cancel) { _, _ ->
            if (!ignore) callback?.invoke(false)
        }.show()
    } else {
        callback?.invoke(true)
    }

}

/**
 * 请求使用音频权限
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
fun Context.requestAudioPermission(
    tipMsg: String,
    ignore: Boolean,
    callback: ((Boolean) -> Unit)? = null
) {
    // Same check, dialog and ignore rules as requestImagesPermission, applied to READ_MEDIA_AUDIO.
    if (!checkSinglePermission("android.permission.READ_MEDIA_AUDIO")) {
        CommonAlertDialog.Builder(this).setMessage(tipMsg).setPositiveButton(
            R.string.common_confirm
        ) { _, _ ->
            requestSinglePermission("android.permission.READ_MEDIA_AUDIO", callback)
        }.setNegativeButton(R.string.common_cancel) { _, _ ->
            if (!ignore) callback?.invoke(false)
        }.show()
    } else {
        callback?.invoke(true)
    }


}

/**
 * 请求使用视频权限
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
fun Context.requestVideoPermission(
    tipMsg: String,
    ignore: Boolean,
    callback: ((Boolean) -> Unit)? = null
) {
    // Same check, dialog and ignore rules as requestImagesPermission, applied to READ_MEDIA_VIDEO.
    if (!checkSinglePermission("android.permission.READ_MEDIA_VIDEO")) {
        CommonAlertDialog.Builder(this).setMessage(tipMsg).setPositiveButton(
            R.string.common_confirm
        ) { _, _ ->
            requestSinglePermission("android.permission.READ_MEDIA_VIDEO", callback)
        }.setNegativeButton(R.string.common_cancel) { _, _ ->
            if (!ignore) callback?.invoke(false)
        }.show()
    } else {
        callback?.invoke(true)
    }


}
