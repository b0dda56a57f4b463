/*
 * Carries one deferred call. Kind 0 tells a JobInfoSchedulerService that its job is done, and any
 * other kind asks an AdManager to load the placement named by argument.
 */
package app.callbacks

import android.app.job.JobParameters
import ads.AdManager
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

class JobFinisher(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val service = target as JobInfoSchedulerService
                // Parameters may be null, and passing false to jobFinished tells the scheduler not
                // to reschedule the job.
                val parameters = argument as JobParameters?
                service.jobFinished(parameters, false)
            }
            else -> {
                val manager = target as AdManager
                val placement = argument as String
                manager.loadAd(placement)
            }
        }
    }
}
