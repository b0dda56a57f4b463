/*
 * Runnable that picks its branch by u; any value other than 0 casts v to IntroActivity and calls
 * continueIntro() on it.
 */
package androidx.room

import com.vallavo.main.IntroActivity

class q_2(val u: Int, val v: Any) : Runnable {
    override fun run() {
        when(u) {
            0 -> {
                val callback = v as u_2
                throw NullPointerException()
            }
            else -> {
                val t = v as IntroActivity
                t.continueIntro()
            }
        }
    }
}
