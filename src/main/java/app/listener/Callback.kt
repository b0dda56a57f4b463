/*
 * Declares one action, run, which takes no arguments and returns nothing.
 */
package app.listener

interface Callback {
    fun run()
}
