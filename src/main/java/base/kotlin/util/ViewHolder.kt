/*
 * Caches the name TextView of a picker row; it is stored as the row's tag for reuse.
 */
package base.kotlin.util

import android.widget.TextView

internal class ViewHolder {
    var tv_optionName: TextView? = null
}
