/*
 * Separate subtype, so EventBus observers can pick view events by class.
 */
package unnamed

class ContentViewEvent(page: String, tab: TabType?, contentType: ContentType, contentId: String) : ContentEvent(page, tab, contentType, contentId)
