// Stand-in for the RTLIntroSlider library (ali.khaleghi.rtlintroslider), which no package
// registry serves; written from this app's calls.
package ali.khaleghi.rtlintroslider.callback

/**
 * Told when the user leaves the intro, by skip or by done on the last page.
 */
interface OnSkipClickListener {
    fun onSkipClicked()
}
