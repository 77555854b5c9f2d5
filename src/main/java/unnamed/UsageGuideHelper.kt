/*
 * Shows and tracks how-to-use guides for guide types 1, 2 and 3, each tied to its own first-show
 * flag and its own guide config from AppConfig. isFirstShow reads the flag, which stays true until
 * the user closes the card or opens its video. createUsageGuide builds the card, and both of its
 * actions clear the flag. openUsageGuide plays the guide video without touching the flag.
 */
package unnamed

import android.content.Context
import android.view.View
import com.quadetec.sticker.business.status.bean.StatusType
import com.quadetec.sticker.business.status.ui.activity.MediaPreviewActivity
import com.quadetec.sticker.common.media.MediaModel
import com.quadetec.sticker.commonui.view.HowToUseCardView

object UsageGuideHelper {
    
    /**
     * Unknown types return false, so no guide counts as first-shown for them.
     */
    fun isFirstShow(guideType: Int): Boolean {
        val preferences = appPreferences
        return when (guideType) {
            1 -> preferences.getBoolean("Status_Saver_First_Show", true)
            2 -> preferences.getBoolean("My_Sticker_First_Show", true)
            3 -> preferences.getBoolean("Received_Sticker_First_Show", true)
            else -> false
        }
    }
    
    fun createUsageGuide(context: Context, guideType: Int, onClose: (() -> Unit)?): HowToUseCardView {
        val guideView = HowToUseCardView(context)
        
        // Set image and title based on guide type
        val usageGuide = when (guideType) {
            1 -> AppConfig.getStatusSaver()
            2 -> AppConfig.getMySticker()
            3 -> AppConfig.getReceivedSticker()
            else -> null
        }

        if (usageGuide != null) {
            // A missing cover or description falls back to an empty string. Without a config for
            // the type, the card is returned with no content or listeners.
            guideView.setBgImageUrl(usageGuide.cover ?: "")
            guideView.setTitle(usageGuide.description ?: "")
            
            // Set close button click listener
            guideView.setOnCloseClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Set first show flag to false
                    val key = when (guideType) {
                        1 -> "Status_Saver_First_Show"
                        2 -> "My_Sticker_First_Show"
                        3 -> "Received_Sticker_First_Show"
                        else -> null
                    }
                    if (key != null) {
                        appPreferences.edit().putBoolean(key, false).apply()
                    }
                    onClose?.invoke()
                }
            })
            
            // Set background click listener to start video playback
            guideView.setOnBgClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Start video playback
                    val mediaModel = MediaModel(StatusType.VIDEO, usageGuide.url, usageGuide.cover, 0, 0, false)
                    MediaPreviewActivity.start(context, mediaModel)
                    // Set first show flag to false
                    val key = when (guideType) {
                        1 -> "Status_Saver_First_Show"
                        2 -> "My_Sticker_First_Show"
                        3 -> "Received_Sticker_First_Show"
                        else -> null
                    }
                    if (key != null) {
                        appPreferences.edit().putBoolean(key, false).apply()
                    }
                }
            })
        }
        
        return guideView
    }
    
    fun openUsageGuide(context: Context, guideType: Int) {
        // Start video playback
        val usageGuide = when (guideType) {
            1 -> AppConfig.getStatusSaver()
            2 -> AppConfig.getMySticker()
            3 -> AppConfig.getReceivedSticker()
            else -> null
        }
        
        // Unknown types, or a type whose config is null, start nothing.
        if (usageGuide != null) {
            val mediaModel = MediaModel(StatusType.VIDEO, usageGuide.url, usageGuide.cover, 0, 0, false)
            MediaPreviewActivity.start(context, mediaModel)
        }
    }
}
