// Stand-in for the PersianDatePicker library (ir.hamsaa.persiandatepicker), which no package
// registry serves; written from this app's calls.
package ir.hamsaa.persiandatepicker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import ir.hamsaa.persiandatepicker.util.PersianCalendar

import java.util.Locale

/**
 * Builder for a dialog that picks a Persian date with year, month and day wheels. Each setter
 * returns the builder; [show] builds the dialog and reports to the [Listener].
 */
class PersianDatePickerDialog(private val context: Context) {

    private var positiveText: String = context.getString(android.R.string.ok)
    private var negativeText: String = context.getString(android.R.string.cancel)
    private var todayText = ""
    private var todayVisible = false
    private var minYear = 1300
    private var maxYear = 1500
    private var initDate: PersianCalendar? = null
    private var backgroundColor = Color.WHITE
    private var actionTextColor = Color.BLACK
    private var titleColor = Color.BLACK
    private var pickerBackgroundColor = Color.TRANSPARENT
    private var typeface: Typeface? = null
    private var titleType = 0
    private var showInBottomSheet = false
    private var listener: Listener? = null

    fun setPositiveButtonString(text: String) = apply { positiveText = text }

    fun setNegativeButton(text: String) = apply { negativeText = text }

    fun setTodayButton(text: String) = apply { todayText = text }

    fun setTodayButtonVisible(visible: Boolean) = apply { todayVisible = visible }

    fun setMinYear(year: Int) = apply { minYear = year }

    fun setMaxYear(year: Int) = apply { maxYear = year }

    /** The date the wheels start on; today when not set. */
    fun setInitDate(date: PersianCalendar) = apply { initDate = date }

    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

    /** Text colour of the buttons. */
    fun setActionTextColor(color: Int) = apply { actionTextColor = color }

    /** Text colour of the title and, from API 29 where NumberPicker allows it, of the wheels. */
    fun setTitleColor(color: Int) = apply { titleColor = color }

    fun setPickerBackgroundColor(color: Int) = apply { pickerBackgroundColor = color }

    /** Font of the title and the buttons. */
    fun setTypeFace(typeface: Typeface) = apply { this.typeface = typeface }

    /** 0 shows no title; any other value shows the date on the wheels as year/mm/dd above them. */
    fun setTitleType(type: Int) = apply { titleType = type }

    /** Places the dialog at the bottom of the screen across its full width. */
    fun setShowInBottomSheet(bottomSheet: Boolean) = apply { showInBottomSheet = bottomSheet }

    fun setListener(listener: Listener) = apply { this.listener = listener }

    /**
     * Builds and shows the dialog. The positive button reports the date on the wheels through
     * onDateSelected; closing it any other way reports onDismissed.
     */
    fun show() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        var selected = false

        val start = initDate ?: PersianCalendar()
        val yearPicker = NumberPicker(context).apply {
            minValue = minYear
            maxValue = maxYear
            value = start.persianYear
        }
        val monthPicker = NumberPicker(context).apply {
            minValue = 1
            maxValue = 12
            value = start.persianMonth
        }
        val dayPicker = NumberPicker(context).apply {
            minValue = 1
            maxValue = PersianCalendar.daysInPersianMonth(yearPicker.value, monthPicker.value)
            value = start.persianDay
        }

        val title = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 18f
            setTextColor(titleColor)
            setTypeface(typeface)
            setPadding(0, dp(12), 0, dp(12))
            visibility = if (titleType == 0) View.GONE else View.VISIBLE
        }

        // The day range follows the month length (29 to 31 days), and the title follows the wheels.
        val update = {
            dayPicker.maxValue = PersianCalendar.daysInPersianMonth(yearPicker.value, monthPicker.value)
            title.text = String.format(Locale.ENGLISH, "%d/%02d/%02d",
                    yearPicker.value, monthPicker.value, dayPicker.value)
        }
        update()
        yearPicker.setOnValueChangedListener { _, _, _ -> update() }
        monthPicker.setOnValueChangedListener { _, _, _ -> update() }
        dayPicker.setOnValueChangedListener { _, _, _ -> update() }

        val pickers = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundColor(pickerBackgroundColor)
            for (picker in listOf(yearPicker, monthPicker, dayPicker)) {
                if (Build.VERSION.SDK_INT >= 29) picker.textColor = titleColor
                addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }

        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(button(positiveText) {
                val date = PersianCalendar()
                date.setPersianDate(yearPicker.value, monthPicker.value, dayPicker.value)
                selected = true
                listener?.onDateSelected(date)
                dialog.dismiss()
            })
            addView(button(negativeText) { dialog.dismiss() })
            if (todayVisible) {
                addView(button(todayText) {
                    val today = PersianCalendar()
                    yearPicker.value = today.persianYear
                    monthPicker.value = today.persianMonth
                    update()
                    dayPicker.value = today.persianDay
                    update()
                })
            }
        }

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(8), dp(8), dp(8), dp(8))
            addView(title)
            addView(pickers)
            addView(buttons)
        }
        dialog.setContentView(root)
        dialog.window?.setBackgroundDrawable(ColorDrawable(backgroundColor))
        if (showInBottomSheet) {
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.setOnDismissListener { if (!selected) listener?.onDismissed() }
        dialog.show()
    }

    /** A flat text button in the action colour and font. */
    private fun button(text: String, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        textSize = 16f
        setTextColor(actionTextColor)
        setTypeface(typeface)
        setPadding(dp(16), dp(12), dp(16), dp(12))
        setOnClickListener { onClick() }
    }

    private fun dp(value: Int) = (value * context.resources.displayMetrics.density).toInt()
}
