/*
 * Turns an Android content, file or document Uri into a filesystem path string. Document Uris from
 * the external-storage, downloads and media providers each follow their own rule. Other content
 * Uris are looked up through queryDataColumn, which reads the _data column of the first matching
 * row. Anything unmatched falls back to uri.getPath(), and the result is null when a lookup finds
 * no row or throws.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * @description: 地址获取
 */
public final class UriPathResolver {
    /**
     * Resolves a file system path for the given uri, falling back to the uri's path.
     */
    public static String getFilePath(final Context context, final Uri uri) {
        boolean isBeforeKitKat = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        Uri externalUri = null;
        // Checking the SDK level first means DocumentsContract, which was added in API 19, is
        // never called on older devices; those go straight to the scheme checks.
        if (!isBeforeKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents"
                    .equals(uri.getAuthority())) {
                // A document id such as "primary:DCIM/a.jpg" splits into a volume name and a
                // relative path; only the primary volume is resolved, and other volumes fall
                // through to uri.getPath().
                String[] split = DocumentsContract.getDocumentId(uri)
                        .split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents"
                    .equals(uri.getAuthority())) {
                Uri contentUri = Uri.parse("content://downloads/public_downloads");
                String id = DocumentsContract.getDocumentId(uri);
                try {
                    Uri newUri = ContentUris.withAppendedId(contentUri,
                            Long.valueOf(id));
                    return queryDataColumn(context, newUri, null, null);
                } catch (NumberFormatException e) {
                    // A non-numeric id, e.g. "raw:/path" or "msf:12", falls back to the uri's path.
                }
            } else if ("com.android.providers.media.documents"
                    .equals(uri.getAuthority())) {
                // An id such as "image:17" selects the images table, which is then queried for the
                // row with _id 17.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    externalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                String whereClause = "_id=?";
                String[] whereArgs = (new String[]{split[1]});
                return queryDataColumn(context, externalUri, whereClause,
                        whereArgs);
            }
        } else {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                // Content Uris from these two FileProvider authorities return their Uri path
                // directly; all other content Uris are looked up through _data.
                if (!"com.ss.android.ugc.boom.AndroidN.FileProvider"
                        .equalsIgnoreCase(uri.getAuthority())
                        && !"com.cheerfulinc.flipagram.AndroidN.FileProvider"
                        .equalsIgnoreCase(uri.getAuthority())) {
                    return queryDataColumn(context, uri, null, null);
                }
                return uri.getPath();
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }

        return uri.getPath();
    }

    /**
     * 根据uri以及selection查询数据库返回_data字段.
     */
    private static String queryDataColumn(final Context context, final Uri uri,
                                          final String selection, final String[] selectionArgs) {
        Cursor cursor = null;

        try {
            // Only _data is requested. An empty result makes moveToFirst false and returns null,
            // and a missing column throws from getColumnIndexOrThrow, which is caught and also
            // returns null.
            String[] projection = (new String[]{"_data"});
            cursor = context.getContentResolver().query(uri, projection,
                    selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            String path = cursor.getString(columnIndex);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the cursor on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }

        }
    }
}
