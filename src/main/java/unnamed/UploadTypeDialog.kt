/*
 * Bottom dialog offering image or video upload: tapping either container passes the matching
 * StatusType to onTypeSelected, if one is set, then dismisses the dialog.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import com.quadetec.sticker.R
import com.quadetec.sticker.business.status.bean.StatusType

class UploadTypeDialog(context: Context): BottomDialog(context, R.layout.layout_upload_type_dialog) {

    var onTypeSelected: ((StatusType) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views exist only after super.onCreate has set the content view; the callback runs
        // before dismiss, while the dialog is still showing.
        findViewById<LinearLayout>(R.id.upload_pic_container).setOnClickListener{
            onTypeSelected?.invoke(StatusType.IMAGE)
            dismiss()
        }

        findViewById<LinearLayout>(R.id.upload_video_container).setOnClickListener{
            onTypeSelected?.invoke(StatusType.VIDEO)
            dismiss()
        }
    }
}
