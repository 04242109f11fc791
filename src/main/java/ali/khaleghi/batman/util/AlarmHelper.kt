/*
 * Alarms are shown in two ways. On Android 10 and later, a high-priority full-screen notification
 * is posted on the "Confido" channel. Then AlarmActivity is started directly. Both intents carry
 * the same alarm list, stored under "ARRAYLIST" inside a Bundle that is put under the "BUNDLE"
 * extra. createChannel is shared with NotifHelper and has to run before any notify call on O and
 * later.
 */
package ali.khaleghi.batman.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.zenvabex.darabon.R
import com.zenvabex.darabon.model.Alarm
import com.zenvabex.darabon.view.activity.alarm.AlarmActivity

object AlarmHelper {

    fun showAlarm(context: Context, alarmList: ArrayList<Alarm>) {
        showAndroid10Notif(context, alarmList)

        Logger.loge("showing alarm")
        val myIntent = Intent(context, AlarmActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("ARRAYLIST", alarmList)
        myIntent.putExtra("BUNDLE", bundle)
        // NEW_TASK is needed because the context passed in may not be an Activity.
        myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(myIntent)
    }

    private fun showAndroid10Notif(context: Context, alarmList: ArrayList<Alarm>) {
        val intentFullNotification = Intent(context, AlarmActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("ARRAYLIST", alarmList)
        intentFullNotification.putExtra("BUNDLE", bundle)
        intentFullNotification.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // The full-screen notification exists only on API 29 and later; below that, the direct
        // activity start in showAlarm is the only display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras with the latest list.
            val pendingIntentFullNotification = PendingIntent.getActivity(
                context,
                0, intentFullNotification,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            var notifTitle = ""
            var notifContent = ""

            // The title comes from the first alarm, which must have a non-null title. The content
            // prefixes each text with a newline, so texts "a" and "b" give "\na\nb". An empty list
            // leaves both blank.
            if (alarmList.size > 0) {
                notifTitle = alarmList[0].title!!
                for (alarm in alarmList) {
                    notifContent = "$notifContent\n${alarm.text}"
                }
            }
            val builder = NotificationCompat.Builder(context, "Confido")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(notifTitle)
                .setContentText(notifContent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setFullScreenIntent(pendingIntentFullNotification, true)

            val notificationManager = context.getSystemService(NotificationManager::class.java)
            createChannel(notificationManager)

            // The fixed id 12 makes each new alarm replace the previous alarm notification instead
            // of stacking.
            notificationManager?.notify(12, builder.build())
        }
    }

    /**
     * Creates the "Confido" channel that the alarm and NotifHelper's notifications post on; on O
     * and later a notification on a missing channel is dropped.
     */
    fun createChannel(notificationManager: NotificationManager?) {
        // Channels exist only from O onward, so on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only once; later calls find it and skip creation.
            if (notificationManager!!.getNotificationChannel("Confido") == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        "Confido",
                        "Confido",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
            }
        }
    }

}
