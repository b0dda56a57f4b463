package app.refresh

/**
 * The supertype that Refreshable names; it declares no members of its own.
 */
interface BaseCallback
