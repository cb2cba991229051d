/*
 * Manages one local SQLite database file for the app through a single shared helper: getInstance
 * creates it lazily, and closeDB closes the database and drops the helper so the next getInstance
 * builds a fresh one. A brand-new file gets all thirteen tables from onCreate at version 6. An
 * older file is brought forward by onUpgrade one version step at a time. The upgrade steps add
 * missing columns through addColumnToTable, which checks columnExists first, and create the tables
 * that later versions introduced. tabbleIsExist lets callers ask whether a table is present.
 */
package com.galtaren.hx30;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper. When a stored file has a lower version, onUpgrade
     * runs steps from the stored version up to this value minus one, so raising it needs a
     * matching case in onUpgrade and, for new tables, a statement in onCreate.
     */
    private static final int DATABASE_VERSION = 6;
    /**
     * Shared helper built by getInstance and reset to null by closeDB.
     */
    private static DbOpenHelper instance;

    /**
     * Column types are written as SHARE_TEXT; SQLite accepts any type name and, because this one
     * contains TEXT, gives these columns text affinity.
     */
    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers(nick SHARE_TEXT, avatar SHARE_TEXT, groupname SHARE_TEXT, tabphone SHARE_TEXT,username SHARE_TEXT PRIMARY KEY);";

    /**
     * Also run by upgrade step 4, so the same statement serves fresh installs and files upgraded
     * from version 4 or lower.
     */
    private static final String REDENVELOPE_TABLE_CREATE = "CREATE TABLE red_envelope(red_envelope_token SHARE_TEXT,red_envelope_id SHARE_TEXT );";

    private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username SHARE_TEXT, userComment SHARE_TEXT, groupid SHARE_TEXT, groupname SHARE_TEXT, reason SHARE_TEXT, status INTEGER,isInviteFromMe INTEGER, unreadMsgCount INTEGER, time SHARE_TEXT, isflock SHARE_TEXT,phone SHARE_TEXT,flockid SHARE_TEXT,groupinviter SHARE_TEXT); ";

    private static final String PREF_TABLE_CREATE = "CREATE TABLE pref (disabled_groups SHARE_TEXT, disabled_ids SHARE_TEXT);";

    private static final String ROBOT_TABLE_CREATE = "CREATE TABLE robots (username SHARE_TEXT PRIMARY KEY, nick SHARE_TEXT, avatar SHARE_TEXT);";
    /**
     * Already contains every column that upgrade steps 1 to 3 add to addressbook, so a fresh
     * install does not depend on those steps.
     */
    private static final String CONTACT_TABLE_CREATE = "CREATE TABLE addressbook (bookUserId SHARE_TEXT, userId SHARE_TEXT, groupId SHARE_TEXT, customGroup SHARE_TEXT, customflock SHARE_TEXT, userName SHARE_TEXT, userComment SHARE_TEXT, userNo SHARE_TEXT, userSex SHARE_TEXT, userBirthday SHARE_TEXT, userCity SHARE_TEXT, userCityAddress SHARE_TEXT, place SHARE_TEXT, keyword SHARE_TEXT, descriptionbook SHARE_TEXT, companySite SHARE_TEXT, companyBusiness SHARE_TEXT, mobile2 SHARE_TEXT, telephone2 SHARE_TEXT, wechat SHARE_TEXT, qq SHARE_TEXT, recordCreateTimeBook SHARE_TEXT, contactWorkMobile SHARE_TEXT, contactWorkPhone SHARE_TEXT, contactWorkFax SHARE_TEXT, contactPersonMobile SHARE_TEXT, contactPersonPhone SHARE_TEXT, contactPersonFax SHARE_TEXT, contactOther SHARE_TEXT, emailPerson SHARE_TEXT, emailWork SHARE_TEXT, emailOther SHARE_TEXT, socialQQ SHARE_TEXT, socialWeiChat SHARE_TEXT, socialOther SHARE_TEXT, jobCompany SHARE_TEXT, jobTrade SHARE_TEXT, jobDepartment SHARE_TEXT, jobDuty SHARE_TEXT, jobAddress SHARE_TEXT, jobMainBusiness SHARE_TEXT, jobWebSite SHARE_TEXT, jobCompanyDesc SHARE_TEXT, recordCreateTime SHARE_TEXT, dialRecord SHARE_TEXT, bookId SHARE_TEXT PRIMARY KEY);";
    private static final String FLOCK_TABLE_CREATE = "CREATE TABLE flock (flockid SHARE_TEXT PRIMARY KEY,customflock SHARE_TEXT,flockmemberuserno SHARE_TEXT,flockname SHARE_TEXT,isganapati SHARE_TEXT,memberphone SHARE_TEXT,flockuserno SHARE_TEXT);";
    /**
     * Also run by upgrade step 5 for files older than version 6.
     */
    private static final String STAGING_TABLE_CREATE = "CREATE TABLE staging_table(staging_name SHARE_TEXT,staging_phone SHARE_TEXT,staging_type SHARE_TEXT,staging_id SHARE_TEXT PRIMARY KEY );";

    private static final String PERSON_INFOR_TABLE_CREATE = "CREATE TABLE person_infor (username SHARE_TEXT, usernick SHARE_TEXT, usersex SHARE_TEXT, worknumber SHARE_TEXT, familynumber SHARE_TEXT, workemail SHARE_TEXT, spareemail SHARE_TEXT, qq SHARE_TEXT, weichat SHARE_TEXT, otherchat SHARE_TEXT, birth SHARE_TEXT, attribute SHARE_TEXT, emotion SHARE_TEXT, constellation SHARE_TEXT, socialnumber SHARE_TEXT, personal SHARE_TEXT, hometown SHARE_TEXT, site SHARE_TEXT, address SHARE_TEXT, job SHARE_TEXT, unit SHARE_TEXT, department SHARE_TEXT, position SHARE_TEXT, operate SHARE_TEXT, introduction SHARE_TEXT, url SHARE_TEXT, place SHARE_TEXT, unittime SHARE_TEXT, unittimeto SHARE_TEXT, compatibility SHARE_TEXT, school SHARE_TEXT, college SHARE_TEXT, classes SHARE_TEXT, major SHARE_TEXT, schooltime SHARE_TEXT, schooltimeto SHARE_TEXT, annex SHARE_TEXT, annexmessage SHARE_TEXT, userno SHARE_TEXT PRIMARY KEY);";
    private static final String PERSON_WINDOW_TABLE_CREATE = "CREATE TABLE person_window (username SHARE_TEXT, zhuji SHARE_TEXT, familyphone SHARE_TEXT, lifeemail SHARE_TEXT, workemail SHARE_TEXT, userno SHARE_TEXT PRIMARY KEY);";
    private static final String PERSON_WORK_TABLE_CREATE = "CREATE TABLE person_work (username SHARE_TEXT, unittime SHARE_TEXT, unittimeto SHARE_TEXT, unit SHARE_TEXT, department SHARE_TEXT, position SHARE_TEXT, workspace SHARE_TEXT, responsibility SHARE_TEXT, userno SHARE_TEXT PRIMARY KEY);";
    private static final String PERSON_LIFE_TABLE_CREATE = "CREATE TABLE person_life (username SHARE_TEXT, primary_ SHARE_TEXT, primarytime SHARE_TEXT, primarytimeto SHARE_TEXT, junior SHARE_TEXT, juniortime SHARE_TEXT, juniortimeto SHARE_TEXT, secondary SHARE_TEXT, secondaryclass SHARE_TEXT, secondarytime SHARE_TEXT, secondarytimeto SHARE_TEXT, senior SHARE_TEXT, seniortime SHARE_TEXT, seniortimeto SHARE_TEXT, univercity SHARE_TEXT, education SHARE_TEXT, college SHARE_TEXT, systerm SHARE_TEXT, major SHARE_TEXT, univercityclass SHARE_TEXT, dormitory SHARE_TEXT, collegetime SHARE_TEXT, collegetimeto SHARE_TEXT, userno SHARE_TEXT PRIMARY KEY);";

    /**
     * Already contains every column that upgrade steps 1 to 3 add to business_card.
     */
    private static final String BUSINESSCARD_TABLE_CREATE = "CREATE TABLE business_card(fax SHARE_TEXT,jobaddress SHARE_TEXT,jobcompany SHARE_TEXT,jobCompanyDesc SHARE_TEXT,jobduty SHARE_TEXT,workphone SHARE_TEXT,emailPerson SHARE_TEXT,place SHARE_TEXT,keyword SHARE_TEXT,description SHARE_TEXT,companySite SHARE_TEXT,companyBusiness SHARE_TEXT,mobile2 SHARE_TEXT,telephone2 SHARE_TEXT,wechat SHARE_TEXT,cardPermission SHARE_TEXT,qq SHARE_TEXT );";

    /**
     * Opens the writable database through the shared helper only to close it, printing and
     * ignoring any failure. It then clears instance so the next getInstance call creates a new
     * helper. Calling it when instance is already null does nothing.
     */
    public void closeDB() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    /**
     * Private so that helpers come only from getInstance.
     */
    private DbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    /**
     * Creates the helper on first use with the application context, so the helper does not hold on
     * to a short-lived context. Later calls return the same object and ignore their argument.
     */
    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Static because the constructor passes its result to super, where instance methods cannot yet
     * be called. The name is fixed, so the same file is opened every time.
     */
    private static String getUserDatabaseName() {
        return "galtaren_demo.db";
    }

    /**
     * Returns true only when sqlite_master lists a table with the trimmed name. A null name, a
     * count of zero or any exception while opening or querying gives false. The cursor is closed,
     * but the database stays open for later use.
     */
    public boolean tabbleIsExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            // The name is bound as a parameter rather than joined into the SQL, and count(*)
            // yields a single row whose value is read at index 0.
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs only when the file does not exist yet. SQLiteOpenHelper then records DATABASE_VERSION,
     * so onUpgrade is not run for this file. Every table, including the ones upgrade steps 4 and 5
     * add, must therefore be created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DbOpenHelper", "onCreate: execSQL");
        db.execSQL(FLOCK_TABLE_CREATE);
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
        db.execSQL(PREF_TABLE_CREATE);
        db.execSQL(ROBOT_TABLE_CREATE);
        db.execSQL(CONTACT_TABLE_CREATE);
        db.execSQL(PERSON_INFOR_TABLE_CREATE);
        db.execSQL(PERSON_LIFE_TABLE_CREATE);
        db.execSQL(PERSON_WORK_TABLE_CREATE);
        db.execSQL(PERSON_WINDOW_TABLE_CREATE);
        db.execSQL(BUSINESSCARD_TABLE_CREATE);
        db.execSQL(REDENVELOPE_TABLE_CREATE);
        db.execSQL(STAGING_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DbOpenHelper", "onUpgrade: oldVersion " + oldVersion);
        // Each pass i upgrades the file from version i to i + 1. For example, from version 3 to 6
        // the loop runs i = 3, 4, 5: the column additions, then red_envelope, then staging_table.
        // From version 5, only staging_table is created.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                // Steps 1, 2 and 3 share one body. From version 1 it runs three times. After the
                // first pass, addColumnToTable finds each column already present and skips it
                // without running the ALTER.
                case 1:
                case 2:
                case 3:
                    addColumnToTable(db, "addressbook", "place", "text", "");
                    addColumnToTable(db, "addressbook", "keyword", "text", "");
                    addColumnToTable(db, "addressbook", "descriptionbook", "text", "");
                    addColumnToTable(db, "addressbook", "companySite", "text", "");
                    addColumnToTable(db, "addressbook", "companyBusiness", "text", "");
                    addColumnToTable(db, "addressbook", "mobile2", "text", "");
                    addColumnToTable(db, "addressbook", "telephone2", "text", "");
                    addColumnToTable(db, "addressbook", "wechat", "text", "");
                    addColumnToTable(db, "addressbook", "qq", "text", "");
                    addColumnToTable(db, "addressbook", "recordCreateTimeBook", "text", "");
                    addColumnToTable(db, "business_card", "place", "text", "");
                    addColumnToTable(db, "business_card", "keyword", "text", "");
                    addColumnToTable(db, "business_card", "description", "text", "");
                    addColumnToTable(db, "business_card", "companySite", "text", "");
                    addColumnToTable(db, "business_card", "companyBusiness", "text", "");
                    addColumnToTable(db, "business_card", "mobile2", "text", "");
                    addColumnToTable(db, "business_card", "telephone2", "text", "");
                    addColumnToTable(db, "business_card", "wechat", "text", "");
                    addColumnToTable(db, "business_card", "qq", "text", "");
                    break;
                case 4:
                    db.execSQL(REDENVELOPE_TABLE_CREATE);
                    break;
                case 5:
                    db.execSQL(STAGING_TABLE_CREATE);
                    break;
                // Steps without a case change nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Adds one column to a table unless columnExists finds it. The ALTER and the fill-in UPDATE
     * run in one transaction. If either throws, the error is printed, setTransactionSuccessful is
     * skipped and endTransaction rolls both back, and the caller goes on with the next column. A
     * null defaultValue leaves the new column NULL in existing rows.
     */
    private void addColumnToTable(SQLiteDatabase db, String tableName, String columnName, String type, String defaultValue) {
        if (columnExists(db, tableName, columnName)) {
            return;
        }
        db.beginTransaction();
        try {
            String tableCreate = "alter table " + tableName + " add " + columnName + " " + type;
            db.execSQL(tableCreate);
            // Only the exact type string text gets quotes. With type text and value x the update
            // sets the column to 'x', while with type integer and value 0 it sets it to 0.
            if (defaultValue != null)
                db.execSQL("update " + tableName + " set " + columnName + " = " + ("text".equals(type) ? "'" + defaultValue + "'" : defaultValue));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A query with limit 0 returns no rows, but its cursor still carries the table's column names,
     * so getColumnIndex yields -1 only when the column is absent. Any exception, such as a missing
     * table, is reported as false. addColumnToTable then tries the ALTER and catches its failure.
     */
    private static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor columns = null;
        try {
            columns = db.rawQuery("select * from " + tableName + " limit 0", null);
            return columns.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            return false;
        } finally {
            if (columns != null) {
                columns.close();
            }
        }
    }
}
