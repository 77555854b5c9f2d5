/*
 * Gives every grid item that does not fill a whole row half of the horizontal and vertical spacing
 * on each side, so two neighbours together leave one full gap. Items spanning every column, and
 * layouts other than GridLayoutManager, get no extra offsets here.
 */
package unnamed

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(private val spacingHorizontal : Int, private val spacingVertical: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager is GridLayoutManager) {
            val count = (parent.layoutManager as GridLayoutManager).itemCount
            var spanCount = (parent.layoutManager as GridLayoutManager).spanCount
            val layoutManager = (parent.layoutManager as GridLayoutManager)
            val lookup = layoutManager.spanSizeLookup
            val position = parent.getChildAdapterPosition(view)
            val span = lookup.getSpanSize(position)

            // Full-width items such as headers keep the offsets passed in and get no spacing.
            if (span == spanCount) return
            outRect.top = spacingVertical / 2
            val fault = count / spanCount
            val faultCount = fault * spanCount
            var layoutCount: Int
            if (fault - faultCount == 0) {
                spanCount--
                outRect.bottom = if (position <= count / spanCount) {
                    spacingVertical / 2
                } else {
                    0
                }
            } else {
                layoutCount = faultCount
                outRect.bottom = if (position <= layoutCount) {
                    spacingVertical / 2
                } else {
                    0
                }
            }

            // With spacingHorizontal 16 and spacingVertical 12, each item gets 8 left and right
            // and 6 top and bottom. Two columns side by side end up 16 apart, while the grid's
            // outer edges get only 8 and 6.
            outRect.bottom = spacingVertical / 2
            outRect.left = spacingHorizontal / 2
            outRect.right = spacingHorizontal / 2

        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }
}
