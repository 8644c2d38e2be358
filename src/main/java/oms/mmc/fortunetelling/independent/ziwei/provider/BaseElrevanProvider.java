/*
 * Exposes the person records read-only. query forwards every call to the PersonDbProvider
 * singleton, and getType reports one directory MIME type for any uri. insert, delete and update
 * change nothing and return null or 0.
 */
package oms.mmc.fortunetelling.independent.ziwei.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import oms.mmc.fortunetelling.independent.elrevan.provider.PersonDbProvider;

/**
 * 只读提供旧版人员表（elrevan.db 的 person 表），见 PersonDbProvider.CONTENT_URI。
 */
public class BaseElrevanProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return PersonDbProvider.getInstance(getContext()).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/person";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns null, which callers see as a failed insert.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
