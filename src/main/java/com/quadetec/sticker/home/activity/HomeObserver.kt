/*
 * Builds and shows a fresh PromoDialog from the description, link and background image each time a
 * non-null update info arrives.
 */
package com.quadetec.sticker.home.activity

import androidx.lifecycle.Observer
import com.quadetec.sticker.base.api.bean.RemoteConfig
import unnamed.PromoDialog

/**
 * A newer version in the remote config shows the update dialog: its text, picture and link, and no way round it
 * when the update is forced.
 */
class HomeObserver(private val activity: HomeActivity) : Observer<RemoteConfig.UpdateInfo> {
    override fun onChanged(updateInfo: RemoteConfig.UpdateInfo?) {
        // A null value shows nothing.
        updateInfo ?: return
        PromoDialog(activity).apply {
            content = updateInfo.desc
            linkUrl = updateInfo.link
            setImageUrl(updateInfo.backgroundImg)
            // Type 2 is used for a forced update and 1 otherwise.
            setType(if (updateInfo.forceUpdate) 2 else 1)
        }.show()
    }
}
