package app.dialog

import android.content.Context
import d.d.b.e.i.d_2

/**
 * Every instance uses R.style.BottomSheetDialogTheme, and callers cannot supply another theme.
 */
class ThemedDialog(context: Context) : d_2(
    context, R.style.BottomSheetDialogTheme
)
