/*
 * Reports UI interactions through sendEvent, pairing each one with an event ID and an action name.
 * Values pass through toJsonObject, so null arguments such as a missing tab or id are left out of
 * the payload.
 */
package unnamed

object UiEventReporter {

  /**
   * A page of 2 yields getStartedPage page2.
   */
  fun reportGetStartedButton(page: Int) {
    sendEvent("10020", toJsonObject(mapOf(
        "action" to "getStartedButton",
        "getStartedPage" to "page$page"
    )))

  }

  /**
   * Pull-to-refresh, load-more, card, video and more clicks all share event ID 10030.
   */
  fun reportPullToRefresh(tab: TabType) {
    sendEvent("10030", toJsonObject(mapOf(
        "action" to "pullToRefresh",
        "tab" to tab.name
    )))
  }

  fun reportPushToReadMore(tab: TabType) {
    sendEvent("10030", toJsonObject(mapOf(
        "action" to "pushToReadMore",
        "tab" to tab.name
    )))
  }

  fun reportCardClick(page: PageType, tab: TabType?, contentType: ContentType?, contentId: Int?) {
    sendEvent("10030", toJsonObject(mapOf(
        "action" to "cardClick",
        "page" to page.className,
        "tab" to tab?.name,
        "contentType" to contentType?.name,
        "contentId" to contentId
    )))
  }

  /**
   * tab is always null here, so it is never sent.
   */
  fun reportVideoPlay(page: PageType, contentId: Int?, playTime: String?, isPlayOver: Boolean?) {
    sendEvent("10030", toJsonObject(mapOf(
        "action" to "videoPlay",
        "page" to page.className,
        "tab" to null,
        "contentId" to contentId,
        "playTime" to playTime,
        "isPlayOver" to isPlayOver
    )))
  }

  fun reportMoreClick(page: PageType, tab: TabType?) {
    sendEvent("10030", toJsonObject(mapOf(
        "action" to "moreClick",
        "page" to page.className,
        "tab" to tab?.name
    )))
  }


  /**
   * Only 0 and 1 name a button; any other type sends just the action, because the null button type
   * is dropped.
   */
  fun reportFloatingButton(type: Int) {
    val buttonType = when (type) {
      0 -> "stickersManager"
      1 -> "statusSaver"
      else -> null
    }
    sendEvent("10041", toJsonObject(mapOf(
        "action" to "floatingActionButton",
        "floatingButtonType" to buttonType
    )))
  }

  fun reportDrawerButton(drawerButtonType: String) {
    sendEvent("10042", toJsonObject(mapOf(
        "action" to "drawerButtonClick",
        "drawerButtonType" to drawerButtonType
    )))
  }

  /**
   * A null packId is left out, while stickerId is always sent.
   */
  fun reportStickerClick(packId: Int?, stickerId: Int) {
    sendEvent("10042", toJsonObject(mapOf(
        "action" to "stickerClick",
        "packId" to packId,
        "stickerId" to stickerId
    )))
  }

}
