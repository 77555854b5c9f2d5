/*
 * Lists the screens named in analytics; className maps each one to its activity's fully qualified
 * class name, which fills the page field of UI events.
 */
package unnamed

import com.quadetec.sticker.business.favorite.activity.FavoriteActivity
import com.quadetec.sticker.business.startup.ui.GuideActivity
import com.quadetec.sticker.business.startup.ui.SplashActivity
import com.quadetec.sticker.business.status.ui.activity.StatusDetailActivity
import com.quadetec.sticker.business.status.ui.activity.StatusSaverActivity
import com.quadetec.sticker.business.sticker.ui.activity.StickerDetailActivity
import com.quadetec.sticker.business.sticker.ui.activity.StickersManagerActivity
import com.quadetec.sticker.home.activity.HomeActivity

enum class PageType {
  UNKNOWN,
  SPLASH,
  GUIDE,
  HOME,
  STATUS_DETAIL,
  STICKER_DETAIL,
  STATUS_SAVER,
  STICKER_MANAGER,
  FAVORITE;

  /**
   * UNKNOWN has no activity and reports the literal text UNKNOWN. Because the when returns a
   * value, it must stay exhaustive, so any new constant needs its own branch here.
   */
  val className: String
    get() {
      return when (this) {
        UNKNOWN -> "UNKNOWN"
        SPLASH -> SplashActivity::class.java.name
        GUIDE -> GuideActivity::class.java.name
        HOME -> HomeActivity::class.java.name
        STATUS_DETAIL -> StatusDetailActivity::class.java.name
        STICKER_DETAIL -> StickerDetailActivity::class.java.name
        STATUS_SAVER -> StatusSaverActivity::class.java.name
        STICKER_MANAGER -> StickersManagerActivity::class.java.name
        FAVORITE -> FavoriteActivity::class.java.name
      }
    }

}
