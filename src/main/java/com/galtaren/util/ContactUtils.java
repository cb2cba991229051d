/*
 * Reads, searches, adds, updates and deletes entries in the Android contacts provider and call
 * log, using either the application-wide content resolver or one taken from a passed Context. The
 * writers share one duplicate rule: getContactList gathers every device number with spaces
 * removed, and addSingleContact, syncTSContactsToContactsProvider and batchAddContact skip any
 * user whose number is in that set. Contacts they create carry the current login number as a work
 * postal street, which addSingleContact writes only when a login number is stored and also saves
 * as a work company. batchDelContact and delLocalContact search for those values when removing
 * contacts. updateContact and deleteSingleContact fall back on addSingleContact to write a contact
 * again, and results reach callers as return values, thrown exceptions or Callback onSuccess and
 * onError.
 */
package com.galtaren.util;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.galtaren.MainApplication;
import com.galtaren.data.DialInfo;
import com.galtaren.hx30.Callback;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.ContactAttribute;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Every member is static except the private getPinyinByHanzi, and the lint suppression covers the
 * whole class, so API-level warnings for any provider column used here are silenced class-wide.
 */
@SuppressLint("NewApi")
public class ContactUtils {
    private static final String TAG = "ContactUtils";

    /**
     * Lists call-log rows as DialInfo objects, newest first. The selection clause comes from
     * number and its bound arguments from name, so passing both as null returns every call, and
     * only in that case are repeated numbers collapsed afterwards.
     */
    public static ArrayList<DialInfo> getDialRecord(String number, String[] name) {
        ArrayList<DialInfo> dialRecord = new ArrayList<DialInfo>();
        // Rows come back sorted by date descending, and the duplicate pass at the end relies on
        // that order to keep the newest call for each number.
        Cursor mCursor = MainApplication.getInstance().getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {}, number, name, "date DESC");
        if (mCursor != null && mCursor.moveToFirst()) {
            SimpleDateFormat sfd = null;
            String date = null;
            Date formatTime = null;
            do {
                DialInfo dialInfo = new DialInfo();
                String number1 = mCursor.getString(mCursor.getColumnIndex(CallLog.Calls.NUMBER));
                // The number goes through StringUtil.removeSymbol before it is stored, so the
                // later duplicate check compares processed numbers rather than the raw column
                // text.
                number1 = StringUtil.removeSymbol(number1);
                dialInfo.setNumber(number1);

                int dateColumnIndex = mCursor.getColumnIndex(CallLog.Calls.DATE);
                String dateString = mCursor.getString(dateColumnIndex);
                // The DATE column holds epoch milliseconds. It is read as text and parsed to long,
                // so a non-numeric value would throw NumberFormatException and end the whole
                // listing.
                long datelong = Long.parseLong(dateString);
                formatTime = new Date(datelong);
                // A new formatter is built for each row and uses the device's default locale and
                // time zone, so the same call can format differently on differently configured
                // devices.
                sfd = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                date = sfd.format(formatTime);
                dialInfo.setTime(date);

                String name1 = mCursor.getString(mCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                dialInfo.setName(name1);

                String duration = mCursor.getString(mCursor.getColumnIndex(CallLog.Calls.DURATION));
                dialInfo.setDuration(duration);

                String location = mCursor.getString(mCursor.getColumnIndex(CallLog.Calls.GEOCODED_LOCATION));
                dialInfo.setLocation(location);

                int typeIndex = mCursor.getColumnIndex(CallLog.Calls.TYPE);
                String typeValue = mCursor.getString(typeIndex);
                // Only call types 1, 2 and 3 are copied into typeId. Any other value leaves the
                // DialInfo type as it was constructed, and the row is still added to the list.
                int typeValueInt = Integer.parseInt(typeValue);
                switch (typeValueInt) {
                case 1:
                    dialInfo.setTypeId(1);
                    break;

                case 2:
                    dialInfo.setTypeId(2);
                    break;

                case 3:
                    dialInfo.setTypeId(3);
                    break;
                default:
                    break;
                }
                dialRecord.add(dialInfo);
            } while (mCursor.moveToNext());

        }
        if (mCursor != null) {
            mCursor.close();
        }
        // 如果number，name都为null的话，为普通查询，这时要求在同一个号码的通话记录只显示最近的一条
        if (number == null && name == null) {
            // Each outer index keeps its entry, and the inner loop walks back from the end
            // removing later entries with the same number. For numbers [A, B, A, C, B] the result
            // is [A, B, C]. Because rows are newest first, the entry kept for each number is its
            // most recent call. The cost grows quadratically with the row count.
            for (int i = 0; i < dialRecord.size() - 1; i++) {
                for (int j = dialRecord.size() - 1; j > i; j--) {

                    if (dialRecord.get(j).getNumber().equals(dialRecord.get(i).getNumber())) {
                        dialRecord.remove(j);
                    }
                }
            }
        }
        return dialRecord;
    }

    /**
     * 读取联系人 Reatd contacts 需要权限
     */
    public static void readContacts() {
        // Builds one log line per contact: the name, an opening parenthesis, then each phone
        // number followed by a closing parenthesis, so two numbers give "Name (111)222)". Nothing
        // is returned, and the result only reaches the debug log.
        StringBuilder builder = new StringBuilder();
        ContentResolver cr = MainApplication.getInstance().getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            // 获得联系人的ID号
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // 查看该联系人有多少个电话号码。如果没有这返回值为0
            int phoneCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
            builder.append(name + " (");
            if (phoneCount > 0) {
                // 获得联系人的电话号码列表
                Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                while (phoneCursor.moveToNext()) {
                    String strPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    builder.append(strPhoneNumber + ")");
                }
                phoneCursor.close();
            }
            builder.append("\r\n");
        }
        cursor.close();
        // The log is written only when at least one contact was read, since every contact appends
        // at least its name and a line break.
        if (!builder.toString().isEmpty()) {
            Log.d(TAG, "联系人:\r\n" + builder.toString());
        }
    }

    /**
     * 左右两边匹配，按名字查询联系人 Reatd contacts 需要权限
     */
    public static void getFuzzyQueryByName(String inputName) {
        // Logs each phone row whose display name contains inputName anywhere. The input is bound
        // as an argument wrapped in % on both sides, so any % or _ inside it still acts as a LIKE
        // wildcard. A contact with several numbers appears once per number, and nothing is
        // returned.
        StringBuilder builder = new StringBuilder();
        ContentResolver cr = MainApplication.getInstance().getContentResolver();
        String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?", new String[] { "%" + inputName + "%" }, null);
        while (cursor.moveToNext()) {
            // 获得联系人的名字
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // 获得联系人的电话号码
            String nubmer = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" +", "");
            // Runs of spaces were removed from the number before logging, so a stored "123 456" is
            // logged as 123456.
            builder.append(name + " (").append(nubmer + ")").append("\r\n");
        }
        cursor.close();
        if (!builder.toString().isEmpty()) {
            Log.d(TAG, "查询联系人:\r\n" + builder.toString());
        }
    }

    /**
     * 左右两边匹配，按电话号码查询联系人 Reatd contacts 需要权限
     */
    public static ArrayList<DialInfo> queryContactNumber(String inputName) {

        // Runs the same LIKE search as getFuzzyQueryByName but on the NUMBER column, and also
        // returns the matches as DialInfo items holding only name and number. The number is
        // matched and kept as stored, without the space stripping that getContactList applies, so
        // the input 1234 does not match a stored "12 34".
        ArrayList<DialInfo> myList = new ArrayList<DialInfo>();
        StringBuilder builder = new StringBuilder();
        ContentResolver cr = MainApplication.getInstance().getContentResolver();
        String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?", new String[] { "%" + inputName + "%" }, null);
        while (cursor.moveToNext()) {
            DialInfo item = new DialInfo();
            // 获得联系人的名字
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            item.setName(name);
            // 获得联系人的电话号码
            String nubmer = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            item.setNumber(nubmer);
            myList.add(item);
            builder.append(name + " (").append(nubmer + ")").append("\r\n");
        }
        cursor.close();
        if (!builder.toString().isEmpty()) {
            Log.d(TAG, "查询联系人:\r\n" + builder.toString());
        }

        return myList;
    }

    /**
     * Replaces the device contact that holds the user's number. The first contact from number()
     * whose first phone equals phoneNub exactly has all its data rows deleted, then
     * addSingleContact writes the user again. If no contact matches, nothing changes, and the raw
     * contact row itself is never deleted here, only its data rows.
     */
    public static void deleteSingleContact(Context ctx, User contact) throws Exception {
        ContentResolver resolver = ctx.getContentResolver();
        String phoneNub = contact.getPhoneNub();

        // 查询所有联系人及其号码
        List<ContactAttribute> list = number(ctx);
        for (ContactAttribute attribute : list) {
            // The comparison is exact string equality against number()'s unstripped first phone,
            // so a stored "12 34" does not match 1234. A contact's second or later numbers are
            // never considered.
            if (!attribute.getContactPhone().equals(phoneNub)) {
                continue;
            }

            String matchedContactId = attribute.getContactId();
            // Deleting every data row of the contact, including name and phone, also removes its
            // number from what getContactList reports. addSingleContact's duplicate check
            // therefore lets the re-insert through, unless another contact shares the number.
            resolver.delete(Uri.parse("content://com.android.contacts/data"), Data.CONTACT_ID + "=?", new String[] { matchedContactId });

            ArrayList<User> addressBook = new ArrayList<User>();
            addressBook.add(contact);
            // 对联系人进行循环存储
            addSingleContact(ctx, addressBook, new Callback() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            // Stops after the first match, so each call deletes and re-adds at most one contact.
            break;
        }
    }

    /**
     * 查找联系人及其首个电话号码
     */
    public static List<ContactAttribute> number(Context ctx) {
        // Returns one ContactAttribute per contact that has at least one phone row, holding the
        // contact id, the display name and the first phone row returned. Later numbers are
        // ignored, and one phone query is made per contact.
        List<ContactAttribute> list = new ArrayList<ContactAttribute>();
        ContentResolver reContentResolverol = ctx.getContentResolver();
        // 获取联系人光标
        Cursor cursor = reContentResolverol.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            // 获取联系人ID
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            Log.d(TAG, "_ID：" + contactId);
            // 获取联系人Name
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            Log.d(TAG, "Name：" + name);
            Cursor phone = null;
            // A failing phone query is logged and leaves phone null, so that contact is skipped
            // and the loop moves on to the next one.
            try {
                // 查询该联系人phone信息
                phone = ctx.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + " = " + contactId, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "number: ex-" + e.getMessage());
            }
            // moveToNext on a fresh cursor lands on the first row, so only that row is read. An
            // empty cursor skips the contact.
            if (phone != null && phone.moveToNext()) {
                // 获取联系人phone
                String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // 数据填充
                ContactAttribute attribute = new ContactAttribute();
                // 塞ID
                attribute.setContactId(contactId);
                // 塞Name
                attribute.setContactName(name);
                // 塞电话
                attribute.setContactPhone(phoneNumber);
                list.add(attribute);
                Log.d(TAG, "电话：" + phoneNumber);
            }
            if (phone != null) {
                phone.close();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Inserts each user in addressBook as a new device contact unless its number already exists on
     * the device. Each insert is a separate provider call: first an empty raw contact, then name
     * and phone data rows tied to its id. When a login number is stored, it also writes a work
     * organization row and a work postal row, both holding that number.
     */
    public static void addSingleContact(Context context, List<User> addressBook, Callback callback) throws Exception {

        Uri rawContactUri = Uri.parse("content://com.android.contacts/raw_contacts");
        Uri dataUri = Uri.parse("content://com.android.contacts/data");
        ContentResolver resolver = context.getContentResolver();

        ContentValues value;

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation cpo;

        // 获取联系人信息
        Set<String> numberSet = new HashSet<String>();
        // Existing numbers come from getContactList, which strips spaces, while addressBook
        // numbers are compared as given. Numbers inserted during this call are not added to the
        // set, so two entries with the same new number are both inserted.
        List<User> contactList = getContactList(null, null);

        for (int i = 0; i < contactList.size(); i++) {
            String phoneNub = contactList.get(i).getPhoneNub();
            numberSet.add(phoneNub);
        }

        for (int i = 0; i < addressBook.size(); i++) {
            User phoneUser = addressBook.get(i);
            String infor = phoneUser.getPhoneNub();
            String comment = phoneUser.getUserComment();

            if (numberSet.contains(infor)) {
                continue;
            }

            Log.d(TAG, "AddContact: infor" + infor + "comment " + comment + " i" + i + " addressBook " + addressBook.size());
            Cursor cursor = resolver.query(rawContactUri, new String[] { "_id" }, null, null, null);
            // 新联系人的id取自插入返回的Uri
            value = new ContentValues();
            // The new raw contact's id is parsed from the returned Uri and narrowed to int. The
            // data rows below are tied to it through raw_contact_id.
            int id = (int) ContentUris.parseId(resolver.insert(rawContactUri, value));

            // 根据ID插入值
            value = new ContentValues();
            value.put("raw_contact_id", id);
            // data1 holds the main value for each data kind: the display name in the name row here
            // and the number in the phone row that follows.
            value.put("mimetype", "vnd.android.cursor.item/name");
            // 存入数据
            value.put("data1", comment);
            resolver.insert(dataUri, value);
            // 插入号码
            value = new ContentValues();
            value.put("raw_contact_id", id);
            value.put("mimetype", "vnd.android.cursor.item/phone_v2");
            // 存入数据
            value.put("data1", infor);
            resolver.insert(dataUri, value);

            String currentLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
            // The organization and postal rows are written only when a login number is stored.
            // delLocalContact matches both of them later to find contacts created here, and
            // batchDelContact matches only postal rows.
            if (!("".equals(currentLoginNo))) {
                /**
                 * 插入公司信息和地址
                 */
                ContentValues values = new ContentValues();
                values.put(Data.RAW_CONTACT_ID, id);
                values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
                values.put(Organization.COMPANY, currentLoginNo);
                // 工作单位
                values.put(Organization.TYPE, Organization.TYPE_WORK);
                resolver.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);

                cpo = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(Data.RAW_CONTACT_ID, id)
                        .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(StructuredPostal.STREET, currentLoginNo) // 街道
                        .withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK) // 工作单位
                        .build();

                ops.add(cpo);

                // ops holds only this one postal insert, and it is cleared after being applied so
                // the next user's batch does not repeat it. A failed batch throws out of the
                // method after the raw contact, name, phone and organization rows are already
                // written.
                resolver.applyBatch(ContactsContract.AUTHORITY, ops);
                ops.clear();
            }

            cursor.close();

            if (null != callback) {
                // onSuccess fires only when the last index is processed. If the last entry is
                // skipped as a duplicate, or addressBook is empty, the callback is never called,
                // and onError is not used by this method.
                if (i == addressBook.size() - 1) {
                    callback.onSuccess();
                }

            }
        }

    }

    /**
     * Returns one User per phone row on the device, sorted by sort_key, holding the display name
     * and the number with spaces removed, so a contact with two numbers yields two Users. Any
     * exception is logged and the users read so far are returned, which may be an empty list, and
     * a non-null cursor is closed in finally.
     */
    public static List<User> getContactList(String displayName, String[] phoneNumbers) {
        List<User> allContacts = new ArrayList<User>();
        Cursor cursor = null;
        try {
            String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, "sort_key", Phone.CONTACT_ID,
                    Phone.NUMBER };
            // 获取手机联系人
            cursor = MainApplication.getInstance().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
                    "sort_key");
            while (cursor.moveToNext()) {
                // 得到手机号码
                String phoneNumberInfo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(
                        " +", "");
                // 得到联系人名称
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                User contactInfo = new User(contactName);
                // 添加通讯录条目
                contactInfo.setPhoneNub(phoneNumberInfo);
                allContacts.add(contactInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getContactList: e " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allContacts;
    }

    /**
     * Queries the phone filter Uri with the name appended to its path and logs only the first
     * matching display name. Nothing is returned, and query exceptions pass to the caller through
     * the throws clause.
     */
    public static void getContactPhoneID(Context context, String contactName) throws Exception {
        String str = "content://com.android.contacts/data/phones/filter/" + contactName;
        Uri uri = Uri.parse(str);
        Cursor cursor = context.getContentResolver().query(uri, new String[] { "display_name" }, null,
                null, null);
        if (cursor.moveToFirst()) {
            Log.i(TAG, cursor.getString(0));
        }
        cursor.close();
    }

    /**
     * Compares the number argument exactly against display_name and returns the _id of the first
     * matching contact as text, or the string 0 when nothing matches. The while body returns on
     * its first row, so the loop runs at most once.
     */
    public static String getContactNameID(String number, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor phone = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { "_id" }, "display_name=?",
                new String[] { String.valueOf(number) }, null);

        while (phone.moveToNext()) {
            String contact_id = phone.getString(phone.getColumnIndex("_id"));
            phone.close();
            return contact_id;
        }

        phone.close();
        return "0";
    }

    /**
     * Looks up contacts by oldInfor's number through getContactDate. On the first usable match,
     * one applyBatch rewrites that contact's name rows, plus its phone rows if newInfor has a
     * non-blank number. If nothing matches, every match has id 0, or the batch fails, newInfor is
     * instead added as a new contact through addSingleContact.
     */
    public static void updateContact(User oldInfor, User newInfor, Context context) {

        ContentResolver resolver = context.getContentResolver();
        boolean isBeing = false;
        String oldNumber = oldInfor.getPhoneNub();
        String oldName = oldInfor.getUserComment();

        List<ContactAttribute> contactDate = getContactDate(context, oldNumber);

        for (ContactAttribute attribute : contactDate) {
            String newPhone = attribute.getContactPhone();
            if (!oldNumber.equals(newPhone)) {
                continue;
            }

            String id = attribute.getContactId();

            Log.w(TAG, "**update start**");

            // Skipping a match with id 0 does not end the loop, so a later match with a real id
            // can still be updated.
            if ("0".equals(id)) {
                continue;
            }

            // Both update selections match on CONTACT_ID and mimetype, so every name row and every
            // phone row of the contact changes, across all its raw contacts. A contact with two
            // numbers gets both set to the new number with type mobile.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            String name = newInfor.getUserComment();
            String phone = newInfor.getPhoneNub();
            // 修改姓名的值
            operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(
                    ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[] { id, "vnd.android.cursor.item/name" }).withValue(StructuredName.DISPLAY_NAME, name).build());

            Log.d(TAG, "update name: " + name);

            // A blank new number leaves the phone rows as they are, and only the name is updated.
            if (!"".equals(phone.trim())) {
                // 修改电话号码的值
                operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(
                        ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                        new String[] { id, "vnd.android.cursor.item/phone_v2" }).withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                        .withValue(Phone.NUMBER, phone).build());

                Log.d(TAG, "update number: " + phone);
            }
            // Any exception from the batch is caught and logged, which leaves isBeing false so the
            // fallback below inserts newInfor.
            try {
                resolver.applyBatch(ContactsContract.AUTHORITY, operations);
                isBeing = true;
                Log.d(TAG, "update success");
            } catch (Exception e) {
                Log.d(TAG, "update failed");
                Log.e(TAG, e.getMessage());
            }

            Log.w(TAG, "**update end**");
            // Only one match reaches the batch, and the loop ends after it whether the batch
            // succeeded or failed.
            break;

        }

        Log.d(TAG, "updateContact: isBeing " + isBeing);

        // 未能更新旧号码时，新增该联系人
        if (!isBeing) {

            List<User> addressBook = new ArrayList<User>();
            addressBook.add(newInfor);
            // 对联系人进行循环存储
            try {
                // addSingleContact skips numbers already on the device, so nothing is added if the
                // new number exists on another contact. Its exceptions are printed and not
                // rethrown.
                addSingleContact(context, addressBook, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 查找联系人数据
    public static List<ContactAttribute> getContactDate(Context ctx, String number) {
        // Looks up the number through the phone filter Uri with the number encoded, leaving the
        // provider to decide which phone rows match. Returns one ContactAttribute per row, holding
        // the display name and the contact id. The phone field is set to the queried number rather
        // than the stored one, so callers see the text they asked for, not the stored formatting.
        List<ContactAttribute> list = new ArrayList<ContactAttribute>();
        // 按号码过滤的联系人 URI
        Uri local = Uri.withAppendedPath(
                ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(number));
        // 数据表的字段
        String[] projection = { ContactsContract.Data._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
        // 查询
        Cursor cursor = ctx.getContentResolver().query(local, projection, null, null, null);
        while (cursor.moveToNext()) {
            // Columns are read by their position in the projection: 0 is the data row id, 1 the
            // display name and 2 the contact id.
            int cId = cursor.getInt(0);
            // 联系人的姓名
            String cName = cursor.getString(1);
            // 联系人ID
            int number1 = cursor.getInt(2);
            Log.d(TAG, "getContactDate: name-" + cName + " contactId-" + number1);
            // 数据填充
            ContactAttribute attribute = new ContactAttribute();
            // 塞姓名
            attribute.setContactName(cName);
            // 塞此联系号码的ID
            attribute.setContactId(String.valueOf(number1));
            // 塞电话
            attribute.setContactPhone(number);
            list.add(attribute);
        }
        cursor.close();
        return list;
    }

    /**
     * Writes each user whose number is not already on the device as a new contact with a name, a
     * mobile number and a work postal street equal to the login number, split across several
     * applyBatch calls. syncedCount holds the index of the next user to handle. On the first
     * provider failure, onError is called and the method returns, and batches applied before that
     * stay committed.
     */
    public static void syncTSContactsToContactsProvider(List<User> contactsList, Context context,Callback callback) {
        String currentLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        int contactsListSize = contactsList.size();
        int syncedCount = 0;
        int count = 0;
        Log.d(TAG, "syncTSContactsToContactsProvider: contactsListSize "+contactsListSize);
        Set<String> numberSet = new HashSet<String>();
        List<User> exitContactList = getContactList(null, null);

        for (User user : exitContactList) {
            String phoneNub = user.getPhoneNub();
            numberSet.add(phoneNub);
        }
        // Entries skipped as already present still advance syncedCount, so the loop ends exactly
        // when every entry has been queued or skipped. An empty list never enters the loop.
        while (syncedCount != contactsListSize) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            Log.d(TAG, "syncTSContactsToContactsProvider: count "+count);
            int syncLength;
            int copyCount = 0;
            // copyCount is the number of users left, capped at 300. For example, it is 120 when
            // 120 users remain and 300 when 700 remain.
            if(contactsListSize - syncedCount < 300) {
                copyCount =  contactsListSize - syncedCount;
            } else {
                copyCount = 300;
            }

            // The first batch covers entries 0 up to min(size, 600), and each later batch covers
            // at most 300 more. For 1000 users that means 600, 300 and then 100 users, at up to
            // four operations each, so the first applyBatch call gets up to 2400 operations and
            // each later one up to 1200.
            if(contactsListSize - syncedCount < 300) {
                // With fewer than 300 users left, the end bound becomes the end of the list: as
                // the remainder on the first pass, or as the full size on later passes. A list of
                // 250 users therefore finishes in one pass.
                syncLength =  contactsListSize - syncedCount;
                if(count>0) {
                    syncLength = contactsListSize;
                }
            } else if(count==0){
                // On the first pass with at least 300 users left, the end bound is 600. With 400
                // users the inner loop still stops at 400, so a single batch holds them all.
                syncLength = 300+copyCount;
            } else {
                // Later passes normally end at syncedCount plus copyCount, adding at most 300
                // users. The bound is instead raised by 300 only when 300 plus copyCount equals
                // the list size.
                syncLength = 300+copyCount;
                if(syncLength == contactsListSize) {
                    syncLength+=300;
                }else{
                    syncLength = syncedCount + copyCount;
                }
            }

            Log.d(TAG, "syncTSContactsToContactsProvider: syncedCount "+syncedCount);
            Log.d(TAG, "syncTSContactsToContactsProvider: syncLength "+syncLength);
            // The inner loop stops at syncLength or at the list end, whichever comes first.
            // Skipped users still advance syncedCount, so in a pass where every user already
            // exists nothing is queued and applyBatch receives an empty list.
            while(syncedCount < syncLength && syncedCount < contactsListSize) {
                User phoneUser = contactsList.get(syncedCount);
                String infor = phoneUser.getPhoneNub();
                String comment = phoneUser.getUserComment();
                if(numberSet.contains(infor)) {
                    Log.d(TAG, "batchAddContact: continue comment "+comment+" phoneNub "+infor+ " i-"+syncedCount);
                    syncedCount = syncedCount + 1;
                    continue;
                }
                Log.d(TAG, "batchAddContact: comment "+comment+" phoneNub "+infor+ " i-"+syncedCount);

                // The index of the raw contact insert within ops is remembered so the three data
                // inserts can pick up its new id through withValueBackReference, because the id
                // does not exist until the batch runs.
                int rawContactInsertIndex = ops.size();
                // A null account type and name leave the raw contact without a sync account.
                // Allowing yields lets the provider commit and yield at these points during a long
                // batch.
                ops.add(ContentProviderOperation
                        .newInsert(RawContacts.CONTENT_URI)
                        .withValue(RawContacts.ACCOUNT_TYPE, null)
                        .withValue(RawContacts.ACCOUNT_NAME, null) // 该联系人从属于哪个帐号
                        .withYieldAllowed(true).build());
                // 插入姓名
                ops.add(ContentProviderOperation
                        .newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex) // 该联系人ID
                        .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, comment).withYieldAllowed(true).build());

                // 插入号码
                ops.add(ContentProviderOperation
                        .newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex).withYieldAllowed(true)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, infor)
                        .withValue(Phone.LABEL, "")
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());

                // 插入地址
                ContentProviderOperation cpo = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(StructuredPostal.STREET, currentLoginNo) // 街道
                        .withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK) // 工作单位
                        .withYieldAllowed(true).build();
                ops.add(cpo);
                syncedCount = syncedCount + 1;
            }
            count=count+1;
            // ops is rebuilt on every pass, so clearing it here only releases the operations that
            // were just applied.
            try {
                Log.d(TAG, "syncTSContactsToContactsProvider: ops "+ops.size());
                context.getContentResolver().applyBatch(
                        ContactsContract.AUTHORITY, ops);
                ops.clear();
            }  catch (TransactionTooLargeException e) {
                e.printStackTrace();
                Log.e(TAG, "TransactionTooLargeException ");
                if (null != callback) {
                    callback.onError();
                }
                return;
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException in commit");
                e.printStackTrace();
                if (null != callback) {
                    callback.onError();
                }
                return;
            } catch (OperationApplicationException e) {
                Log.e(TAG, "OperationApplicationException in commit");
                e.printStackTrace();
                if (null != callback) {
                    callback.onError();
                }
                return;
            }
            Log.d(TAG,syncedCount+"contacts has been synced to contacts provider");
        }

        // Every entry is written or already present, and an empty list is a finished sync too.
        if (null != callback) {
            callback.onSuccess();
        }
    }

    /**
     * Uses the same per-user operations and duplicate check as syncTSContactsToContactsProvider,
     * but puts all new users into a single applyBatch, so 1000 new users mean 4000 operations at
     * once. Provider exceptions propagate to the caller and skip the callback, and callback is
     * invoked without a null check, so it must not be null.
     */
    public static void batchAddContact(Context context, List<User> addressBook, Callback callback) throws RemoteException,
    OperationApplicationException {

        int addressBookLength = addressBook.size();
        // 获取联系人信息
        Set<String> numberSet = new HashSet<String>();
        List<User> exitContactList = getContactList(null, null);

        for (User user : exitContactList) {
            String phoneNub = user.getPhoneNub();
            numberSet.add(phoneNub);
        }

        Log.d(TAG, "batchAddContact: addressBook " + addressBook.size());

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        String currentLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();

        boolean isBatch = false;

        int batchSize = addressBookLength / 2;
        // 对联系人进行循环存储
        isBatch = false;
        Log.d(TAG, "batchAddContact: isBatch " + isBatch);
        for (int i = 0; i < addressBook.size(); i++) {
            User phoneUser = addressBook.get(i);
            String infor = phoneUser.getPhoneNub();
            String comment = phoneUser.getUserComment();
            if(numberSet.contains(infor)) {
                Log.d(TAG, "batchAddContact: continue comment "+comment+" phoneNub "+infor+ " i-"+i);
                continue;
            }
            Log.d(TAG, "batchAddContact: comment "+comment+" phoneNub "+infor+ " i-"+i);

            // Back references use the index of this user's raw contact insert within the one
            // shared ops list.
            int rawContactInsertIndex = ops.size();
            ops.add(ContentProviderOperation
                    .newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null) // 该联系人从属于哪个帐号
                    .withYieldAllowed(true).build());
            // 插入姓名
            ops.add(ContentProviderOperation
                    .newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex) // 该联系人ID
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, phoneUser.getUserComment()).withYieldAllowed(true).build());

            // 插入号码
            ops.add(ContentProviderOperation
                    .newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex).withYieldAllowed(true)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, phoneUser.getPhoneNub())
                    .withValue(Phone.LABEL, "")
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());

            // 插入地址
            ContentProviderOperation cpo = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(StructuredPostal.STREET, currentLoginNo) // 街道
                    .withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK) // 工作单位
                    .withYieldAllowed(true).build();

            ops.add(cpo);

        }

        if (ops != null) {

            // The batch is applied even when every user was a duplicate and ops is empty, and
            // onSuccess follows any batch that did not throw.
            context.getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY, ops);


            callback.onSuccess();
        } else {
            callback.onError();

        }
    }

    /**
     * 通过ContentProviderOperation，批量删除邮箱或地址为当前登录号的联系人
     *
     * @throws OperationApplicationException
     * @throws RemoteException
     */
    public static void batchDelContact(Context context, Callback callback) throws RemoteException,
    OperationApplicationException {

        // Queues deletes for every contact that has an email or postal data1 value equal to the
        // login number, then applies them all in one batch. Nothing is queued when no login number
        // is stored. The scan runs one data query per contact, and the address book read through
        // UserDao is used only for its size in the log.
        Uri rawContactUri = Uri.parse("content://com.android.contacts/raw_contacts");
        Uri dataUri = Uri.parse("content://com.android.contacts/data");
        String name = null;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentResolver resolver = context.getContentResolver();
        List<User> liveRoom = new UserDao(context).getAddressBook();
        String currentLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        Log.d(TAG, "batchDelContact: addressBook.size() "+liveRoom.size());

        Cursor cursor = resolver.query(Uri.parse("content://com.android.contacts/contacts"),
                new String[] { "_id" }, null, null, null);

        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        while (cursor.moveToNext()) {

            int contact_id = cursor.getInt(0);
            Cursor datacursor = resolver.query(Uri.parse("content://com.android.contacts/contacts/"
                            + contact_id + "/data"), new String[] {
                                    "data1", "mimetype"
                    }, null, null, null);
            while (datacursor.moveToNext()) {
                String data1 = datacursor.getString(datacursor.getColumnIndex("data1"));
                if (datacursor.getString(datacursor.getColumnIndex("mimetype")).equals(
                        "vnd.android.cursor.item/name")) {
                    // name is used only in the log lines below.
                    name = data1;
                } else if (datacursor.getString(datacursor.getColumnIndex("mimetype")).equals(
                        "vnd.android.cursor.item/email_v2")) {
                    String email = data1;

                    Log.d(TAG, "batchDelContact: Email data "+email+ " name "+name);
                    // A match queues deletes for the contact's raw contacts and data rows. If both
                    // its email and its address match, the same pair of deletes is queued twice.
                    if (!("".equals(loginNo)) && email.equals(loginNo)) {
                        // The raw contact delete matches by contact id, so only the raw contacts
                        // of this contact are removed.
                        ops.add(ContentProviderOperation.newDelete(rawContactUri)
                                .withSelection("contact_id=?", new String[] {
                                        contact_id + ""
                                }).withYieldAllowed(true).build());

                        ops.add(ContentProviderOperation.newDelete(dataUri)
                                .withSelection("contact_id=?", new String[] {
                                        contact_id + ""
                                }).withYieldAllowed(true).build());
                    }

                } else if (datacursor.getString(datacursor.getColumnIndex("mimetype")).equals(
                        "vnd.android.cursor.item/postal-address_v2")) {
                    String address = data1;
                    Log.d(TAG, "batchDelContact: Address data "+address+ " name "+name);
                    // Postal rows are compared through their data1 value, and a match queues the
                    // same pair of deletes as an email match.
                    if (!("".equals(loginNo)) && address.equals(loginNo)) {
                        ops.add(ContentProviderOperation.newDelete(rawContactUri)
                                .withSelection("contact_id=?", new String[] {
                                        contact_id + ""
                                }).withYieldAllowed(true).build());

                        ops.add(ContentProviderOperation.newDelete(dataUri)
                                .withSelection("contact_id=?", new String[] {
                                        contact_id + ""
                                }).withYieldAllowed(true).build());
                    }
                }
            }
            datacursor.close();
        }
        cursor.close();

        Log.d(TAG, "asda: ops.size() "+ ops.size());


        // onSuccess follows the batch even when no operations were queued, while a provider
        // failure throws out before the callback runs.
        if (ops != null) {

            context.getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY, ops);
            callback.onSuccess();
        } else {
            callback.onError();

        }
    }

    /**
     * Works like batchDelContact, but deletes right away, row by row, as matches are found, and
     * also checks organization rows, which reach the company value that addSingleContact writes.
     * Each contact's collected values are logged under the Contacts tag.
     */
    public static void delLocalContact(Context context, Callback callback) throws RemoteException,
    OperationApplicationException {
        // 删除本地通讯录中邮箱、地址或公司为当前登录号的联系人
        Uri rawContactUri = Uri.parse("content://com.android.contacts/raw_contacts");
        Uri dataUri = Uri.parse("content://com.android.contacts/data");
        Uri emailDataUri = Uri.parse("content://com.android.cursor.item/email_v2");
        Uri addressDataUrI = Uri.parse("content://com.android.cursor.item/postal-address_v2");
        Uri organizationDataUri = Uri.parse("content://com.android.cursor.item/organization");
        String name = null;
        String phoneNumber = null;
        String emailAddress = null;
        String addressName = null;
        String company = null;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                Uri.parse("content://com.android.contacts/contacts"),
                new String[] {
                        "_id"
                }, null, null, null);
        String currentLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();

        while (cursor.moveToNext()) {
            StringBuilder info = new StringBuilder();

            int contact_id = cursor.getInt(0);
            info.append("id=" + contact_id);

            Cursor datacursor = resolver.query(Uri.parse("content://com.android.contacts/contacts/"
                            + contact_id + "/data"), new String[] {
                                    "data1", "mimetype"
                    }, null, null, null);
            // Deleting inside this loop does not stop the scan, because the data cursor keeps rows
            // it has already read. A later matching row of the same contact issues the same
            // deletes again.
            while (datacursor.moveToNext()) {
                String datData = datacursor.getString(datacursor.getColumnIndex("data1"));
                if (datacursor.getString(datacursor.getColumnIndex("mimetype")).equals(
                        "vnd.android.cursor.item/name")) {
                    name = datData;
                    info.append(",name=" + name);
                } else if (datacursor.getString(datacursor.getColumnIndex("mimetype")).equals(
                        "vnd.android.cursor.item/phone_v2")) {
                    phoneNumber = datData;
                    info.append(",phone=" + phoneNumber);

                } else if (datacursor.getString(datacursor.getColumnIndex("mimetype")).equals(
                        "vnd.android.cursor.item/email_v2")) {

                    emailAddress = datData;
                    info.append(",email=" + emailAddress);
                    // Each match deletes by contact_id from both raw_contacts and data at once,
                    // with no batching or rollback, so a failure partway through leaves earlier
                    // deletions in place.
                    if (!("".equals(currentLoginNo)) && emailAddress.equals(currentLoginNo)) {
                        resolver.delete(rawContactUri, "contact_id=?", new String[] {
                                contact_id + ""
                        });
                        resolver.delete(dataUri, "contact_id=?", new String[] {
                                contact_id + ""
                        });
                    }
                } else if (datacursor.getString(datacursor.getColumnIndex("mimetype")).equals(
                        "vnd.android.cursor.item/postal-address_v2")) {
                    addressName = datData;
                    info.append(",address=" + addressName);
                    if (!("".equals(currentLoginNo)) && addressName.equals(currentLoginNo)) {
                        resolver.delete(rawContactUri, "contact_id=?", new String[] {
                                contact_id + ""
                        });
                        resolver.delete(dataUri, "contact_id=?", new String[] {
                                contact_id + ""
                        });
                    }
                } else if (datacursor.getString(datacursor.getColumnIndex("mimetype")).equals(
                        "vnd.android.cursor.item/organization")) {
                    company = datData;
                    info.append(",organization=" + company);
                    if (!("".equals(currentLoginNo)) && company.equals(currentLoginNo)) {
                        resolver.delete(rawContactUri, "contact_id=?", new String[] {
                                contact_id + ""
                        });
                        resolver.delete(dataUri, "contact_id=?", new String[] {
                                contact_id + ""
                        });
                    }
                }
            }

            datacursor.close();
            Log.i("Contacts", info.toString());
        }
        cursor.close();

        // onSuccess is the only callback this method uses, and a provider exception from any
        // delete ends the method before it is reached.
        callback.onSuccess();
    }

    /**
     * A null or empty number reports onError and deletes nothing. Otherwise every call-log row
     * whose number text equals it exactly is deleted, and onSuccess follows even when no row
     * matched. callback is used on both paths, so it must not be null.
     */
    public static void delCalRecords(Context context, String number, Callback callback)
    {
        if (TextUtils.isEmpty(number)) {
            callback.onError();
        }else{
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(CallLog.Calls.CONTENT_URI, "number=?", new String[] {number}); // 删除该号码的通话记录
            callback.onSuccess();
        }
    }

    /*********************
     * 将汉字(仅限中文)转为拼音(仅限汉语拼音)
     *
     * @param hanzi
     *                待转换的汉字
     *
     */
    private void getPinyinByHanzi(String hanzi) {
        // Gets a letter form of hanzi by letting the contacts provider compute a sort key. It
        // inserts a temporary raw contact with hanzi as the given name, reads SORT_KEY_PRIMARY,
        // keeps only ASCII letters and spaces, drops the last kept character, lowercases the rest
        // and logs it. The temporary raw contact is deleted on both the empty-name path and the
        // normal path, and nothing is returned.
        ContentValues values=new ContentValues();
        ContentResolver cResolver = MainApplication.getInstance().getContentResolver();
        Uri insertedRawContactUri=cResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long raw_id = ContentUris.parseId(insertedRawContactUri);

        //如果该联系人没有姓名则不用获取拼音
        if (hanzi.length() <= 0) {
            //直接删除插入的raw
            cResolver.delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI ,raw_id) , null , null);
            return;
        }

        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw_id);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, hanzi);
        cResolver.insert(ContactsContract.Data.CONTENT_URI, values);

        String[] columns = {
                ContactsContract.RawContacts.SORT_KEY_PRIMARY
        };

        String selection = ContactsContract.RawContacts.CONTACT_ID + "=" + raw_id;
        Cursor cursor = cResolver.query(ContactsContract.RawContacts.CONTENT_URI, columns, selection, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            String str = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.SORT_KEY_PRIMARY));
            Log.d(TAG,str);
            String translate = "";
            // Characters are tested one at a time, so digits, punctuation and non-ASCII characters
            // are dropped while letters and spaces keep their order. For example, kept text "Ab c
            // " is logged as "ab c" after the final character is cut and the rest is lowercased
            // with the default locale.
            for (int i = 0; i < str.length(); i++) {
                String item=str.substring(i,i+1);
                if(item.matches("[a-zA-Z ]")){
                    translate+=item;
                }
            }
            Log.d(TAG, hanzi + " translate = \"" + translate.substring(0,translate.length() - 1).toLowerCase(Locale.getDefault()) + "\"");

        }
        cursor.close();
        // The temporary raw contact is removed after the lookup so it does not stay among the
        // device's contacts.
        cResolver.delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI ,raw_id) , null , null);
    }

}
