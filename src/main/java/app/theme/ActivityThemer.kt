/*
 * Resolves theme attributes on an activity and can switch its theme. attachState swaps in a new
 * state and registers an ActivityThemeListener on the content view, which holds back drawing while
 * that state reports ready and then removes itself.
 */
package app.theme

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import themedefaults.DefaultThemeState
import themestate.ThemeStateImpl

open class ActivityThemer(
    val activity: Activity
) {

    var state: ThemeState = DefaultThemeState()

    open fun applyUiThemes() {
        // One TypedValue is reused, so each resolveAttribute call overwrites the previous result.
        val tv = TypedValue()
        val theme = activity.theme

        theme.resolveAttribute(2130969854, tv, true)
        if (theme.resolveAttribute(2130969852, tv, true)) {
            theme.getDrawable(tv.resourceId)
        }

        theme.resolveAttribute(2130969592, tv, true)
        applyThemeOverride(theme, tv)
    }

    open fun attachState(state: ThemeStateImpl) {
        this.state = state

        val contentView =
                activity.findViewById<View>(android.R.id.content)

        contentView.viewTreeObserver
            .addOnPreDrawListener(ActivityThemeListener(this, contentView))
    }

    // Switches the activity to the theme referenced by the attribute, if one is set
    fun applyThemeOverride(
        theme: Resources.Theme,
        tv: TypedValue
    ) {
        // A zero resourceId means the attribute did not resolve to a resource, so the current
        // theme stays as it is.
        if (theme.resolveAttribute(2130969490, tv, true)) {
            val themeId = tv.resourceId
            if (themeId != 0) {
                activity.setTheme(themeId)
            }
        }
    }
}
