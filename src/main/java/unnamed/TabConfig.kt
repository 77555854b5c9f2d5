/*
 * Bundles everything that differs between home tabs: the page fragment, title and bar colours, the
 * floating button's look and action, and the text of the guide popup. The custom toString prints
 * every field under the label "Configration".
 */
package unnamed

import androidx.fragment.app.Fragment

data class TabConfig(
    val tab: TabType,
    val fragment: Fragment,
    val tabTitle: String,
    val titleColor: Int,
    val statusColor: Int,
    val fabBgColor: Int,
    val fabIcon: Int,
    val fabText: String,
    val fabAction: () -> Unit,

    val guideBgColor:Int,
    val guideTitle:String,
    val guideContent:String
) {
    /**
     * fabAction prints as the lambda object's default text, not as readable content.
     */
    override fun toString(): String {
        return "Configration(tab=$tab, fragment=$fragment, tabTitle=$tabTitle, titleColor=$titleColor" +
                ", statusColor=$statusColor, fabBgColor=$fabBgColor, fabIcon=$fabIcon, fabText=$fabText" +
                ", fabAction=$fabAction, guideBgColor=$guideBgColor, guideTitle=$guideTitle, guideContent=$guideContent)"
    }
}
