/*
 * Runnable whose branch is picked by u; any value other than 0 casts v to SideSheetBehavior.b_2,
 * clears b.b, and calls b.a(b.a) while the behaviour's drag helper is non-null and
 * continueSettling() returns true. Otherwise it calls s(b.a) on the behaviour, but only when h
 * equals 2.
 */
package androidx.room

import com.google.android.material.sidesheet.SideSheetBehavior

class x(val u: Int, val v: Any) : Runnable {
    override fun run() {
        when(u) {
            0 -> {
                val callback = v as y_2
                throw NullPointerException()
            }
            else -> {
            val b = v as SideSheetBehavior.b_2
            b.b = false
            val dragHelper = b.`this$0`.i

            if (dragHelper != null && dragHelper.continueSettling()) {
                b.a(b.a)
            } else {
                val behavior = b.`this$0`
                if (behavior.h == 2) {
                    behavior.s(b.a)
                }
            }
        }
        }
    }

}
