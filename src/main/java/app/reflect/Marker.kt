package app.reflect

/**
 * Marker interface for annotated elements.
 */
interface Marker : Annotated
