/*
 * Where a shown item appeared, sent by name in reportItemShow.
 */
package unnamed

enum class ItemDisplayType {
  DRAWER,
  DIALOG
}
