package com.zenvabex.darabon

import android.app.Activity
import android.content.Intent

import com.zenvabex.darabon.view.activity.splash.SplashActivity

import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app as a phone's launcher does (README: "Start the app") and prints what each screen
 * it reaches shows. Not a test: surefire runs it only when named with -Dtest=AppStart.
 * -Dlanguage=en or -Dlanguage=fa answers the first start's language choice, to go on to
 * registration.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @After
    fun tearDown() = AppTestSupport.reset()

    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        show(activity)
        AppTestSupport.idle(2500)
        while (true) {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                println("-- dialog on ${activity.javaClass.simpleName}: " +
                        AppTestSupport.visibleTexts(dialog.window!!.decorView).joinToString(" | "))
                val choice = when (System.getProperty("language")) {
                    "en" -> R.id.englishButton
                    "fa" -> R.id.persianButton
                    else -> 0
                }
                dialog.findViewById<android.view.View>(choice)?.performClick() ?: return
                AppTestSupport.idle()
            }
            activity = AppTestSupport.startNext(activity) ?: return
            show(activity)
            AppTestSupport.idle(2500)
        }
    }

    private fun show(activity: Activity) {
        println("== screen ${activity.javaClass.simpleName}: " +
                AppTestSupport.visibleTexts(activity).joinToString(" | "))
    }
}
