package app.coroutine.context

/**
 * A named marker value (the coroutine library's internal Symbol): compared by identity, printed by
 * its name.
 */
class ValidationException(@JvmField val symbol: String, @JvmField val index: Int) {
    /**
     * Printed as "<symbol>"; index never appears in the text.
     */
    override fun toString(): String = "<$symbol>"
}
