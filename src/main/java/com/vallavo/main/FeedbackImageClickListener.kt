/*
 * When AppHelper.isClickAllowed2() allows the click, sets the FeedbackActivity's useDefaultSubject
 * flag and swaps the two radio images so the second subject option shows as checked.
 */
package com.vallavo.main

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppHelper
import com.vallavo.R

class FeedbackImageClickListener(
    private val feedbackActivity: FeedbackActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppHelper.isClickAllowed2()) {
            feedbackActivity.useDefaultSubject = true
            feedbackActivity.findViewById<AppCompatImageView>(R.id.first_soj_img)
                .setImageResource(R.drawable.ic_radio_unchecked)
            feedbackActivity.findViewById<AppCompatImageView>(R.id.second_soj_img)
                .setImageResource(R.drawable.ic_radio_checked)
        }
    }
}
