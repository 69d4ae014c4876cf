package filePicker

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore

class MediaFileUtil {
    companion object {
        // Resolves a document or content Uri to a file path through the "_data" column.
        fun getLocalPath(context: Context, uri: Uri): String? {
            var query: Query? = null
            if (DocumentsContract.isDocumentUri(context, uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri.authority) {
                    // The document id has the form "type:id", e.g. "image:42" gives "42"; an id
                    // without a colon throws.
                    val id = docId.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                    val selection = MediaStore.Images.Media._ID + "=" + id
                    query = Query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    // For downloads the whole document id must be numeric, or toLong throws
                    // NumberFormatException.
                    val contentUri: Uri =
                        ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            docId.toLong()
                        )
                    query = Query(contentUri, null)
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                // Plain content Uris are queried as they are, with no selection.
                query = Query(uri, null)
            }
            if (query != null && query.uri != null) {
                var cursor: Cursor? = null
                try {
                    cursor = context.contentResolver.query(query.uri, null, query.selection, null, null)
                    if (cursor != null && cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                    }
                } finally {
                    // This runs on every exit, including the early return with a path.
                    cursor?.close()
                }
            }
            // File Uris, unknown authorities, empty cursors and unmatched rows all end here.
            return null
        }
    }
}
