// Stand-in for the RTLIntroSlider library (ali.khaleghi.rtlintroslider), which no package
// registry serves; written from this app's calls.
package ali.khaleghi.rtlintroslider

import ali.khaleghi.rtlintroslider.callback.OnSkipClickListener

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Intro pages that swipe left-to-right or right-to-left, with a skip button and a next button
 * that turns into done on the last page. Skip and done both tell the skip listeners.
 * The views are built in code, so the view needs no resources of its own.
 */
class RTLIntroSlider(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** One page as added: texts, their colour, the page colour and a drawable resource. */
    private class Page(val title: String, val text: String, val textColor: Int,
                       val backgroundColor: Int, val imageRes: Int)

    private val pages = ArrayList<Page>()
    private val skipListeners = ArrayList<OnSkipClickListener>()
    private var typeface: Typeface? = null

    private val pager = ViewPager2(context)
    private val skipButton = barButton(SKIP)
    private val nextButton = barButton(NEXT)
    private val adapter = PageAdapter()

    init {
        pager.adapter = adapter
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(skipButton)
            addView(View(context), LinearLayout.LayoutParams(0, 0, 1f))
            addView(nextButton)
        }
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

        skipButton.setOnClickListener { notifySkip() }
        nextButton.setOnClickListener {
            if (pager.currentItem >= pages.size - 1) notifySkip() else pager.currentItem = pager.currentItem + 1
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = updateButtons()
        })
    }

    /** Appends a page; pages show in the order they are added. */
    fun addPage(title: String, text: String, textColor: Int, backgroundColor: Int, imageRes: Int) {
        pages.add(Page(title, text, textColor, backgroundColor, imageRes))
        adapter.notifyItemInserted(pages.size - 1)
        updateButtons()
    }

    /**
     * Right-to-left puts the first page at the right, so the next page comes in from the left;
     * the button bar mirrors as well.
     */
    fun setRtl(rtl: Boolean) {
        layoutDirection = if (rtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    /** Font of the page texts and the buttons. */
    fun setTypeface(typeface: Typeface) {
        this.typeface = typeface
        skipButton.typeface = typeface
        nextButton.typeface = typeface
        adapter.notifyDataSetChanged()
    }

    fun addOnSkipClickListener(listener: OnSkipClickListener) {
        skipListeners.add(listener)
    }

    private fun notifySkip() {
        for (listener in ArrayList(skipListeners)) listener.onSkipClicked()
    }

    /** The next button reads done on the last page; both buttons take the page's text colour. */
    private fun updateButtons() {
        val position = pager.currentItem
        nextButton.text = if (position >= pages.size - 1) DONE else NEXT
        pages.getOrNull(position)?.let {
            skipButton.setTextColor(it.textColor)
            nextButton.setTextColor(it.textColor)
        }
    }

    private fun barButton(text: String) = TextView(context).apply {
        this.text = text
        textSize = 16f
        setPadding(dp(24), dp(16), dp(24), dp(16))
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    private class PageHolder(val root: LinearLayout, val image: ImageView,
                             val title: TextView, val text: TextView) : RecyclerView.ViewHolder(root)

    /** Builds each page as image, title and text centred on the page colour. */
    private inner class PageAdapter : RecyclerView.Adapter<PageHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val context = parent.context
            val image = ImageView(context)
            val title = TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 22f
                setPadding(0, dp(24), 0, dp(8))
            }
            val text = TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 16f
            }
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // ViewPager2 requires pages that fill it; the bottom padding keeps text clear of the bar.
                layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setPadding(dp(32), dp(32), dp(32), dp(72))
                addView(image, LinearLayout.LayoutParams(dp(160), dp(160)))
                addView(title)
                addView(text)
            }
            return PageHolder(root, image, title, text)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val page = pages[position]
            holder.root.setBackgroundColor(page.backgroundColor)
            holder.image.setImageResource(page.imageRes)
            holder.title.text = page.title
            holder.title.setTextColor(page.textColor)
            holder.title.setTypeface(typeface, Typeface.BOLD)
            holder.text.text = page.text
            holder.text.setTextColor(page.textColor)
            holder.text.typeface = typeface
        }

        override fun getItemCount() = pages.size
    }

    private companion object {
        const val SKIP = "Skip"
        const val NEXT = "Next"
        const val DONE = "Done"
    }
}
