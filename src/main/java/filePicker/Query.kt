/*
 * Pairs a content Uri with an optional selection for one resolver query.
 */
package filePicker

import android.net.Uri

internal class Query(val uri: Uri?, val selection: String?)
