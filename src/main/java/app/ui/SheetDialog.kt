/*
 * Declares a bottom sheet dialog that inherits all its behavior unchanged from BottomSheetDialog.
 */
package app.ui

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

@Suppress("ABSTRACT_MEMBER_NOT_IMPLEMENTED")
class SheetDialog(context: Context) : BottomSheetDialog(context)
