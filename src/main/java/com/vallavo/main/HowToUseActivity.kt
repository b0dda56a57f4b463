/*
 * Shows a nine-page how-to pager, where each page pairs a drawable with a text that can carry
 * typeface spans. onCreate fills two lists that share the same index, imageIds and pageTexts, and
 * then attaches a PageAdapter that reads both by page position. The language stored in the user
 * store picks between the styled and the plain text loader. The tab strip is wired to the pager
 * only as a position indicator: its listeners are cleared and its touchable views disabled. Both
 * loaders must run before the adapter is set, because the adapter reads the lateinit lists on
 * every page it builds.
 */
package com.vallavo.main

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.vallavo.base.BaseActivity
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.utils.CustomTypefaceSpan
import androidx.core.content.res.ResourcesCompat
import app.preset.listeners.HowToUseOpenLightroomClick
import androidx.viewpager.widget.PagerAdapter
import java.util.ArrayList

class HowToUseActivity : BaseActivity() {

    /**
     * Holds the page most recently inflated by instantiateItem. Each new page overwrites it, so it
     * only stays valid for the call that set it.
     */
    lateinit var pageView: View
    lateinit var adapter: PageAdapter
    /**
     * Nine drawable ids. Index i belongs to pager position i, the same as pageTexts.
     */
    lateinit var imageIds: ArrayList<Int>
    /**
     * Nine page texts, index-aligned with imageIds. They are filled by loadStyledPageTexts or
     * loadPlainPageTexts.
     */
    lateinit var pageTexts: ArrayList<Spannable>
    /**
     * Lookup cache for findCachedView, keyed by view id. Only non-null results are stored.
     */
    val viewCache = mutableMapOf<Int, View?>()

    // Looks a view up once and keeps it for later calls with the same id.
    fun findCachedView(id: Int): View? {
        // A miss calls findViewById again. An id that is not in the layout is looked up afresh on
        // every call and returns null each time.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            } else {
                return null
            }
        }
        return view
    }

    /**
     * Enabled from construction. Pressing back finishes the activity and does not step back
     * through pages.
     */
    val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_to_use)

        // Registering with this activity as lifecycle owner ties the callback to the activity's
        // lifecycle.
        onBackPressedDispatcher.addCallback(this, backCallback)

        // If any loader or the adapter setup throws, the stack trace is printed and the pager is
        // left without an adapter. The tab setup below still runs.
        try {
            loadImageIds()
            // Only an exact, case-sensitive match with the english string resource selects the
            // styled texts. Every other value selects the plain texts.
            if (getUserStore().getString("DEFAULT_LANGUAGE_NAME").equals(getString(R.string.english), ignoreCase = false)) {
                loadStyledPageTexts()
            } else {
                loadPlainPageTexts()
            }
            // The lists must already be filled here, because the adapter indexes into them for
            // each page.
            adapter = PageAdapter(activity)
            (findCachedView(R.id.viewPager) as ViewPager).adapter = adapter

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        (findCachedView(R.id.tab_layout) as TabLayout).setupWithViewPager(
            findCachedView(R.id.viewPager) as ViewPager?,
            false
        )
        (findCachedView(R.id.tab_layout) as TabLayout).clearOnTabSelectedListeners()
        // With the listeners cleared, a tab tap no longer moves the pager, and disabling the
        // touchables stops taps entirely. The tabs then only mirror the pager position.
        for (view in (findCachedView(R.id.tab_layout) as TabLayout).touchables) {
            view.isEnabled = false
        }

        (findCachedView(R.id.toolbar) as Toolbar).findViewById<ConstraintLayout>(R.id.back).setOnClickListener(
            HowToUseClickListener(
                this
            )
        )
    }

    override fun onPause() {
        // Asks the application to run its collection before the base pause handling.
        MyApplication.instance.runGarbageCollection()
        super.onPause()
    }

    /**
     * Adds nine drawables in page order. Reordering them reorders the pages' images.
     */
    fun loadImageIds() {
        imageIds = ArrayList()
        imageIds.clear()
        imageIds.add(R.drawable.how_to_use_01)
        imageIds.add(R.drawable.how_to_use_02)
        imageIds.add(R.drawable.how_to_use_03)
        imageIds.add(R.drawable.how_to_use_04)
        imageIds.add(R.drawable.how_to_use_05)
        imageIds.add(R.drawable.how_to_use_06)
        imageIds.add(R.drawable.how_to_use_07)
        imageIds.add(R.drawable.how_to_use_08)
        imageIds.add(R.drawable.how_to_use_09)
    }

    /**
     * Builds the nine page texts. On pages 1, 3, 4, 6 and 7 the first occurrence of a key string
     * resource gets the medium Montserrat typeface. The other pages are plain.
     */
    fun loadStyledPageTexts() {

        pageTexts = ArrayList()
        pageTexts.clear()

        // Loaded once and shared by every span below. The `!!` on pages 1, 3 and 4 throws if no
        // font is returned, and the try in onCreate catches it.
        val montserratMediumTypeFace = ResourcesCompat.getFont(activity, R.font.montserrat_medium)
        // page 0.
        var spanStartIndex: Int?
        var spanEndIndex: Int?
        var spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_00a))
        pageTexts.add(spanStringBuilder)

        // page 1.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_01a))
        // indexOf returns -1 when the key string is absent, and the check below then skips the
        // span.
        spanStartIndex = MyApplication.instance.context?.getString(R.string.connection)?.let { spanStringBuilder.indexOf(it) }
        // Despite its name, this holds the key's length, and the span end is start plus length.
        // For example, a key 10 characters long found at index 4 gives a span over [4, 14).
        spanEndIndex = MyApplication.instance.context?.getString(R.string.connection)?.length
        if (spanStartIndex != null && spanStartIndex >= 0) {
            // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end is included in the
            // span, while text inserted at its start is not.
            spanStringBuilder.setSpan(
                CustomTypefaceSpan(MyApplication.instance.context!!.getString(R.string.connection), montserratMediumTypeFace!!),
                spanStartIndex,
                spanStartIndex + spanEndIndex!!,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        pageTexts.add(spanStringBuilder)

        // page 2.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_02a))
        pageTexts.add(spanStringBuilder)

        // page 3.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_03a))
        // Same lookup and span pattern as page 1, using the company_name resource as the key.
        spanStartIndex = MyApplication.instance.context?.getString(R.string.company_name)?.let { spanStringBuilder.indexOf(it) }
        spanEndIndex = MyApplication.instance.context?.getString(R.string.company_name)?.length
        if (spanStartIndex != null && spanStartIndex >= 0) {
            spanStringBuilder.setSpan(
                CustomTypefaceSpan(MyApplication.instance.context?.getString(R.string.company_name), montserratMediumTypeFace!!),
                spanStartIndex,
                spanStartIndex + spanEndIndex!!,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        pageTexts.add(spanStringBuilder)

        // page 4.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_04a))
        spanStartIndex = MyApplication.instance.context?.getString(R.string.phone_number)?.let { spanStringBuilder.indexOf(it) }
        spanEndIndex = MyApplication.instance.context?.getString(R.string.phone_number)?.length
        if (spanStartIndex != null && spanStartIndex >= 0) {
            spanStringBuilder.setSpan(
                CustomTypefaceSpan(MyApplication.instance.context!!.getString(R.string.phone_number), montserratMediumTypeFace!!),
                spanStartIndex,
                spanStartIndex + spanEndIndex!!,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        pageTexts.add(spanStringBuilder)

        // page 5.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_05a))
        pageTexts.add(spanStringBuilder)

        // page 6.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_06a))
        spanStartIndex = MyApplication.instance.context?.getString(R.string.invoice_count)?.let { spanStringBuilder.indexOf(it) }
        spanEndIndex = MyApplication.instance.context?.getString(R.string.invoice_count)?.length
        if (spanStartIndex != null && spanStartIndex >= 0) {
            // Pages 6 and 7 build the span through a safe call on the typeface instead of the `!!`
            // used on earlier pages.
            spanStringBuilder.setSpan(
                montserratMediumTypeFace?.let { CustomTypefaceSpan(MyApplication.instance.context?.getString(R.string.invoice_count), it) },
                spanStartIndex,
                spanStartIndex + spanEndIndex!!,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        pageTexts.add(spanStringBuilder)

        // page 7.
        val text7 = MyApplication.instance.context?.getString(R.string.how_to_use_07a)
        spanStringBuilder = SpannableStringBuilder(text7)
        spanStartIndex = MyApplication.instance.context?.getString(R.string.bold_note_7)?.let { spanStringBuilder.indexOf(it) }
        // Here the length is read with `!!` on the context, so it does not become nullable like
        // the lengths on earlier pages.
        spanEndIndex = MyApplication.instance.context!!.getString(R.string.bold_note_7).length
        if (spanStartIndex != null && spanStartIndex >= 0) {
            spanStringBuilder.setSpan(
                montserratMediumTypeFace?.let { CustomTypefaceSpan(MyApplication.instance.context?.getString(R.string.bold_note_7), it) },
                spanStartIndex,
                spanStartIndex + spanEndIndex,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        pageTexts.add(spanStringBuilder)

        // page 8.
        val text8 = MyApplication.instance.context?.getString(R.string.how_to_use_08a)
        spanStringBuilder = SpannableStringBuilder(text8)
        pageTexts.add(spanStringBuilder)
    }

    /**
     * Builds the same nine pages in the same order without any spans. The texts must stay
     * index-aligned with imageIds.
     */
    fun loadPlainPageTexts() {
        pageTexts = ArrayList()
        pageTexts.clear()

        ResourcesCompat.getFont(activity, R.font.montserrat_medium)

        // page 0.
        var spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_00a))
        pageTexts.add(spanStringBuilder)

        // page 1.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_01a))
        pageTexts.add(spanStringBuilder)

        // page 2.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_02a))
        pageTexts.add(spanStringBuilder)

        // page 3.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_03a))
        pageTexts.add(spanStringBuilder)

        // page 4.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_04a))
        pageTexts.add(spanStringBuilder)

        // page 5.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_05a))
        pageTexts.add(spanStringBuilder)

        // page 6.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_06a))
        pageTexts.add(spanStringBuilder)

        // page 7.
        spanStringBuilder = SpannableStringBuilder(MyApplication.instance.context?.getString(R.string.how_to_use_07a))
        pageTexts.add(spanStringBuilder)

        // page 8.
        val text8 = MyApplication.instance.context?.getString(R.string.how_to_use_08a)
        spanStringBuilder = SpannableStringBuilder(text8)

        pageTexts.add(spanStringBuilder)
    }

    /**
     * Stores the freshly inflated page so that instantiateItem can fill it through pageView.
     */
    fun setView(view: View) {
        pageView = view
    }

    /**
     * An inner class, so it can reach the activity's lists and pageView.
     */
    inner class PageAdapter(context: AppCompatActivity) : PagerAdapter() {

        val activity: Activity = context

        override fun getCount(): Int {
            // Must match the nine entries in imageIds and pageTexts. A higher count makes the list
            // lookup throw, which the try in instantiateItem catches, leaving that page unfilled.
            return 9
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The object that instantiateItem returns is the page view itself, so identity is
            // enough to compare.
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, i: Int): Any {

            // Inflating with attachToRoot false means the view is added to the container
            // explicitly further down.
            setView(LayoutInflater.from(activity).inflate(R.layout.view_how_to_use, container, false))

            try {

                // The image, text and page number all come from position i. The displayed number
                // is one-based, so position 0 shows "1".
                pageView.findViewById<AppCompatImageView>(R.id.image).setImageResource(imageIds[i])

                pageView.findViewById<AppCompatTextView>(R.id.text1).text = pageTexts[i]

                pageView.findViewById<AppCompatTextView>(R.id.page_no).text = (i + 1).toString()

                pageView.findViewById<RelativeLayout>(R.id.image_layout).setOnClickListener(
                    HowToUseOpenLightroomClick(
                        this@HowToUseActivity
                    )
                )

                // Only the first page shows image_layout, whose click opens the Lightroom handler.
                // Each branch also sets its own dimension ratio string on the image through a
                // cloned ConstraintSet.
                if (i == 0) {
                    pageView.findViewById<RelativeLayout>(R.id.image_layout).visibility = View.VISIBLE
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(pageView.findViewById<ConstraintLayout>(R.id.main_layout))
                    constraintSet.setDimensionRatio(pageView.findViewById<AppCompatImageView>(R.id.image).getId(), "H, 1:0.67")
                    constraintSet.applyTo(pageView.findViewById<ConstraintLayout>(R.id.main_layout))
                } else {
                    pageView.findViewById<RelativeLayout>(R.id.image_layout).visibility = View.GONE
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(pageView.findViewById<ConstraintLayout>(R.id.main_layout))
                    constraintSet.setDimensionRatio(pageView.findViewById<AppCompatImageView>(R.id.image).getId(), "H, 1:1.133333333333333")
                    constraintSet.applyTo(pageView.findViewById<ConstraintLayout>(R.id.main_layout))
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // The page is added to the container even if filling it failed, so the pager always
            // receives a view.
            container.addView(pageView)
            return pageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast expects the root of view_how_to_use to be a ConstraintLayout and throws for
            // any other root type.
            container.removeView(`object` as ConstraintLayout?)
        }

    }

    companion object {
        private const val START_INDEX = 0
    }
}
