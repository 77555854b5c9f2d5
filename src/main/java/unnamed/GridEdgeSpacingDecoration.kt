/*
 * Item decoration for a StaggeredGridLayoutManager list that puts spacing on the right and bottom
 * of every item and on the left of items in the first column. With spacing 8 and two columns,
 * column 0 gets left 8 and right 8 and column 1 gets left 0 and right 8, so the gap between
 * columns and both outer edges are all 8.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridEdgeSpacingDecoration(private val spacing: Int): RecyclerView.ItemDecoration(){

    private val includeEdge = false

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Both casts assume a StaggeredGridLayoutManager; any other layout manager makes them
        // throw ClassCastException.
        val layoutManager = parent.layoutManager as StaggeredGridLayoutManager
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanCount = layoutManager.spanCount
        // spanIndex is the column the item sits in, not its adapter position.
        val itemPosition = layoutParams.spanIndex
        val position = parent.getChildAdapterPosition(view)
        if (itemPosition == 0){
            outRect.left = spacing
        }
        if (includeEdge) {
            if (position < spanCount){
                outRect.top = spacing
            }
        }

        // Bottom spacing on every item forms the gap between rows and below the last row.
        outRect.bottom = spacing
        outRect.right = spacing

    }
}
