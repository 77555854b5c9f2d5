/*
 * Content kinds, each with a fixed numeric code from one to seven.
 */
package unnamed

enum class ContentType(val value: Int) {
  STATUS(1),
  GIF(2),
  STICKER(3),
  APK(4),
  VIDEO(5),
  IMAGE(6),
  STICKER_GROUP(7)
}
