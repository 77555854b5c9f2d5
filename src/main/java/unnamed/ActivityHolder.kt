/*
 * Holds an Activity alongside two fixed mode numbers, one and two.
 */
package unnamed

import android.app.Activity

class ActivityHolder(val activity: Activity) {
    // 一级模式
    val modeOne = 1
    // 二级模式
  val modeTwo = 2
}
