package app.callbacks

/**
 * Asked by a paged list for its next page.
 */
interface LoadMoreCallback {
    fun onLoadMore()
}
