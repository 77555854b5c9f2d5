/*
 * Callback for a tag being selected or deselected, giving the new state and the tag view.
 */
package unnamed

import com.quadetec.sticker.commonui.widget.SelectableTagView

interface TagSelectListener {
    fun onTagSelected(isSelected: Boolean, tagView: SelectableTagView)
}
