/*
 * Shows a bottom sheet dialog styled with R.style.BottomSheetDialogTheme, so callers only pass a
 * context.
 */
package app.dialog

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.vallavo.R

@Suppress("ABSTRACT_MEMBER_NOT_IMPLEMENTED")
class ThemedDialog(context: Context) : BottomSheetDialog(
    context, R.style.BottomSheetDialogTheme
)
