package formatting

import kotlin.math.roundToInt

object PercentFormatter {
    /** A percentage as a whole number: 24.6 gives "25". */
    fun format(value: Double): String = value.roundToInt().toString()
}
