/*
 * Runnable that, holding the lock on u.b.j, passes a copy of the table names in v to b on each
 * entry's value, skipping every entry whose key is an o_2.a.
 */
package androidx.room

import java.util.Arrays

class p_2(
    val u: o_2,
    val v: Array<String>
) : Runnable {
    override fun run() {
        val tracker = u.b
        val tables = v
        val clonedNames = Arrays.copyOf(tables, tables.size)

        synchronized(tracker.j) {
            val entries = tracker.j
            val it = entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                val observer = entry.key
                val wrapper = entry.value

                if (observer !is o_2.a) {
                    wrapper.b(clonedNames)
                }
            }
        }
    }
}
