package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

/**
 * Stand-in for the Android system's call-log provider (authority "call_log", CallLog.Calls), which Robolectric does
 * not have: a plain content provider over an in-memory SQLite table with the CallLog.Calls columns the app reads
 * (number, date, duration, type, new, name, geocoded_location). It answers query, insert, update and delete on
 * content://call_log/calls and content://call_log/calls/&lt;id&gt;; an empty projection lists every column, as the
 * system's provider does. Register it in a run or test with
 * Robolectric.setupContentProvider(host.CallLogProviderStandIn.class, CallLog.AUTHORITY).
 */
public class CallLogProviderStandIn extends ContentProvider {
    private static final int CALLS = 1;
    private static final int CALL_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, "
                + "duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1, name TEXT, numbertype INTEGER, "
                + "numberlabel TEXT, geocoded_location TEXT, is_read INTEGER DEFAULT 0)");
        return true;
    }

    private String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case CALLS:
                return selection;
            case CALL_ID:
                String byId = "_id=" + ContentUris.parseId(uri);
                return selection == null ? byId : byId + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor cursor = db.query("calls", projection == null || projection.length == 0 ? null : projection,
                where(uri, selection), args, null, null, sortOrder == null ? CallLog.Calls.DEFAULT_SORT_ORDER : sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CallLog.Calls.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        where(uri, null);
        long id = db.insert("calls", null, values);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = db.update("calls", values, where(uri, selection), args);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = db.delete("calls", where(uri, selection), args);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == CALL_ID ? "vnd.android.cursor.item/calls" : "vnd.android.cursor.dir/calls";
    }
}
