/*
 * Posts one high-priority notification on the shared "Confido" channel that opens SplashActivity
 * when tapped. When no title is given, the app name is used. Because the id 189 is fixed, each
 * call replaces the previous notification of this kind. That id differs from the alarm's 12, so
 * both can be shown at once.
 */
package ali.khaleghi.batman.util

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenvabex.darabon.R
import com.zenvabex.darabon.view.activity.splash.SplashActivity

object NotifHelper {

    /**
     * Posts on the "Confido" channel, creating it first when absent, as AlarmHelper does.
     */
    fun showNotif(context: Context, title: String?, text : String) {
        val intentFullNotification = Intent(context, SplashActivity::class.java)
        // CLEAR_TOP closes any activities above an existing SplashActivity in its task, so that
        // SplashActivity receives the intent.
        intentFullNotification.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent =
            PendingIntent.getActivity(context,
                0,
                intentFullNotification,
                PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(context,
            "Confido")
            .setSmallIcon(R.drawable.icon)
            .setContentTitle(title ?: context.getString(R.string.app_name))
            .setContentText(text)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setFullScreenIntent(pendingIntent, true)

        // The channel must exist before notify, or O and later would drop the notification;
        // AlarmHelper creates it when absent.
        AlarmHelper.createChannel(context.getSystemService(NotificationManager::class.java))

        with(NotificationManagerCompat.from(context)) {
            // notificationId is a unique int for each notification that you must define
            notify(189, builder.build())
        }
    }



}
