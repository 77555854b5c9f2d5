package unnamed

/**
 * Asks Home, over the event bus, to show this text in a snackbar.
 */
class SnackEvent(val snackText: String)
