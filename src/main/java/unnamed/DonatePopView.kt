package unnamed

import android.app.Activity
import android.widget.PopupWindow

/**
 * Home's pop-up window, created with the screen and handed out by HomeActivity.getGuideView.
 */
class DonatePopView(activity: Activity) : PopupWindow(activity)
