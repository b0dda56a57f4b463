/*
 * Runnable that picks its branch by u; any value other than 0 casts v, w and x to retrofit2 types
 * and reports a finished call to the callback w.
 */
package androidx.room

import java.io.IOException
import sqlite.Query

class r_2(val v: Any, val w: Any, val x: Any, val u: Int) :
    Runnable {
    override fun run() {
        when (u) {
            0 -> {
                val t = v as u_2
                val query = w as Query
                val queryInterceptorProgram = x as v_2
                query.getSql()
                throw NullPointerException()
            }
            else -> {
                val t0 = v as retrofit2.h.a_2.a
                val call = w as retrofit2.d_2
                val response = x as retrofit2.v_2
                val apiCall = t0.`this$0`
                val canceled = apiCall.v.R()

                // When apiCall.v.R() is true, the callback's a receives an IOException with the
                // message "Canceled" and the response is not passed on; otherwise b receives the
                // response.
                if (canceled) {
                    call.a(apiCall, IOException("Canceled"))
                } else {
                    call.b(apiCall, response)
                }
            }
        }
    }
}
