/*
 * Runs a three-page intro carousel. populateImageList and the string array supply the images and
 * titles that IntroPagerAdapter reads by page index, so both must be set before the adapter is
 * attached. advancePage moves forward and, on the last page, runs MainNavigationTask, which opens
 * MainActivity and finishes this screen. Back steps one page back, or finishes on the first page.
 * The "INTRO_SET" flag is saved as soon as the screen is created.
 */
package com.vallavo.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.preset.listeners.IntroStartClickListener
import app.preset.listeners.PagerPageListener
import com.vallavo.R
import com.vallavo.base.BaseActivity
import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.base.MyApplication

class IntroActivity : BaseActivity() {

    private var imageIds: ArrayList<Int>? = null
    private var titles: Array<String>? = null
    private var pagerAdapter: IntroPagerAdapter? = null
    /**
     * Scrolls back one page with animation whenever the current page is past START_INDEX (0); for
     * example, page 2 goes to page 1. On page 0 the activity finishes.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (findViewById<ViewPager>(R.id.intro_pager).currentItem > START_INDEX) {
                findViewById<ViewPager>(R.id.intro_pager).setCurrentItem(
                    findViewById<ViewPager>(
                        R.id.intro_pager
                    ).currentItem - 1, true
                )
            }
            else {
                finish()
            }
        }
    }

    /**
     * The drawables are added in page order, so index 0 to 2 maps to positions 0 to 2. The list
     * length must match getCount() of 3.
     */
    fun populateImageList() {
        imageIds = ArrayList<Int>()
        imageIds!!.clear()
        imageIds!!.add(R.drawable.intro_img_one)
        imageIds!!.add(R.drawable.intro_img_two)
        imageIds!!.add(R.drawable.intro_img_three)
    }

    fun advancePage() {
        // Index 2 is the last page, since getCount() returns 3, so a forward request there leaves
        // the intro instead of scrolling.
        if (findViewById<ViewPager>(R.id.intro_pager).currentItem == 2) {
            MainNavigationTask().execute()
        } else {
            findViewById<ViewPager>(R.id.intro_pager).setCurrentItem(
                findViewById<ViewPager>(
                    R.id.intro_pager
                ).currentItem + 1, true
            )
        }

    }

    public override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setContentView(R.layout.layout_intro)
        onBackPressedDispatcher.addCallback(this, backCallback)

        try {
            // These steps must run before the adapter is set, because instantiateItem dereferences
            // imageIds and titles with !!. If they are missing, the page still appears, but
            // without an image or a title.
            populateImageList()
            // Titles are indexed by page position, so the array needs at least three entries. A
            // missing entry throws inside instantiateItem, where the error is caught and the title
            // is left empty.
            titles = activity.resources.getStringArray(R.array.intro_slider_titles)
            pagerAdapter = IntroPagerAdapter(activity)
            findViewById<ViewPager>(R.id.intro_pager).adapter = pagerAdapter
            findViewById<ViewPager>(R.id.intro_pager).addOnPageChangeListener(
                PagerPageListener()
            )
            findViewById<ViewPager>(R.id.intro_pager).addOnPageChangeListener(
                EmptyPageChangeListener()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<RelativeLayout>(R.id.button_proceed)
            .setOnClickListener(IntroStartClickListener(this))
        try {
            // Saved on creation, not when the user reaches the end, so leaving the intro early
            // still marks it as set.
            getUserStore().putBoolean("INTRO_SET", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onPause() {
        MyApplication.instance.runGarbageCollection()
        super.onPause()
    }


    /**
     * Does no background work. It only defers the navigation to onPostExecute, which starts
     * MainActivity with NEW_TASK and CLEAR_TOP and then finishes the intro.
     */
    inner class MainNavigationTask : CoroutineAsyncTask<Void, Void, Void?>() {


        public override fun onPreExecute() {
        }

        public override fun doInBackground(vararg voids: Void): Void? {
            return null
        }

        public override fun onPostExecute(result: Void?) {
            startActivity(
                Intent(activity, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
            finish()
        }
    }

    inner class IntroPagerAdapter(context: AppCompatActivity) : PagerAdapter() {
        private val context = context as Activity


        /**
         * Inflates without attaching, then adds the view to the container itself. The returned
         * view is the key object that isViewFromObject compares against.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.item_intro_slider, container, false)
            try {
                itemView.findViewById<AppCompatImageView>(R.id.intro_image)
                    .setImageResource(imageIds!![position])
                itemView.findViewById<AppCompatTextView>(R.id.intro_title)
                    .text = titles!![position]
            } catch (e: Exception) {
                e.printStackTrace()
            }

            container.addView(itemView)

            return itemView
        }

        override fun getCount(): Int {
            return 3
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast requires item_intro_slider's root view to be a ConstraintLayout; any other
            // root would throw ClassCastException here.
            container.removeView(`object` as ConstraintLayout)

        }

    }

    companion object {
        const val START_INDEX = 0
    }
}
