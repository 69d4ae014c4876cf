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
                    val split = docId.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val selection = MediaStore.Images.Media._ID + "=" + split[1]
                    // A "video:42" id is a row of the video table, not of the images table.
                    query = Query(if ("video" == split[0]) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    // A numeric id is looked up in public downloads, a "raw:" id carries the file
                    // path itself, and any other id is queried through the document Uri.
                    if (docId.startsWith("raw:")) return docId.substring(4)
                    val contentUri: Uri = docId.toLongOrNull()?.let {
                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), it)
                    } ?: uri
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
                    if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0) {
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
