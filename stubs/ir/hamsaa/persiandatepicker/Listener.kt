// Stand-in for the PersianDatePicker library (ir.hamsaa.persiandatepicker), which no package
// registry serves; written from this app's calls.
package ir.hamsaa.persiandatepicker

import ir.hamsaa.persiandatepicker.util.PersianCalendar

/**
 * Told what happened to a [PersianDatePickerDialog].
 */
interface Listener {

    /** The user confirmed [persianCalendar] as the picked date. */
    fun onDateSelected(persianCalendar: PersianCalendar)

    /** The dialog closed without a date being picked. */
    fun onDismissed()
}
