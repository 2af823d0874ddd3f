/*
 * Looks up a content Uri's size column through the ContentResolver and turns the byte count into a
 * human-readable size string.
 */
package com.renvador.app.HelperClasses;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.format.Formatter;

public final class FileUtils {

    /**
     * The size that the content provider reports for uri, formatted for display; null when it
     * reports none.
     */
    public static String getFileSize(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            // No cursor, no row or a null size all give null, as does any exception, so callers
            // must handle null.
            if (cursor == null || !cursor.moveToFirst() || cursor.isNull(0)) return null;
            return Formatter.formatFileSize(context, cursor.getLong(0));
        } catch (Exception e) {
            return null;
        }
    }
}
