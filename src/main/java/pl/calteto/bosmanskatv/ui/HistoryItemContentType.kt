package pl.calteto.bosmanskatv.ui

class HistoryItemContentType(
    private val items: List<Any>,
) : (Int) -> Any? {
    // History items have no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws IndexOutOfBoundsException instead of quietly returning
        // null.
        items[index]
        return null
    }
}
