/*
 * Feed tabs across home, status saver, sticker manager and favorites.
 */
package unnamed

enum class TabType {

  MAIN_STATUS,

  MAIN_GIF,

  MAIN_STICKER,

  STATUS_SAVER_WHATS_APP,

  STATUS_SAVER_SAVED,

  STICKER_MANAGER_WHATS_APP,

  STICKER_MANAGER_LOCAL,

  FAVORITE_STATUS,

  FAVORITE_STICKER
}
