/*
 * Shows an alarm alert over the lock screen and keeps a looping sound and a repeating vibration
 * going until the user leaves the screen. The launching intent's "BUNDLE" extra can carry an
 * ArrayList of Alarm under "ARRAYLIST". The first alarm supplies the title and the device name,
 * and every alarm's text is appended to the body. onCreate sets up the window and views, then
 * starts the vibration loop and the sound. The MediaPlayer and vibrateHandler are shared state,
 * torn down by the dismiss button, a second back press within 2.5 seconds, and onDestroy.
 */
package com.zenvabex.darabon.view.activity.alarm

import ali.khaleghi.batman.util.Snacker
import android.app.KeyguardManager
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.WindowManager
import android.widget.TextView
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.repository.SettingRepository
import com.zenvabex.darabon.model.Alarm
import com.zenvabex.darabon.view.base.BaseActivity
import com.zenvabex.darabon.viewmodel.DeviceViewModel
import org.koin.android.ext.android.inject

class AlarmActivity : BaseActivity() {

    /**
     * Set by a first back press and cleared 2.5 seconds later, so only a second press inside that
     * window closes the screen.
     */
    private var backPressedRecently: Boolean = false
    private var mediaPlayer: MediaPlayer? = null
    private val vibrateHandler: Handler = Handler()

    /**
     * Stays empty unless the intent supplies a list, in which case the text views keep their
     * layout values.
     */
    private var alarmList: ArrayList<Alarm> = ArrayList()

    private val settingRepository: SettingRepository by inject()
    private val deviceViewModel: DeviceViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm)

        initViews()
        vibrate()
        playSound()
    }

    private fun initViews() {

        // From API 27 the activity calls replace the deprecated window flags, and
        // requestDismissKeyguard asks the system to lift the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager: KeyguardManager? = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager?.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        val bundle = intent.getBundleExtra("BUNDLE")
        // The type check comes before the unchecked cast, so a missing bundle or a non-list value
        // leaves alarmList empty.
        if (bundle != null && bundle.getSerializable("ARRAYLIST") is ArrayList<*>) {
            alarmList = bundle.getSerializable("ARRAYLIST") as ArrayList<Alarm>
        }

        // With two alarms whose texts are "A" and "B", alertText becomes its layout text followed
        // by "\nA\nB".
        if(alarmList.size>0) {
            findViewById<TextView>(R.id.alertTitle).text = alarmList[0].title
            findViewById<TextView>(R.id.deviceNumber).text =
                deviceViewModel.findDeviceByID(alarmList[0].deviceNumber).deviceName

            for (alarm in alarmList)
                findViewById<TextView>(R.id.alertText).text =
                    findViewById<TextView>(R.id.alertText).text.toString() + "\n" + alarm.text
        }

        // Besides finishing, the listener ends the sound and cancels the pending vibration
        // runnable so the loop stops.
        findViewById<TextView>(R.id.dismissButton).setOnClickListener {
            this.finish()
            mediaPlayer?.stop()
            mediaPlayer?.release()
            vibrateHandler.removeCallbacksAndMessages(null)
        }
    }

    private fun playSound() {
        // The player is created at most once per activity instance, so a repeat call reuses it.
        if (mediaPlayer == null)
            mediaPlayer = MediaPlayer.create(applicationContext, R.raw.alarm)

        mediaPlayer?.isLooping = true
        mediaPlayer?.setVolume(1f, 1f)
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // With audio alerts on, the music stream is set to half its maximum using integer
        // division, so a maximum of 15 gives 7. Otherwise it copies the current ring volume.
        if (settingRepository.isAudioAlert())
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
                0
            )
        else
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                audioManager.getStreamVolume(AudioManager.STREAM_RING),
                0
            )
        mediaPlayer?.start()
    }

    // Keeps vibrating every 1.5 seconds until the handler's callbacks are removed
    private fun vibrate() {
        // Each run buzzes for 500 ms and then calls vibrate() again, so buzzes start 1.5 seconds
        // apart, and the first comes after 1.5 seconds.
        vibrateHandler.postDelayed(object : Runnable {
            override fun run() {
                val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibrator.vibrate(500)
                }
                // Re-posting from inside run leaves one pending runnable at a time, which
                // removeCallbacksAndMessages(null) cancels.
                vibrate()
            }
        }, 1500)
    }

    /**
     * A screen destroyed without the dismiss button, as on rotation, ends its sound and vibration
     * too; the recreated screen starts its own.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.release()
        vibrateHandler.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        if (backPressedRecently) {
            finish()
            mediaPlayer?.stop()
            mediaPlayer?.release()
            vibrateHandler.removeCallbacksAndMessages(null)
        } else {
            Snacker.show(this, getString(R.string.press_back_once_more))
            backPressedRecently = true
            // A fresh Handler on the main thread clears the flag after 2500 ms.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    backPressedRecently = false
                }
            }, 2500)
        }
    }
}
