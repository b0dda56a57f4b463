/*
 * Declares a generic callback type whose implementers supply a parameterless refresh action.
 */
package app.refresh

interface Refreshable  <T> : BaseCallback{

    fun refresh()
}
