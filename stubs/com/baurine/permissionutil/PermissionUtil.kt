// Stand-in for the PermissionUtil library (com.baurine.permissionutil), which no package registry
// serves; written from this app's calls.
package com.baurine.permissionutil

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for one runtime permission at a time and reports the answer through a callback.
 */
object PermissionUtil {

    /**
     * Receives whether the asked permission is held.
     */
    interface ReqPermissionCallback {
        fun onResult(granted: Boolean)
    }

    /**
     * A request waiting for its result: the context to show the denied message in, the message
     * and the callback to answer.
     */
    private class Pending(val context: Context, val deniedMessage: String, val callback: ReqPermissionCallback)

    /**
     * Keyed by request code, so a request made from inside another's callback keeps its own entry.
     */
    private val pending = HashMap<Int, Pending>()

    /**
     * Answers true at once (and calls back with true) when [permission] is already held. Otherwise
     * shows [rationale] if the user refused before, asks for the permission under [requestCode]
     * and answers false; the callback then fires from [onRequestPermissionsResult].
     */
    fun checkPermission(activity: Activity,
                        permission: String,
                        requestCode: Int,
                        rationale: String,
                        deniedMessage: String,
                        callback: ReqPermissionCallback): Boolean {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(true)
            return true
        }
        // The system sets this flag only after an earlier refusal, which is when the reason helps.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show()
        }
        pending[requestCode] = Pending(activity.applicationContext, deniedMessage, callback)
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }

    /**
     * Called from the activity's own onRequestPermissionsResult. Fires the callback waiting under
     * [requestCode], if any, and shows the denied message when the permission was refused.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val request = pending.remove(requestCode) ?: return
        // An empty result means the request was interrupted, which counts as a refusal.
        val granted = grantResults.isNotEmpty() &&
                grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (!granted) {
            Toast.makeText(request.context, request.deniedMessage, Toast.LENGTH_LONG).show()
        }
        request.callback.onResult(granted)
    }
}
