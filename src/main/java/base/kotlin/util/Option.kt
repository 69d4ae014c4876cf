/*
 * Contract for a bottom-sheet row: an optional text and an optional drawable resource id.
 */
package base.kotlin.util

interface Option{
    fun txt():String?
    fun icon():Int?
}
