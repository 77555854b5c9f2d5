/*
 * Four states a view can be in, with ordinals fixed by order.
 */
package unnamed

enum class ViewState {
    /**
     * Declaration order fixes the ordinals, from CONTENT at 0 to ERROR at 3.
     */
    CONTENT, LOADING, EMPTY, ERROR
}
