/*
 * Imitates the platform contacts provider over an in-memory SQLite database, but it never
 * aggregates raw contacts into shared contacts: each raw contact's contact_id is set to its own
 * _id at insert. Its display name and sort key are just the data1 of its first name row, with no
 * fallback to other kinds of data and no locale-based sort key.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Stand-in for the Android system's contacts provider (authority "com.android.contacts", ContactsContract), which
 * Robolectric does not have: a plain content provider over an in-memory SQLite database of raw contacts and their
 * data rows (data1..data15 by mimetype). Each raw contact is its own contact (contact_id = its _id); its display name
 * and sort key are those of its name row. It answers query, insert, update and delete on raw_contacts[/#], data[/#],
 * data/phones, contacts[/#], contacts/#/data, and queries on data/phones/filter/&lt;name or number&gt; and
 * phone_lookup/&lt;number&gt;; applyBatch with back references; observers of raw_contacts, data and contacts are told
 * of every change. Register it in a run or test with
 * Robolectric.setupContentProvider(host.ContactsProviderStandIn.class, ContactsContract.AUTHORITY).
 */
public class ContactsProviderStandIn extends ContentProvider {
    private static final int RAW = 1, RAW_ID = 2, DATA = 3, DATA_ID = 4, PHONES = 5, PHONE_FILTER = 6,
            LOOKUP = 7, CONTACTS = 8, CONTACT_ID = 9, CONTACT_DATA = 10;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String POSTAL = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
    /** A number with its blanks and signs taken out, for matching numbers. */
    private static final String DIGITS = "replace(replace(replace(replace(replace(data1,' ',''),'-',''),'(',''),')',''),'+','')";

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "raw_contacts", RAW);
        MATCHER.addURI(a, "raw_contacts/#", RAW_ID);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ID);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/phones/filter/*", PHONE_FILTER);
        MATCHER.addURI(a, "phone_lookup/*", LOOKUP);
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT_ID);
        MATCHER.addURI(a, "contacts/#/data", CONTACT_DATA);
    }

    private SQLiteDatabase db;
    private boolean inBatch;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, "
                + "account_type TEXT, account_name TEXT, deleted INTEGER DEFAULT 0, dirty INTEGER DEFAULT 1, "
                + "version INTEGER DEFAULT 1, starred INTEGER DEFAULT 0)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0");
        StringBuilder dataColumns = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(" TEXT");
            dataColumns.append(", d.data").append(i);
        }
        db.execSQL(data.append(")").toString());
        String name = "(SELECT n.data1 FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = '"
                + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY n._id LIMIT 1)";
        db.execSQL("CREATE VIEW view_raw AS SELECT r.*, " + name + " AS display_name, " + name + " AS sort_key FROM raw_contacts r");
        db.execSQL("CREATE VIEW view_data AS SELECT d._id, d.raw_contact_id, r.contact_id, d.mimetype, d.is_primary"
                + dataColumns + ", r.display_name, r.sort_key, r.account_type, r.account_name "
                + "FROM data d JOIN view_raw r ON r._id = d.raw_contact_id");
        db.execSQL("CREATE VIEW view_contacts AS SELECT contact_id AS _id, display_name, sort_key, starred, "
                + "EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = view_raw._id AND p.mimetype = '" + PHONE
                + "') AS has_phone_number FROM view_raw WHERE deleted = 0");
        return true;
    }

    /** The table or view a uri reads, with the selection narrowed to the uri's id or filter. */
    private String[] target(Uri uri, String selection) {
        String view;
        String narrow = null;
        switch (MATCHER.match(uri)) {
            case RAW:
                view = "view_raw";
                break;
            case RAW_ID:
                view = "view_raw";
                narrow = "_id = " + ContentUris.parseId(uri);
                break;
            case DATA:
                view = "view_data";
                break;
            case DATA_ID:
                view = "view_data";
                narrow = "_id = " + ContentUris.parseId(uri);
                break;
            case PHONES:
                view = "view_data";
                narrow = "mimetype = '" + PHONE + "'";
                break;
            case PHONE_FILTER:
                view = "view_data";
                narrow = "mimetype = '" + PHONE + "' AND (" + DIGITS + " = " + quote(digits(uri.getLastPathSegment()))
                        + " OR display_name LIKE " + quote(uri.getLastPathSegment() + "%") + ")";
                break;
            case LOOKUP:
                view = "(SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type, data3 AS label, "
                        + DIGITS + " AS normalized_number FROM view_data WHERE mimetype = '" + PHONE + "')";
                // A lookup matches only when the stripped digits are exactly equal, while the
                // platform compares phone numbers more loosely, so a national and an international
                // form of one number can match there but not here.
                narrow = "normalized_number = " + quote(digits(uri.getLastPathSegment()));
                break;
            case CONTACTS:
                view = "view_contacts";
                break;
            case CONTACT_ID:
                view = "view_contacts";
                narrow = "_id = " + ContentUris.parseId(uri);
                break;
            case CONTACT_DATA:
                view = "view_data";
                narrow = "contact_id = " + Long.parseLong(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
        String where = narrow == null ? selection
                : selection == null || selection.isEmpty() ? narrow : narrow + " AND (" + selection + ")";
        return new String[]{view, where};
    }

    private static String digits(String number) {
        return number.replaceAll("[\\s\\-()+]", "");
    }

    private static String quote(String text) {
        return "'" + text.replace("'", "''") + "'";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] target = target(uri, selection);
        Cursor cursor = db.query(target[0], projection == null || projection.length == 0 ? null : projection,
                target[1], args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        long id;
        if (match == RAW) {
            ContentValues row = new ContentValues();
            // Only account type, account name and starred are stored, and any other column in the
            // values is dropped, while the platform provider keeps other raw-contact columns given
            // at insert, such as sourceid.
            for (String key : new String[]{"account_type", "account_name", "starred"}) {
                if (values.containsKey(key)) {
                    row.put(key, values.getAsString(key));
                }
            }
            id = db.insert("raw_contacts", "dirty", row);
            db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
        } else if (match == DATA) {
            if (POSTAL.equals(values.getAsString("mimetype")) && values.getAsString("data1") == null) {
                values = new ContentValues(values);
                values.put("data1", formattedAddress(values));
            }
            id = db.insertOrThrow("data", null, values);
            touch("_id = (SELECT raw_contact_id FROM data WHERE _id = " + id + ")");
        } else {
            throw new IllegalArgumentException("cannot insert into " + uri);
        }
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    /** A postal row's formatted address as the phone fills it in from its parts: street, PO box and neighbourhood a
     * line each, then "city, region postcode", then the country. */
    private static String formattedAddress(ContentValues v) {
        return join("\n", v.getAsString("data4"), v.getAsString("data5"), v.getAsString("data6"),
                join(", ", v.getAsString("data7"), join(" ", v.getAsString("data8"), v.getAsString("data9"))),
                v.getAsString("data10"));
    }

    /** The parts that are not empty, with sep between them. */
    private static String join(String sep, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : sep).append(part);
            }
        }
        return joined.toString();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] target = target(uri, selection);
        boolean raw = target[0].equals("view_raw");
        int count = db.update(raw ? "raw_contacts" : "data", values, ids(target), args);
        if (!raw) {
            touch("_id IN (SELECT raw_contact_id FROM view_data WHERE " + (target[1] == null ? "1" : target[1]) + ")", args);
        }
        changed();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] target = target(uri, selection);
        int count;
        // Deleting a raw contact or contact removes its rows and their data at once, while the
        // platform only marks a raw contact deleted when the caller is not a sync adapter.
        if (target[0].equals("view_raw") || target[0].equals("view_contacts")) {
            String rawIds = target[0].equals("view_raw") ? "SELECT _id FROM view_raw WHERE " + or1(target[1])
                    : "SELECT _id FROM view_raw WHERE contact_id IN (SELECT _id FROM view_contacts WHERE " + or1(target[1]) + ")";
            db.execSQL("CREATE TEMP TABLE IF NOT EXISTS gone (_id INTEGER)");
            db.execSQL("DELETE FROM gone");
            db.execSQL("INSERT INTO gone " + rawIds, args == null ? new Object[0] : args);
            db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM gone)");
            count = db.delete("raw_contacts", "_id IN (SELECT _id FROM gone)", null);
        } else {
            count = db.delete("data", ids(target), args);
        }
        changed();
        return count;
    }

    /** The rows of a view's selection, as a selection on its table's _id. */
    private static String ids(String[] target) {
        return "_id IN (SELECT _id FROM " + target[0] + " WHERE " + or1(target[1]) + ")";
    }

    private static String or1(String where) {
        return where == null || where.isEmpty() ? "1" : where;
    }

    /** A raw contact whose data changed is dirty and one version on, as on a phone. */
    private void touch(String where, String... args) {
        db.execSQL("UPDATE raw_contacts SET dirty = 1, version = version + 1 WHERE " + where,
                args == null ? new Object[0] : args);
    }

    private void changed() {
        if (!inBatch) {
            for (String path : new String[]{"raw_contacts", "data", "contacts"}) {
                getContext().getContentResolver().notifyChange(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, path), null);
            }
        }
    }

    /** A batch runs in one transaction and tells the observers once. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        inBatch = true;
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
            inBatch = false;
            changed();
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, while the platform provider returns a MIME type for each uri
        // it knows.
        return null;
    }
}
