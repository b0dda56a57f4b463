/*
 * Every call delegates to ThreadLocalRandom.current(), so each thread draws from its own generator
 * and this object keeps no state.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

/**
 * A [RandomSource] that internally behaves like a [ThreadLocalRandom] instance.
 *
 * See [ThreadLocalRandom] for details.
 */
public class ThreadLocalRandomSource : RandomSource() {
    /**
     * The returned Random belongs to the calling thread and should not be cached for use on other
     * threads.
     */
    override val random: Random get() = ThreadLocalRandom.current()
    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
    override fun nextLong(until: Long): Long = ThreadLocalRandom.current().nextLong(until)
    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
}
