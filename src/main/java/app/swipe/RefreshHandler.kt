package app.swipe

/**
 * Marks the home screen's pull-to-refresh handlers.
 */
interface RefreshHandler
