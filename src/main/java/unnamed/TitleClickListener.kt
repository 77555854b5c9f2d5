/*
 * Starts TypedStickerActivity when the title row's more link is clicked, using that link view's
 * context.
 */
package unnamed

import android.view.View
import com.quadetec.sticker.home.activity.TypedStickerActivity

class TitleClickListener(private val holder: TitleViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityLauncher.start(holder.text_more.getContext(), TypedStickerActivity::class.java)
    }
}
