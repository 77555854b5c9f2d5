package unnamed

/**
 * Type 4 makes this a file share. With no fileUri or filePath, it falls back to text.
 */
class GenericShareHandler : ShareAppHandler(4)
