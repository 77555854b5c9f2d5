package unnamed

/**
 * What a list screen shows: its first load, its content or why there is none, and which refresh ran.
 */
enum class LoadState {
    NORMAL, LOADING, CONTENT, EMPTY, ERROR, LOADING_ERROR, REFRESH_DEFAULT, REFRESH_TAG
}
