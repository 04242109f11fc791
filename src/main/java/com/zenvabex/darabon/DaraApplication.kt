/*
 * Starts the app process: onCreate launches Koin with the database, repository and UI modules
 * bound to this application's context, then installs a ViewPump interceptor so Calligraphy applies
 * a default font to inflated views. attachBaseContext installs MultiDex, and Android calls it
 * before onCreate.
 */
package com.zenvabex.darabon

import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.zenvabex.darabon.di.dbModule
import com.zenvabex.darabon.di.repositoryModule
import com.zenvabex.darabon.di.uiModule

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class DaraApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        // Koin starts before anything resolves a dependency from the three modules, so it sits at
        // the top of onCreate.
        startKoin {
            androidContext(this@DaraApplication)
            modules(listOf(
                dbModule,
                repositoryModule,
                uiModule
            ))
        }
        // The default font path comes from the font_path string resource, read once here when the
        // interceptor is built.
        ViewPump.init(ViewPump.builder()
            .addInterceptor(CalligraphyInterceptor(
                CalligraphyConfig.Builder()
                    .setDefaultFontPath(getString(R.string.font_path))
                    .build()))
            .build())
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Android calls this before onCreate, so secondary dex classes can load before Koin and
        // ViewPump start.
        MultiDex.install(this)

    }
}
