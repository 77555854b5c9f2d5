/*
 * Enumerates share targets and menu actions, each with a title string, an icon and one
 * ShareHandler instance shared by every use of that entry. isAvailable and getAppName let the
 * dispatcher check whether the needed app is installed and name it when it is not.
 */
package unnamed

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import androidx.annotation.StringRes

enum class SharePackage(@param:StringRes val titleRes: Int,
                        @param:DrawableRes val iconRes: Int,
                        @param:NonNull  val handler: ShareHandler) {
    /**
     * [SharePackage.WHATS_APP_CONTACT]
     * [SharePackage.WHAT_APP_STATUS]
     * [SharePackage.SYSTEM]
     */
    WHATS_APP_CONTACT(
            R.string.package_whatsapp,
            R.drawable.share_package_whatsapp,
            WhatsAppContactHandler()),
    /**
     * WhatsApp status sharing uses ShareAppHandler with type 0, so the kind of content follows the
     * model.
     */
    WHAT_APP_STATUS(
            R.string.package_whatsapp_status,
            R.drawable.share_package_whatsapp_status,
            ShareAppHandler()),
    /**
     * APK sharing uses type 4, matching the filePath that ApkCopyInterceptor sets.
     */
    APK(
            R.string.package_app_package,
            R.drawable.share_package_apk,
            GenericShareHandler()),
    SYSTEM(
            R.string.package_more,
            R.drawable.share_package_more,
            SystemShareHandler()),
    /**
     * A header entry rather than a share target, drawn with a transparent colour as its icon.
     */
    SHARE_APP_TITLE(
            R.string.package_app_title,
            R.color.common_color_transparent,
            GenericShareHandler()),//这是个标题Idem

    /**
     * [SharePackage.VIEW_MORE]
     * [SharePackage.REPORT]
     * [SharePackage.FAVORITE]
     * [SharePackage.UNFAVORITE]
     */
    VIEW_MORE(
            R.string.menu_view_more,
            R.drawable.custom_menu_view_more,
            NoOpShareHandler()
    ),
    REPORT(
            R.string.menu_report,
            R.drawable.custom_menu_report,
            NoOpShareHandler()
    ),
    FAVORITE(
            R.string.menu_favorite,
            R.drawable.custom_menu_favorite,
            NoOpShareHandler()
    ),
    UNFAVORITE(
            R.string.menu_Unfavorite,
            R.drawable.custom_menu_favorite_un,
            NoOpShareHandler()
    );

    fun isAvailable(context: Context) : Boolean {
        // The WhatsApp entries, APK and the title entry require WhatsApp to be installed; SYSTEM
        // and the menu entries are always available.
        return when(this) {
            WHAT_APP_STATUS,
            WHATS_APP_CONTACT,
            APK,
            SHARE_APP_TITLE -> ShareUtil.isWhatsAppInstalled(context)
            SYSTEM,
            VIEW_MORE,
            REPORT,
            FAVORITE,
            UNFAVORITE -> true
        }
    }

    fun getAppName(context: Context): String {
        return when (this) {
            WHAT_APP_STATUS,
            WHATS_APP_CONTACT,
            APK -> context.getString(R.string.package_whatsapp)

            SYSTEM -> context.getString(R.string.package_more)

            // Entries without an app to name return an empty string.
            SHARE_APP_TITLE,
            VIEW_MORE,
            REPORT,
            FAVORITE,
            UNFAVORITE -> ""
        }
    }
}
