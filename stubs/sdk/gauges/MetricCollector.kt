// Stands in for Firebase Performance's gauge collector (not served), as the decompiled
// androidx/room/t_2 names it: Performance monitoring does not run here, so no reading is taken.
package gauges

import com.google.firebase.perf.util.Timer
import java.util.concurrent.ConcurrentLinkedQueue

class MetricCollector {
    val readings = ConcurrentLinkedQueue<Any>()

    fun readMetric(timer: Timer): Any? = null
}
