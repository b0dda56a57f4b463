/*
 * Runs one of four jobs on its target, chosen by taskType. These are a call on a g_2, ad-reload
 * handling for a FavoriteFragment or a PresetDetailActivity, or, for any other value, the cleanup
 * loop of a ConnectionPool. The cleanup loop scans the pool under its monitor and evicts the
 * longest-idle connection when it has reached the keep-alive time or when idle connections exceed
 * the limit. Otherwise it sleeps until the next connection could expire, and it returns only when
 * the pool holds no connections, after clearing cleanupRunning.
 */
package com.google.android.material.checkbox

import app.ui2.FavoriteFragment
import com.google.android.material.textfield.g_2
import com.vallavo.base.MyApplication
import com.vallavo.main.PresetDetailActivity
import java.util.concurrent.ThreadPoolExecutor
import netutil.IoUtils
import pool.ConnectionPool
import pool.PooledConnection

/**
 * target is cast without a check to the type its branch expects, so a mismatched taskType and
 * target throws ClassCastException.
 */
class a_2(val taskType: Int, val target: Any?) : Runnable {

    override fun run() {
        when (taskType) {
            1 -> {
                val typeFace = target as g_2
                typeFace.t(true)
            }

            2 -> {
                val favoriteFragment = target as FavoriteFragment
                val instance = MyApplication.instance
                // The stale ad is cleared, a new load is started, and the progress dialog is
                // dismissed only when the unlock ad is not already loaded.
                if (!MyApplication.InstanceHolder.getInstance().appHelper!!.unlockAdLoaded) {
                    MyApplication.InstanceHolder.getInstance().appHelper!!.unlockAd = null
                    // R.string.admob_unlock_preset_full_id
                    MyApplication.InstanceHolder.getInstance().appHelper!!.loadUnlockAd(favoriteFragment.getString(2131951649))
                    favoriteFragment.dismissProgressDialog()
                }
            }

            3 -> {
                val presetDetailActivity = target as PresetDetailActivity
                val instance2 = MyApplication.instance
                // Unlike the favorite branch, this one dismisses progress and opens the preset
                // whether or not the detail ad needed reloading.
                if (!MyApplication.InstanceHolder.getInstance().appHelper!!.detailAdLoaded) {
                    MyApplication.InstanceHolder.getInstance().appHelper!!.detailAd = null
                    MyApplication.InstanceHolder.getInstance().appHelper!!.loadDetailAd()
                }
                presetDetailActivity.dismissProgress()
                // Both selections must be set before this runs, because !! throws
                // NullPointerException if either is null.
                val innerData = presetDetailActivity.selectedData!!
                val position = presetDetailActivity.selectedPosition!!
                presetDetailActivity.openPreset(innerData, position)
            }

            else -> {
                val pool = target as ConnectionPool
                val executor: ThreadPoolExecutor = ConnectionPool.executor
                while (true) {
                    val nanoTime = System.nanoTime()
                    // Starting at Long.MIN_VALUE means the first idle connection always wins the
                    // comparison.
                    var longestIdleDuration = Long.MIN_VALUE
                    var longestIdle: PooledConnection? = null
                    var evict = false
                    var waitNanos = 0L
                    synchronized(pool) {
                        var idleCount = 0
                        var inUseCount = 0
                        for (connection in pool.connections) {
                            // A connection with a positive allocation count at this scan's
                            // timestamp counts as in use, and any other connection counts as idle.
                            val allocations = pool.countAllocations(connection, nanoTime)
                            if (allocations > 0) {
                                inUseCount++
                            } else {
                                idleCount++
                                val idleDuration = nanoTime.minus(connection.idleAtNanos)
                                if (idleDuration > longestIdleDuration) {
                                    longestIdle = connection
                                    longestIdleDuration = idleDuration
                                }
                            }
                        }
                        val keepAlive = pool.keepAliveDurationNs
                        // For example, with keepAlive at 300 s, a longest idle time of 120 s and
                        // idle connections within the limit, the wait is 180 s, the moment that
                        // connection would expire. With no idle connections but some in use, the
                        // wait is a full keepAlive. With no connections at all, cleanup is marked
                        // stopped and -1 signals exit.
                        if (longestIdleDuration < keepAlive && idleCount <= pool.maxIdleConnections) {
                            if (idleCount > 0) {
                                waitNanos = keepAlive - longestIdleDuration
                            } else {
                                if (inUseCount <= 0) {
                                    pool.cleanupRunning = false
                                    waitNanos = -1L
                                } else {
                                    waitNanos = keepAlive
                                }
                            }
                        } else {
                            // This is reached only when at least one connection is idle, so
                            // longestIdle is not null. That connection is removed because it has
                            // reached keepAlive or because too many connections are idle.
                            pool.connections.remove(longestIdle)
                            evict = true
                        }
                    }
                    if (evict) {
                        // The evicted connection is closed outside the lock
                        IoUtils.closeQuietly(longestIdle!!.socket)
                        // After an eviction the scan reruns at once, since another connection may
                        // also need removing.
                        waitNanos = 0L
                    }
                    if (waitNanos == -1L) {
                        return
                    }
                    if (waitNanos <= 0L) {
                        continue
                    }
                    // For example, 1,500,000,500 ns splits into 1500 ms and 500 remaining ns, the
                    // two arguments Object.wait(long, int) takes.
                    val waitMillis = waitNanos / 1000000
                    val remainingNanos = (waitNanos - 1000000L * waitMillis).toInt()
                    // Waiting on the pool's monitor releases it, so a notify on the pool can wake
                    // the loop early. An interrupt simply starts the next scan.
                    synchronized(pool) {
                        try {
                            (pool as java.lang.Object).wait(waitMillis, remainingNanos)
                        } catch (e: InterruptedException) {
                            // Ignored
                        }
                    }
                }
            }
        }
    }
}
