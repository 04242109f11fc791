/*
 * Requests SMS runtime permissions through PermissionUtil.checkPermission and opens the system
 * screen for drawing over other apps. Each check gets a fixed request code and two string
 * resources, and reports back through the caller's callback.
 */
package com.zenvabex.darabon.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import com.baurine.permissionutil.PermissionUtil
import com.baurine.permissionutil.PermissionUtil.ReqPermissionCallback
import com.zenvabex.darabon.R

object CheckPermissionUtil {

    /**
     * Distinct request codes let the activity tell these three requests apart when their results
     * arrive.
     */
    private const val SEND_SMS_REQ_CODE = 140
    private const val RECEIVE_SMS_REQ_CODE = 142
    private const val OVERLAY_REQ_CODE = 144

    fun checkSendSmsPermission(activity: Activity, callback: ReqPermissionCallback) = PermissionUtil.checkPermission(
            activity,
            Manifest.permission.SEND_SMS,
            SEND_SMS_REQ_CODE,
            activity.getString(R.string.send_sms_permission_needed),
            activity.getString(R.string.cant_work_without_permision),
            callback)

    fun checkReceiveSmsPermission(activity: Activity, callback: ReqPermissionCallback) = PermissionUtil.checkPermission(
            activity,
            Manifest.permission.RECEIVE_SMS,
            RECEIVE_SMS_REQ_CODE,
            activity.getString(R.string.send_sms_permission_needed),
            activity.getString(R.string.cant_work_without_receive_permision),
            callback)

    fun checkDrawOverOtherAppsPermission(activity: Activity) {
        // Before API 23 (M), drawing over other apps needs no user grant, so nothing is launched.
        // The package URI opens this app's own entry in settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
            activity.startActivityForResult(intent, OVERLAY_REQ_CODE)
        }
    }

}
