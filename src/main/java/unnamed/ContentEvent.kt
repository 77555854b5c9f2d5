/*
 * Base content event carrying page, optional tab, content type and id.
 */
package unnamed

open class ContentEvent(open var page: String,
                        open var tab: TabType?,
                        open var contentType: ContentType,
                        var contentId: String)
