/*
 * Base dialog that inflates a given layout, pins its window to the bottom edge at full width and
 * content height, and reports each creation as a dialog display. Subclasses call super.onCreate
 * first and then reach their views through getDecorView.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/**
 * 从底部弹出的Dialog
 * 弹出后宽度占父布局全屏，高度自适应
 */
open class BottomDialog(context: Context, private val layoutResId: Int): Dialog(context, R.style.BottomDialog) {

    private lateinit var decorView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutInflater.inflate(layoutResId, null))
        window!!.run {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            this@BottomDialog.decorView = this.decorView
        }

        reportItemShow(ItemDisplayType.DIALOG, this::class.java.name)
    }

    /**
     * decorView is lateinit, so calling this before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    fun getDecorView(): View = decorView
}
