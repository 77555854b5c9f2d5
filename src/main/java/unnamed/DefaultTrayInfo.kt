/*
 * Pairs each default tray display name with its asset file, building one DefaultTrayInfo per entry
 * from two parallel arrays.
 */
package unnamed

data class DefaultTrayInfo(val name: String, val assetName: String) {
    companion object {
        private val trayNames = arrayOf(
            "Dhinchak Brown", "Dhinchak Cyan", "Dhinchak Red", "Dhinchak Yellow",
            "Dhinchak Orange", "Dhinchak Pink", "Dhinchak Green", "Dhinchak Blue",
            "Dhinchak Purple", "Dhinchak Grey"
        )
        private val trayAssetNames = arrayOf(
            "wam_tray_brown.webp", "wam_tray_cyan.webp", "wam_tray_red.webp",
            "wam_tray_yellow.webp", "wam_tray_orange.webp", "wam_tray_pink.webp",
            "wam_tray_green.webp", "wam_tray_blue.webp", "wam_tray_purple.webp",
            "wam_tray_grey.webp"
        )

        fun getTrayNames(): Array<String> = trayNames

        fun getTrayAssetNames(): Array<String> = trayAssetNames

        /**
         * Matches entries by position: name i goes with asset i. Both arrays must keep the same
         * length and order, because a shorter asset array would throw on indexing.
         */
        fun createDefaults(): List<DefaultTrayInfo> {
            return getTrayNames().mapIndexed { index, name ->
                DefaultTrayInfo(name, getTrayAssetNames()[index])
            }
        }
    }
}
