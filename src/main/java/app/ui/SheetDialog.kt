package app.ui

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Subclasses BottomSheetDialog without overriding anything, so it behaves identically.
 */
class SheetDialog(context: Context) : BottomSheetDialog(context)
