// Stand-in for the PersianDatePicker library (ir.hamsaa.persiandatepicker), which no package
// registry serves; written from this app's calls.
package ir.hamsaa.persiandatepicker.util

import android.icu.util.TimeZone
import android.icu.util.ULocale

import java.util.GregorianCalendar

import android.icu.util.Calendar as IcuCalendar

/**
 * A Gregorian calendar that also reads and sets its instant as a Persian (Solar Hijri) date.
 * The Calendar fields (YEAR, MONTH, HOUR_OF_DAY...) stay Gregorian; the persian* members give the
 * Persian date of the same instant, with a one-based month (1 is Farvardin) as the app shows it.
 * The conversion is left to the Persian calendar of android.icu.
 */
class PersianCalendar : GregorianCalendar() {

    /** Persian year of this instant, e.g. 1403. */
    val persianYear: Int
        get() = toPersian().get(IcuCalendar.YEAR)

    /** Persian month of this instant, one-based (1..12). */
    val persianMonth: Int
        get() = toPersian().get(IcuCalendar.MONTH) + 1

    /** Persian day of the month of this instant. */
    val persianDay: Int
        get() = toPersian().get(IcuCalendar.DAY_OF_MONTH)

    /**
     * Moves this calendar to the Persian date [year]/[month]/[day] (month one-based), keeping the
     * time of day.
     */
    fun setPersianDate(year: Int, month: Int, day: Int) {
        val persian = toPersian()
        persian.set(year, month - 1, day)
        timeInMillis = persian.timeInMillis
    }

    /**
     * An ICU Persian calendar on the same instant and time zone, so both agree on the day.
     */
    private fun toPersian(): IcuCalendar {
        val persian = IcuCalendar.getInstance(TimeZone.getTimeZone(timeZone.id), PERSIAN)
        persian.timeInMillis = timeInMillis
        return persian
    }

    companion object {
        private val PERSIAN = ULocale("@calendar=persian")

        /**
         * Number of days in the Persian month [month] (one-based) of [year], which the picker
         * needs for its day range.
         */
        fun daysInPersianMonth(year: Int, month: Int): Int {
            val persian = IcuCalendar.getInstance(PERSIAN)
            persian.clear()
            persian.set(year, month - 1, 1)
            return persian.getActualMaximum(IcuCalendar.DAY_OF_MONTH)
        }
    }
}
