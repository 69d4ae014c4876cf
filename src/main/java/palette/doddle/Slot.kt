/*
 * Wraps a color int as a palette entry. Two Slots are equal exactly when their colors match, and
 * the hash is the color itself.
 */
package palette.doddle

class Slot(val color: Int) {

    override fun equals(other: Any?): Boolean {
        return if (this === other)
            true
        else
            (other is Slot) && (this.color == other.color)
    }

    override fun hashCode(): Int {
        return color
    }

    override fun toString(): String {
        return "Slot(color=$color)"
    }

}
