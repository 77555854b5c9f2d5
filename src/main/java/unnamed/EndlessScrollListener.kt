/*
 * onScrolled calls onLoadMore on a downward scroll that can go no further down. Any upward scroll
 * calls onRefresh, which does nothing unless overridden.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when a downward scroll reaches the end of the list, and lets a shown retry footer reset
 * when the list is scrolled back up.
 */
abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {

    abstract fun onLoadMore()

    open fun onRefresh() {
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // canScrollVertically(1) is false once the list's end is on screen.
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onLoadMore()
        } else if (dy < 0) {
            onRefresh()
        }
    }
}
