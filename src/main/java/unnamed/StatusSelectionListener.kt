package unnamed

/**
 * What a status list tells its screen about selection: entered for a data type, left, and how many are selected.
 */
interface StatusSelectionListener {
    fun onSelectionEntered(dataType: Int)
    fun onSelectionExited()
    fun onSelectionCountChanged(count: Int)
}
