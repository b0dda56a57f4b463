/*
 * Resets each page's rotation, scale, pivot and translation, then shifts two sprite views on pages
 * within one page of the center. Both sprites move by -position times half the page width: on a
 * 1080-pixel page at position 0.5, each moves by -270 pixels while the page itself stays in place.
 */
package app.transform

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.vallavo.R.id

class ParallaxPageTransformer(first: Int, second: Int) : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.run {
            rotationX = 0f
            rotationY = 0f
            rotation = 0f
            scaleX = 1f
            scaleY = 1f
            pivotX = 0f
            pivotY = 0f
            translationY = 0f
            translationX = 0f
            alpha = if (position > -1f && position < 1f) 1f else 0f
        }
        when {
            position >= -1 && position <= 1 -> {
                // Every page must contain both ids; a missing one makes findViewById return null,
                // and the assignment below throws.
                val backgroundSprite = page.findViewById<View>(id.backgroundSprite_1)
                val foregroundSprite = page.findViewById<View>(id.foregroundSprite_1)
                backgroundSprite.translationX = -position * page.width / 2
                foregroundSprite.translationX = -position * page.width / 2
            }
            else -> {
                page.alpha = 1f
            }
        }
    }
}
