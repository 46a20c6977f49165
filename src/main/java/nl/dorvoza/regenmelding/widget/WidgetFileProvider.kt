/*
 * A read-only content provider that serves files from the widget folder in the app cache, for
 * example to the widget host loading images from RemoteViews. The companion builds content URIs
 * whose path is a bare filename. openFile maps the last path segment back into that folder and
 * refuses any name that resolves outside it. Query, insert, update and delete all throw.
 */
package nl.dorvoza.regenmelding.widget

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

class WidgetFileProvider : ContentProvider() {
    companion object {
        fun getWidgetFileDir(context: Context): File = File(context.cacheDir, "widget")

        fun getUriForFilename(filename: String): Uri {
            return Uri.Builder().scheme("content").authority("nl.example.regenmelding.widget")
                    .path(filename).build()
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        throw UnsupportedOperationException()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun onCreate(): Boolean = true

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // Do some sanity check here to prevent leaking files.

        val canonicalImageDir = getWidgetFileDir(context!!).canonicalPath
        val file = File(canonicalImageDir, uri.lastPathSegment!!)

        // Comparing canonical paths against the folder plus a separator rejects names such as
        // ../x, or links that lead outside it. On failure, require throws
        // IllegalArgumentException.
        require(file.canonicalPath.startsWith(canonicalImageDir + File.separator))

        // The requested mode is ignored, so the file is always opened read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String = "application/octet-stream"
}
