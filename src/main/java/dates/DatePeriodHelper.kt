package dates

import java.util.Calendar

object DatePeriodHelper {
    /** Sets [field] of [calendar] to [fieldValue] plus the [count] of units ("3" for "P3M"). */
    fun addPeriod(count: String, fieldValue: Int, calendar: Calendar, field: Int) {
        calendar.set(field, fieldValue + count.toInt())
    }
}
