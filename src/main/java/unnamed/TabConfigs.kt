/*
 * Builds the TabConfig for the status tab and the sticker tab. Strings and colours come from the
 * application's resources instead of the passed activity, which is used only inside fabAction, so
 * the returned config keeps that activity reachable while it is held. Each call creates a new
 * fragment, so callers should build a tab once and reuse it rather than rebuilding it for every
 * lookup.
 */
package unnamed

import android.app.Activity

import com.quadetec.sticker.App
import com.quadetec.sticker.R
import com.quadetec.sticker.business.status.ui.activity.StatusSaverActivity

object TabConfigs {

    @JvmStatic
    fun statusTab(activity: Activity): TabConfig {
        val resources = App.requireInstance().resources
        return TabConfig(
            tab = TabType.MAIN_STATUS,
            fragment = StatusFragment(),
            tabTitle = resources.getString(R.string.tab_status),
            titleColor = resources.getColor(R.color.bp_app_color_white),
            statusColor = resources.getColor(R.color.bp_main_status),
            fabBgColor = resources.getColor(R.color.bp_app_color_white),
            fabIcon = R.drawable.ic_fab_save_status,
            fabText = resources.getString(R.string.status_saver),
            fabAction = { StatusSaverActivity.start(activity) },

            guideBgColor = resources.getColor(R.color.bp_guide_bg_color_red),
            guideTitle = resources.getString(R.string.home_guide_status_title),
            guideContent = resources.getString(R.string.home_guide_status_content)
        )
    }

    @JvmStatic
    fun stickerTab(activity: Activity): TabConfig {
        val resources = App.requireInstance().resources
        return TabConfig(
            tab = TabType.MAIN_STICKER,
            fragment = StickersFragment(),
            tabTitle = resources.getString(R.string.tab_stickers),
            titleColor = resources.getColor(R.color.bp_app_color_black),
            statusColor = resources.getColor(R.color.bp_main_sticker),
            fabBgColor = resources.getColor(R.color.bp_app_color_black),
            fabIcon = R.drawable.ic_fab_create,
            fabText = resources.getString(R.string.stickers_manager),
            fabAction = { StickerManager.startStickersManager(activity) },

            //引导弹窗
            guideBgColor = resources.getColor(R.color.bp_guide_bg_color_blue),
            guideTitle = resources.getString(R.string.home_guide_sticker_title),
            guideContent = resources.getString(R.string.home_guide_sticker_content)
        )
    }
}
