/*
 * Converts between dp and pixels by scaling with densityDpi over DisplayMetrics.DENSITY_DEFAULT
 * (160); a null context yields 0.
 */
package com.zenvabex.darabon.util

import android.content.Context
import android.util.DisplayMetrics

object DimenConverter {

    fun convertDpToPixel(dp: Float, context: Context?): Float {
        if (context == null) return 0F
        val resources = context.resources
        val metrics = resources.displayMetrics
        // At 480 dpi the factor is 3, so 10 dp becomes 30 px.
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun convertPixelsToDp(px: Float, context: Context?): Float {
        if (context == null) return 0F
        val resources = context.resources
        val metrics = resources.displayMetrics
        return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

}
