/*
 * Stores the app's local data in one SQLite database behind a single shared DemoDBManager. The
 * data covers chat contacts, friend and group invitation messages, the signed-in user's profile
 * sections, a synced address book, flocks and their members, a business card, red-envelope records
 * and a staging list of contacts. Methods open the database through the DbOpenHelper fetched at
 * construction and check isOpen. They then either copy entity fields into ContentValues for an
 * insert, replace, update or delete, or walk a Cursor and copy its columns into new entity
 * objects. The profile tables and business_card hold one row each, because their save methods
 * delete every row before writing. Phone lookups match contactPersonPhone exactly as
 * saveAddressBook stored it, and after closeDB the next getInstance call builds a fresh manager.
 */
package com.galtaren.hx30;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.wallet.GetAdbertisingBonusResponseArgs;
import com.galtaren.MainApplication;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.data.PersonLife;
import com.galtaren.data.PersonWindow;
import com.galtaren.data.PersonWork;
import com.galtaren.model.Flock;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Every instance method except the four disabled-groups and disabled-ids wrappers is synchronized
 * on the manager object. Those wrappers go straight to synchronized private helpers, so on one
 * manager instance no two database calls overlap. getInstance is static and locks the class object
 * instead, so it does not contend with these instance locks.
 */
public class DemoDBManager {
    /**
     * Assigned only in the constructor. Each method below opens its database through it, and
     * closeDB closes it. Because it is never reassigned, a manager that some code still holds
     * after closeDB keeps pointing at the same helper.
     */
    private DbOpenHelper dbHelper;
    /**
     * Created eagerly when the class loads, and that needs MainApplication.getInstance() to be ready by
     * then. closeDB sets it to null, and getInstance then builds a new one.
     */
    private static DemoDBManager dbMgr = new DemoDBManager();
    /**
     * Private, so instances come only from the dbMgr initializer and from getInstance. The helper
     * is requested with the application context rather than with a screen's context.
     */
    private DemoDBManager(){
        dbHelper = DbOpenHelper.getInstance(MainApplication.getInstance().getApplicationContext());
    }

    /**
     * Builds a new manager only when dbMgr is null, which after class loading happens only once
     * closeDB has run. The class-level lock keeps two threads from both seeing null and building
     * two managers at that moment.
     */
    public static synchronized DemoDBManager getInstance(){
        if(dbMgr == null) {
            dbMgr = new DemoDBManager();
        }
        return dbMgr;
    }

    /**
     * Makes the uers table mirror the given list. Every row is deleted first and then each user is
     * written, so a contact missing from the list disappears and an empty list leaves the table
     * empty. Nick, avatar and group name are put only when non-null, leaving the column default
     * otherwise. tabphone is never written here, unlike in saveContact.
     */
    public synchronized void saveContactList(List<User> contactList){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // With the database closed, nothing is deleted or written and the method returns without a
        // sign.
        if(db.isOpen()){
            db.delete("uers", null, null);
            for(User user : contactList){
                ContentValues values = new ContentValues();
                values.put("username", user.getUsername());
                if(user.getNick() != null)
                    values.put("nick", user.getNick());
                if(user.getAvatar() != null)
                    values.put("avatar", user.getAvatar());
                if (user.getGroupName()!=null){
                    values.put("groupname",user.getGroupName());
                }
                // replace is SQLite's INSERT OR REPLACE: a row that clashes with an existing one
                // on a unique key removes that row first. The table was just emptied, so a clash
                // can only come from two users in this list sharing a key, and the later one in
                // the list wins.
                db.replace("uers", null, values);
            }
        }
    }

    /**
     * Reads every uers row into a Hashtable keyed by username, so two rows with the same username
     * leave only the later one in the map. The map is empty, never null, when the database is
     * closed or the table has no rows.
     */
    public synchronized Map<String, User> getContactList(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, User> users = new Hashtable<String, User>();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from uers", null);
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String nick = cursor.getString(cursor.getColumnIndex("nick"));
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                String groupName = cursor.getString(cursor.getColumnIndex("groupname"));

                User user = new User(username);
                user.setNick(nick);
                user.setAvatar(avatar);
                user.setGroupName(groupName);
                // The four fixed entry usernames get an empty initial letter and header. Every
                // other user has both set through EaseCommonUtils. A NULL username column would
                // make this equals call throw a NullPointerException before the map is reached.
                if(username.equals("item_new_friends")||username.equals("item_groups")||username.equals("item_chatroom")||username.equals("item_robots")){
                    user.setInitialLetter("");
                    user.setHeader("");
                }else{
                    EaseCommonUtils.setUserInitialLetter(user);
                    EaseCommonUtils.setUserHearder(user);
                }
                // Hashtable refuses null keys and values, so the username used as the key must be
                // non-null here as well.
                users.put(username, user);
            }
            cursor.close();
        }
        return users;
    }

    /**
     * delete contact
     * @param tosebody
     */
    public synchronized void deleteContact(String tosebody){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            // Deletes every uers row whose username equals tosebody exactly. A name that matches
            // no row deletes nothing and raises no error.
            db.delete("uers", "username = ?", new String[]{tosebody});
        }
    }

    /**
     * save contact
     * @param user
     */
    public synchronized void saveContact(User user){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());

        if(user.getNick() != null)
            values.put("nick", user.getNick());
        if(user.getAvatar() != null)
            values.put("avatar", user.getAvatar());
        if (user.getGroupName()!=null){
            values.put("groupname",user.getGroupName());
        }
        // tabphone is written only by this method. saveContactList leaves it out, and
        // getContactList never reads it back into the User.
        if (user.getPhoneNub()!=null)
            values.put("tabphone",user.getPhoneNub());
        if(db.isOpen()){
            // INSERT OR REPLACE deletes a clashing row and inserts a fresh one. A column left out
            // of values above, such as a null nick, therefore does not keep its earlier value but
            // gets the column default.
            db.replace("uers", null, values);
        }
    }


    /**
     * Returns null, not an empty list, when nothing is stored or the stored text is empty; callers
     * must check for null before iterating.
     */
    public List<String> getDisabledGroups(){
        return getList("disabled_groups");
    }
    
    /**
     * Stores the whole list as one $-joined string in the disabled_groups column, overwriting what
     * was there.
     */
    public void setDisabledGroups(List<String> groups){
        setList("disabled_groups", groups);
    }

    /**
     * Appends each entry followed by $, so [g1, g2] becomes "g1$g2$" and an empty list becomes an
     * empty string. c is used only as the ContentValues key, and its callers pass the two fixed
     * column names. A null list or null entry throws in this loop.
     */
    private synchronized void setList(String c,List<String> groups){
        StringBuilder sb = new StringBuilder();
        for(String group : groups){
            sb.append(group+"$");
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            ContentValues values = new ContentValues();
            values.put(c, sb.toString());
            // A null where clause updates every pref row. If pref has no row, zero rows change and
            // the list is not stored anywhere.
            db.update("pref",values, null, null);
        }
    }

    /**
     * c is concatenated into the SELECT text; its only callers pass the fixed names
     * disabled_groups and disabled_ids. Only the first pref row is read, which matches setList
     * writing the same value into every row.
     */
    private synchronized List<String> getList(String c){
        List<String> list = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select "+c+" from pref", null);
        // moveToFirst is false when pref has no row, and list then stays null.
        if (cursor.moveToFirst()){
            String array = cursor.getString(0);
            if (array != null && !array.equals("")) {
                cursor.close();
                // Splitting "g1$g2$" on $ gives [g1, g2], because String.split drops trailing
                // empty strings. An entry that itself contains $ comes back as two entries. A NULL
                // or empty column skips this block and leaves list null.
                String[] groups = array.split("\\$");
                if(groups != null && groups.length > 0){
                    list = new ArrayList<String>();
                    for(String group : groups){
                        list.add(group);
                    }
                }
            }
        }else{
            cursor.close();
        }
        return list;
    }

    /**
     * Same storage and null-on-empty rule as the disabled groups, using the disabled_ids column of
     * pref.
     */
    public List<String> getDisabledIds(){
        return getList("disabled_ids");
    }
    
    public void setDisabledIds(List<String> ids){
        setList("disabled_ids", ids);
    }

    /**
     * save message
     */
    public synchronized Integer saveMessage(InviteMessage message){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Stays -1 when the database is closed or when the rowid query below returns no row.
        // Otherwise it becomes the new row's rowid, which callers pass to updateMessage as msgId.
        int id = -1;
        if(db.isOpen()){
            ContentValues values = new ContentValues();
            values.put("username", message.getFrom());
            values.put("groupid", message.getGroupId());
            values.put("groupname", message.getGroupName());
            values.put("reason", message.getReason());
            values.put("time", message.getTime());
            // The status is stored as the enum's ordinal, and the readers map it back by comparing
            // ordinals. Reordering or inserting InviteMessageStatus constants therefore changes
            // the meaning of rows already saved.
            values.put("status", message.getStatus().ordinal());
            values.put("groupinviter", message.getGroupInviter());
            values.put("isflock", message.getIsFlock());
            values.put("flockid", message.getFlockid());
            values.put("userComment", message.getUserComment());
            values.put("phone", message.getPhone());

            db.insert("new_friends_msgs", null, values);
            // last_insert_rowid() gives the rowid of the latest successful insert on this
            // connection. Selecting it from new_friends_msgs yields that one value once per table
            // row, and moveToFirst takes the first. For example, with rows 1 to 4 present and this
            // insert getting rowid 5, every result row reads 5.
            Cursor cursor = db.rawQuery("select last_insert_rowid() from new_friends_msgs",null);
            if(cursor.moveToFirst()){
                id = cursor.getInt(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Returns the status ordinal of the last matching new_friends_msgs row for the username in
     * args[0], since the loop overwrites state on each match. It returns 0 when no row matches,
     * when args[0] is null or when the database is closed. That 0 is also the ordinal of the first
     * InviteMessageStatus constant.
     */
    public synchronized Integer queryFriendState(String args[]){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int state = 0;
        if(db.isOpen()&&args[0]!=null){
            Cursor cursor = db.rawQuery("select * from new_friends_msgs where +username=?",args);
            while (cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                state = status;
            }
            cursor.close();
        }
        return state;
    }

    /**
     * Fills one InviteMessage from the rows matching the username in args. Each matching row
     * overwrites the fields, so the last row wins. With no match it returns a new, unfilled
     * InviteMessage rather than null. flockid is not read here, unlike in getMessagesList.
     */
    public synchronized InviteMessage getFriendMessage(String args[]){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Created before the query, so the caller gets a non-null object even when the database is
        // closed.
        InviteMessage msg = new InviteMessage();
        if(db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from new_friends_msgs where +username=?", args);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String from = cursor.getString(cursor.getColumnIndex("username"));
                String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
                String reason = cursor.getString(cursor.getColumnIndex("reason"));
                long time1 = cursor.getLong(cursor.getColumnIndex("time"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String groupinviter = cursor.getString(cursor.getColumnIndex("groupinviter"));
                String isflock = cursor.getString(cursor.getColumnIndex("isflock"));
                String usercomment = cursor.getString(cursor.getColumnIndex("userComment"));
                String phone = cursor.getString(cursor.getColumnIndex("phone"));

                msg.setId(id);
                msg.setFrom(from);
                msg.setGroupId(groupid);
                msg.setGroupName(groupname);
                msg.setUserComment(usercomment);
                msg.setReason(reason);
                msg.setTime(time1);
                msg.setPhone(phone);
                msg.setIsFlock(isflock);
                msg.setGroupInviter(groupinviter);
                // Maps the stored ordinal back to its constant by comparing it with each listed
                // constant's ordinal. An ordinal that matches none of them leaves the status as
                // the message already had it, which on a later row is the previous row's status.
                if(status==InviteMessage.InviteMessageStatus.BEINVITEED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.BEINVITEED);

                }else if(status==InviteMessage.InviteMessageStatus.BEAGREED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.BEAGREED);

                }else if(status==InviteMessage.InviteMessageStatus.BEREFUSED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.BEREFUSED);

                }else if(status==InviteMessage.InviteMessageStatus.AGREED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.AGREED);

                }else if(status==InviteMessage.InviteMessageStatus.REFUSED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.REFUSED);

                }else if(status==InviteMessage.InviteMessageStatus.BEAPPLYED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.BEAPPLYED);

                }else if(status==InviteMessage.InviteMessageStatus.GROUPINVITATION.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.GROUPINVITATION);

                }else if(status==InviteMessage.InviteMessageStatus.GROUPINVITATION_ACCEPTED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.GROUPINVITATION_ACCEPTED);

                }else if(status==InviteMessage.InviteMessageStatus.GROUPINVITATION_DECLINED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.GROUPINVITATION_DECLINED);

                }else if(status==InviteMessage.InviteMessageStatus.WAITAGREED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
                }else if(status==InviteMessage.InviteMessageStatus.CANADD.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.CANADD);
                }
            }

            cursor.close();
        }
        return msg;
    }

    /**
     * update message
     * @param msgId
     * @param values
     */
    public synchronized void updateMessage(int msgId,ContentValues values){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            // msgId is matched against the id column, the value saveMessage returned or
            // getMessagesList read. The keys in values must be new_friends_msgs column names; a
            // status must be given as its ordinal, to match how saveMessage stores it.
            db.update("new_friends_msgs", values, "id = ?", new String[]{String.valueOf(msgId)});
        }
    }

    /**
     * get messges
     * @return
     */
    public synchronized List<InviteMessage> getMessagesList(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // One InviteMessage is built per row, so unlike getFriendMessage the result keeps every
        // row. An empty list comes back when the database is closed or the table is empty.
        List<InviteMessage> msgs = new ArrayList<InviteMessage>();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from new_friends_msgs desc",null);
            while (cursor.moveToNext()) {
                InviteMessage msg = new InviteMessage();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String from = cursor.getString(cursor.getColumnIndex("username"));
                String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
                String reason = cursor.getString(cursor.getColumnIndex("reason"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String groupinviter = cursor.getString(cursor.getColumnIndex("groupinviter"));
                String isflock = cursor.getString(cursor.getColumnIndex("isflock"));
                String usercomment  = cursor.getString(cursor.getColumnIndex("userComment"));
                String phone = cursor.getString(cursor.getColumnIndex("phone"));

                msg.setId(id);
                msg.setFrom(from);
                msg.setUserComment(usercomment);
                msg.setGroupId(groupid);
                msg.setGroupName(groupname);
                msg.setReason(reason);
                msg.setTime(time);
                msg.setIsFlock(isflock);
                msg.setFlockid(cursor.getString(cursor.getColumnIndex("flockid")));
                msg.setPhone(phone);
                msg.setGroupInviter(groupinviter);
                // Same ordinal-to-constant mapping as getFriendMessage. A row whose ordinal
                // matches no listed constant is still added to the list, with its status unset.
                if(status==InviteMessage.InviteMessageStatus.BEINVITEED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.BEINVITEED);
                    
                }else if(status==InviteMessage.InviteMessageStatus.BEAGREED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.BEAGREED);
                    
                }else if(status==InviteMessage.InviteMessageStatus.BEREFUSED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.BEREFUSED);
                    
                }else if(status==InviteMessage.InviteMessageStatus.AGREED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.AGREED);
                    
                }else if(status==InviteMessage.InviteMessageStatus.REFUSED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.REFUSED);
                    
                }else if(status==InviteMessage.InviteMessageStatus.BEAPPLYED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.BEAPPLYED);
                    
                }else if(status==InviteMessage.InviteMessageStatus.GROUPINVITATION.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.GROUPINVITATION);
                    
                }else if(status==InviteMessage.InviteMessageStatus.GROUPINVITATION_ACCEPTED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.GROUPINVITATION_ACCEPTED);
                    
                }else if(status==InviteMessage.InviteMessageStatus.GROUPINVITATION_DECLINED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.GROUPINVITATION_DECLINED);
                    
                }else if(status==InviteMessage.InviteMessageStatus.WAITAGREED.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
                }else if(status==InviteMessage.InviteMessageStatus.CANADD.ordinal()){
                    msg.setStatus(InviteMessage.InviteMessageStatus.CANADD);
                }

                msgs.add(msg);
            }

            cursor.close();
        }
        return msgs;
    }

    /**
     * Removes every invitation row from that username. A null or empty name deletes nothing,
     * because TextUtils.isEmpty guards the call.
     */
    public synchronized void deleteMessage(String from){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen() && !TextUtils.isEmpty(from)){
            db.delete("new_friends_msgs", "username = ?", new String[]{from});
        }
    }

    /**
     * Reads unreadMsgCount from the first new_friends_msgs row only. It returns 0 when the table
     * is empty or the database is closed. setUnreadNotifyCount writes the same value into every
     * row, so after a set any row would give the same count.
     */
    synchronized int getUnreadNotifyCount(){
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select unreadMsgCount from new_friends_msgs", null);
            if(cursor.moveToFirst()){
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * A null where clause updates every row. With an empty table no row can hold the count, so the
     * next getUnreadNotifyCount still returns 0.
     */
    synchronized void setUnreadNotifyCount(int count){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            ContentValues values = new ContentValues();
            values.put("unreadMsgCount", count);
            db.update("new_friends_msgs", values, null, null);
        }
    }

    /**
     * Closes the helper's database and drops the shared instance. The next getInstance call
     * constructs a new manager, which calls DbOpenHelper.getInstance again.
     */
    public synchronized void closeDB(){
        if(dbHelper!=null){
            dbHelper.closeDB();
        }
        dbMgr = null;
    }

    /**
     * Copies each person_window row into the same PersonWindow, so the last row wins;
     * savePersonWindow keeps only one row anyway. With no row, the returned object is new and
     * unfilled, never null.
     */
    public synchronized PersonWindow getPersonWindow(){
        PersonWindow personWindow = new PersonWindow();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from person_window",null);
            while (cursor.moveToNext()){
                String zhuji = cursor.getString(cursor.getColumnIndex("zhuji"));
                String familyphone = cursor.getString(cursor.getColumnIndex("familyphone"));
                String lifeemail = cursor.getString(cursor.getColumnIndex("lifeemail"));
                String workemail = cursor.getString(cursor.getColumnIndex("workemail"));

                personWindow.setZhuji(zhuji);
                personWindow.setFamilyphone(familyphone);
                personWindow.setLifeemail(lifeemail);
                personWindow.setWorkemail(workemail);

            }
            cursor.close();
        }
        return personWindow;
    }

    /**
     * Deletes every person_window row and writes one, so the table holds at most one record.
     * userno and username come from XTHPreferenceUtils for the current login, not from
     * personWindow.
     */
    public synchronized void savePersonWindow(PersonWindow personWindow){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()){
            db.delete("person_window", null, null);
            ContentValues values = new ContentValues();
            values.put("userno", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
            values.put("username", XTHPreferenceUtils.getInstance().getCurrentUserName());
            values.put("zhuji", personWindow.getZhuji());
            values.put("familyphone", personWindow.getFamilyphone());
            values.put("lifeemail", personWindow.getLifeemail());
            values.put("workemail", personWindow.getWorkemail());
            db.replace("person_window", null, values);
        }
    }


    /**
     * Same single-record pattern as getPersonWindow. All rows are copied into one PersonWork with
     * the last one winning, and an empty table yields an unfilled object.
     */
    public synchronized PersonWork getPersonWork(){
        PersonWork personWork = new PersonWork();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from person_work",null);
            while (cursor.moveToNext()){
                String unittime = cursor.getString(cursor.getColumnIndex("unittime"));
                String unittimeto = cursor.getString(cursor.getColumnIndex("unittimeto"));
                String unit = cursor.getString(cursor.getColumnIndex("unit"));
                String department = cursor.getString(cursor.getColumnIndex("department"));
                String position = cursor.getString(cursor.getColumnIndex("position"));
                String workspace = cursor.getString(cursor.getColumnIndex("workspace"));
                String responsibility = cursor.getString(cursor.getColumnIndex("responsibility"));


                personWork.setUnittime(unittime);
                personWork.setUnittimeto(unittimeto);
                personWork.setUnit(unit);
                personWork.setDepartment(department);
                personWork.setPosition(position);
                personWork.setWorkspace(workspace);
                personWork.setResponsibility(responsibility);

            }
            cursor.close();
        }
        return personWork;
    }

    /**
     * Clears person_work and writes one row, tagged with the current login number and user name
     * from XTHPreferenceUtils, followed by the seven work fields.
     */
    public synchronized void savePersonWork(PersonWork personWork){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()){
            db.delete("person_work", null, null);
            ContentValues values = new ContentValues();
            values.put("userno", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
            values.put("username", XTHPreferenceUtils.getInstance().getCurrentUserName());
            values.put("unittime", personWork.getUnittime());
            values.put("unittimeto", personWork.getUnittimeto());
            values.put("unit", personWork.getUnit());
            values.put("department", personWork.getDepartment());
            values.put("position",personWork.getPosition());
            values.put("workspace", personWork.getWorkspace());
            values.put("responsibility", personWork.getResponsibility());
            db.replace("person_work", null, values);
        }
    }


    /**
     * Reads only the first person_life row. With none, the returned PersonLife is unfilled rather
     * than null.
     */
    public synchronized PersonLife getPersonLife(){
        PersonLife personLife = new PersonLife();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){

            Cursor cursor = db.rawQuery("select * from person_life",null);
            // getCount is checked before moveToFirst, so an empty table skips all the column reads
            // below.
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                // The first school field is kept in the column primary_, and savePersonLife writes
                // under the same name, so the two must change together.
                String primary = cursor.getString(cursor.getColumnIndex("primary_"));
                String primarytime = cursor.getString(cursor.getColumnIndex("primarytime"));
                String primarytimeto = cursor.getString(cursor.getColumnIndex("primarytimeto"));
                String junior = cursor.getString(cursor.getColumnIndex("junior"));
                String juniortime = cursor.getString(cursor.getColumnIndex("juniortime"));
                String juniortimeto = cursor.getString(cursor.getColumnIndex("juniortimeto"));
                String secondary = cursor.getString(cursor.getColumnIndex("secondary"));
                String secondaryclass = cursor.getString(cursor.getColumnIndex("secondaryclass"));
                String secondarytime = cursor.getString(cursor.getColumnIndex("secondarytime"));
                String secondarytimeto = cursor.getString(cursor.getColumnIndex("secondarytimeto"));
                String senior = cursor.getString(cursor.getColumnIndex("senior"));
                String seniortime = cursor.getString(cursor.getColumnIndex("seniortime"));
                String seniortimeto = cursor.getString(cursor.getColumnIndex("seniortimeto"));
                String univercity = cursor.getString(cursor.getColumnIndex("univercity"));
                String education = cursor.getString(cursor.getColumnIndex("education"));
                String college = cursor.getString(cursor.getColumnIndex("college"));
                String systerm = cursor.getString(cursor.getColumnIndex("systerm"));
                String major = cursor.getString(cursor.getColumnIndex("major"));
                String univercityclass = cursor.getString(cursor.getColumnIndex("univercityclass"));
                String dormitory = cursor.getString(cursor.getColumnIndex("dormitory"));
                String collegetime = cursor.getString(cursor.getColumnIndex("collegetime"));
                String collegetimeto = cursor.getString(cursor.getColumnIndex("collegetimeto"));

                personLife.setPrimary(primary);
                personLife.setPrimarytime(primarytime);
                personLife.setPrimarytimeto(primarytimeto);
                personLife.setJunior(junior);
                personLife.setJuniortime(juniortime);
                personLife.setJuniortimeto(juniortimeto);
                personLife.setSecondary(secondary);
                personLife.setSecondaryclass(secondaryclass);
                personLife.setSecondarytime(secondarytime);
                personLife.setSecondarytimeto(secondarytimeto);
                personLife.setSenior(senior);
                personLife.setSeniortime(seniortime);
                personLife.setSeniortimeto(seniortimeto);
                personLife.setUnivercity(univercity);
                personLife.setEducation(education);
                personLife.setCollege(college);
                personLife.setsySterm(systerm);
                personLife.setMajor(major);
                personLife.setUnivercityclass(univercityclass);
                personLife.setDormitory(dormitory);
                personLife.setCollegetime(collegetime);
                personLife.setCollegetimeto(collegetimeto);

            }

            cursor.close();
        }
        return personLife;
    }

    /**
     * Deletes every person_life row and writes one, holding the current login number and user name
     * plus twenty-two school fields. Each key here must match a column name that getPersonLife
     * reads.
     */
    public synchronized void savePersonLife(PersonLife personLife){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()){
            db.delete("person_life", null, null);
            ContentValues values = new ContentValues();
            values.put("userno", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
            values.put("username", XTHPreferenceUtils.getInstance().getCurrentUserName());

            values.put("primary_",personLife.getPrimary());
            values.put("primarytime",personLife.getPrimarytime());
            values.put("primarytimeto",personLife.getPrimarytimeto());
            values.put("junior",personLife.getJunior());
            values.put("juniortime",personLife.getJuniortime());
            values.put("juniortimeto",personLife.getJuniortimeto());
            values.put("secondary",personLife.getSecondary());
            values.put("secondaryclass",personLife.getSecondaryclass());
            values.put("secondarytime",personLife.getSecondarytime());
            values.put("secondarytimeto",personLife.getSecondarytimeto());
            values.put("senior",personLife.getSenior());
            values.put("seniortime",personLife.getSeniortime());
            values.put("seniortimeto",personLife.getSeniortimeto());
            values.put("univercity",personLife.getUnivercity());
            values.put("education",personLife.getEducation());
            values.put("college",personLife.getCollege());
            values.put("systerm",personLife.getSysterm());
            values.put("major",personLife.getMajor());
            values.put("univercityclass",personLife.getUnivercityclass());
            values.put("dormitory",personLife.getDormitory());
            values.put("collegetime",personLife.getCollegetime());
            values.put("collegetimeto",personLife.getCollegetimeto());

            db.replace("person_life", null, values);
        }
    }

    /**
     * Deletes every person_infor row with a raw DELETE statement. getPersonInfo then returns an
     * unfilled PersonInfo.
     */
    public synchronized void clearPersonInfo(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            String sql = "DELETE FROM person_infor";
            db.execSQL(sql);
        }
    }
    /**
     * Reads the first person_infor row into a PersonInfo. An empty table or closed database gives
     * back an unfilled object, not null.
     */
    public synchronized PersonInfo getPersonInfo(){
        PersonInfo info = new PersonInfo();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){

            Cursor cursor = db.rawQuery("select * from person_infor",null);
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                String userNo =  cursor.getString(cursor.getColumnIndex("userno"));
                String userName = cursor.getString(cursor.getColumnIndex("username"));
                String userNick = cursor.getString(cursor.getColumnIndex("usernick"));
                String userSex = cursor.getString(cursor.getColumnIndex("usersex"));
                String workNumber = cursor.getString(cursor.getColumnIndex("worknumber"));
                String familyNumber = cursor.getString(cursor.getColumnIndex("familynumber"));
                String workemail = cursor.getString(cursor.getColumnIndex("workemail"));
                String spareemail = cursor.getString(cursor.getColumnIndex("spareemail"));
                // Column and setter names differ for the social fields. The qq column feeds
                // setSocialQQ, weichat feeds setSocialWeiChat and otherchat feeds setSocialOther,
                // matching the keys savePersonInfor writes.
                String qq = cursor.getString(cursor.getColumnIndex("qq"));
                String weichat = cursor.getString(cursor.getColumnIndex("weichat"));
                String otherchat = cursor.getString(cursor.getColumnIndex("otherchat"));
                String birth = cursor.getString(cursor.getColumnIndex("birth"));
                String attribute = cursor.getString(cursor.getColumnIndex("attribute"));
                String emotion = cursor.getString(cursor.getColumnIndex("emotion"));
                String constellation = cursor.getString(cursor.getColumnIndex("constellation"));
                String socialnumber = cursor.getString(cursor.getColumnIndex("socialnumber"));
                String personal = cursor.getString(cursor.getColumnIndex("personal"));
                String hometown = cursor.getString(cursor.getColumnIndex("hometown"));
                String site = cursor.getString(cursor.getColumnIndex("site"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String job = cursor.getString(cursor.getColumnIndex("job"));
                String unit = cursor.getString(cursor.getColumnIndex("unit"));
                String department = cursor.getString(cursor.getColumnIndex("department"));
                String position = cursor.getString(cursor.getColumnIndex("position"));
                String operate = cursor.getString(cursor.getColumnIndex("operate"));
                String introduction = cursor.getString(cursor.getColumnIndex("introduction"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String place = cursor.getString(cursor.getColumnIndex("place"));

                String unittime = cursor.getString(cursor.getColumnIndex("unittime"));
                String unittimeto = cursor.getString(cursor.getColumnIndex("unittimeto"));

                String compatibility = cursor.getString(cursor.getColumnIndex("compatibility"));
                String school = cursor.getString(cursor.getColumnIndex("school"));
                String college = cursor.getString(cursor.getColumnIndex("college"));
                String classes = cursor.getString(cursor.getColumnIndex("classes"));
                String major = cursor.getString(cursor.getColumnIndex("major"));
                String schooltime = cursor.getString(cursor.getColumnIndex("schooltime"));
                String schooltimeto = cursor.getString(cursor.getColumnIndex("schooltimeto"));
                String annex = cursor.getString(cursor.getColumnIndex("annex"));
                String annexmessage = cursor.getString(cursor.getColumnIndex("annexmessage"));


                info.setUserNo(userNo);
                info.setUserName(userName);
                info.setUserNick(userNick);
                info.setUserSex(userSex);
                info.setWorkNumber(workNumber);
                info.setFamilyNumber(familyNumber);
                info.setWorkemail(workemail);
                info.setSpareemail(spareemail);
                info.setSocialQQ(qq);
                info.setSocialWeiChat(weichat);
                info.setSocialOther(otherchat);
                info.setBirth(birth);
                info.setAttribute(attribute);
                info.setEmotion(emotion);
                info.setConstellation(constellation);
                info.setSocialNumber(socialnumber);
                info.setPersonal(personal);
                info.setHometown(hometown);
                info.setSite(site);
                info.setAddress(address);
                info.setJob(job);
                info.setUnit(unit);
                info.setDepartment(department);
                info.setPosition(position);
                info.setOperate(operate);
                info.setIntroduction(introduction);
                info.setUrl(url);
                info.setPlace(place);

                info.setUnittime(unittime);
                info.setUnittimeto(unittimeto);
                info.setCompatibility(compatibility);
                info.setSchool(school);
                info.setCollege(college);
                info.setClasses(classes);
                info.setMajor(major);
                info.setSchooltime(schooltime);
                info.setSchooltimeto(schooltimeto);
                info.setAnnex(annex);
                info.setAnnexmessage(annexmessage);

            }

            cursor.close();
        }
        return info;
    }

    /**
     * Replaces the single person_infor row with personInfor's fields. Unlike the window, work and
     * life saves, userno and username come from the object itself rather than from
     * XTHPreferenceUtils.
     */
    public synchronized void savePersonInfor(PersonInfo personInfor){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()){
            db.delete("person_infor", null, null);
            ContentValues values = new ContentValues();
            values.put("userno", personInfor.getUserNo());
            values.put("username", personInfor.getUserName());
            values.put("usernick", personInfor.getUserNick());
            values.put("usersex", personInfor.getUserSex());
            values.put("worknumber", personInfor.getWorkNumber());
            values.put("familynumber", personInfor.getFamilyNumber());
            values.put("workemail", personInfor.getWorkemail());

            values.put("spareemail", personInfor.getSpareemail());
            values.put("qq", personInfor.getSocialQQ());
            values.put("weichat", personInfor.getSocialWeiChat());
            values.put("otherchat", personInfor.getSocialOther());
            Log.d("DemoDBManager", "savePersonInfor: Birth "+personInfor.getBirth());
            values.put("birth", personInfor.getBirth());
            values.put("attribute", personInfor.getAttribute());
            values.put("emotion", personInfor.getEmotion());
            values.put("constellation", personInfor.getConstellation());
            values.put("socialnumber", personInfor.getSocialNumber());
            values.put("personal", personInfor.getPersonal());
            values.put("hometown",personInfor.getHometown());
            values.put("site",personInfor.getSite());
            values.put("address",personInfor.getAddress());
            values.put("job",personInfor.getJob());
            values.put("unit",personInfor.getUnit());
            values.put("department",personInfor.getDepartment());
            values.put("position",personInfor.getPosition());

            values.put("operate",personInfor.getOperate());
            values.put("introduction",personInfor.getIntroduction());
            values.put("url",personInfor.getUrl());
            values.put("place",personInfor.getPlace());
            values.put("unittime",personInfor.getUnittime());
            values.put("unittimeto",personInfor.getUnittimeto());
            values.put("compatibility",personInfor.getCompatibility());
            values.put("school",personInfor.getSchool());
            values.put("college",personInfor.getCollege());
            values.put("classes",personInfor.getClasses());
            values.put("major",personInfor.getMajor());
            values.put("schooltime",personInfor.getSchooltime());
            values.put("schooltimeto",personInfor.getSchooltimeto());
            values.put("annex",personInfor.getAnnex());
            values.put("annexmessage",personInfor.getAnnexmessage());
            db.replace("person_infor", null, values);
        }
    }

    /**
     * Writes values into every addressbook row whose contactPersonPhone equals phone exactly.
     * phone must therefore be in the space-free, +86-free form saveAddressBook stores; a phone in
     * another format matches no row and nothing changes.
     */
    public synchronized void updateDialRecord(ContentValues values,String phone){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.update("addressbook", values, "contactPersonPhone = ?", new String[]{phone});
        }
    }
    /**
     * Lists name and number for rows whose dialRecord equals the bound text "1". saveAddressBook
     * does not write dialRecord, so a row gets that mark only through the values passed to one of
     * the phone-keyed update methods.
     */
    public synchronized List<DialInfo> getDialRecord(){
        List<DialInfo> mDialInfo = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from addressbook where dialRecord=?",new String[]{"1"});
            while (cursor.moveToNext()){
                DialInfo dial = new DialInfo();
                String userName = cursor.getString(cursor.getColumnIndex("userName"));
                String contactPhone = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));
                dial.setName(userName);
                dial.setNumber(contactPhone);
                mDialInfo.add(dial);
            }
            cursor.close();
        }
        return mDialInfo;
    }

    /**
     * Runs the same phone-keyed update as updateDialRecord and updateAddressBook; which columns
     * change depends only on values. For instance, a values map holding customGroup moves every
     * row with that phone into the new group.
     */
    public synchronized void updateGroup(ContentValues values,String phone){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.update("addressbook", values, "contactPersonPhone = ?", new String[]{phone});
        }
    }

    /**
     * Same effect as updateGroup and updateDialRecord. Zero rows change when no contact has that
     * exact phone.
     */
    public synchronized void updateAddressBook(ContentValues values,String phone){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.update("addressbook", values, "contactPersonPhone = ?", new String[]{phone});
        }
    }

    /**
     * Collects customGroup from every addressbook row, skipping NULL and empty values, without
     * removing duplicates. For example, three contacts in the same group put that name in the list
     * three times.
     */
    public synchronized List<String> getGroupName(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> groupName = new ArrayList<>();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select customGroup from addressbook", null);
            while (cursor.moveToNext()) {
                String groupname = cursor.getString(cursor.getColumnIndex("customGroup"));
                if(!TextUtils.isEmpty(groupname))
                    groupName.add(groupname);
            }
            cursor.close();
        }
        return groupName;
    }

    /**
     * Returns the customGroup of the last row with this phone. It returns "" when no row matches,
     * and null when the matching row's column is NULL.
     */
    public synchronized String getGroupName(String phone){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String groupName = "";
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from addressbook where contactPersonPhone=?",new String[]{phone});
            while (cursor.moveToNext()){
                groupName = cursor.getString(cursor.getColumnIndex("customGroup"));
            }
            cursor.close();
        }
        return groupName;
    }

    /**
     * Returns the groupId, as text, of the first row in the named group, or "" when no row carries
     * that group name.
     */
    public synchronized String getGroupId(String name){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String groupId = "";
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from addressbook where customGroup=?",new String[]{name});
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                groupId = cursor.getString(cursor.getColumnIndex("groupId"));
            }
            cursor.close();
        }
        return groupId;
    }

    /**
     * Builds one Book per addressbook row whose customflock equals flockN, splitting the columns
     * across BookUser, BookContact, BookEmail, BookSocial and BookJob. emailPerson is not read
     * here. An empty list comes back when nothing matches.
     */
    public synchronized List<Book> getFlockContact(String flockN){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Book> book = new ArrayList<>();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from addressbook where customflock=?",new String[]{flockN});

            while (cursor.moveToNext()){
                    Book mBook = new Book();
                    BookUser mUser = new BookUser();
                    BookContact mContact = new BookContact();
                    BookEmail mEmail = new BookEmail();
                    BookSocial mSocial = new BookSocial();
                    BookJob mJob = new BookJob();


                    int bookId = cursor.getInt(cursor.getColumnIndex("bookId"));
                    int bookUserId = cursor.getInt(cursor.getColumnIndex("bookUserId"));

                    // The userId value is read and discarded; no Book field receives it.
                    cursor.getInt(cursor.getColumnIndex("userId"));
                    int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                    String customgroup = cursor.getString(cursor.getColumnIndex("customGroup"));
                    String customFlock = cursor.getString(cursor.getColumnIndex("customflock"));

                    String userName = cursor.getString(cursor.getColumnIndex("userName"));
                    String userComment = cursor.getString(cursor.getColumnIndex("userComment"));
                    String userno = cursor.getString(cursor.getColumnIndex("userNo"));
                    String usersex = cursor.getString(cursor.getColumnIndex("userSex"));
                    String userbirthday = cursor.getString(cursor.getColumnIndex("userBirthday"));
                    String usercity = cursor.getString(cursor.getColumnIndex("userCity"));
                    String usercityaddress = cursor.getString(cursor.getColumnIndex("userCityAddress"));

                    String contactWorkMobile = cursor.getString(cursor.getColumnIndex("contactWorkMobile"));
                    String contactWorkPhone = cursor.getString(cursor.getColumnIndex("contactWorkPhone"));
                    String contactWorkFax = cursor.getString(cursor.getColumnIndex("contactWorkFax"));
                    String contactPersonWorkMobile = cursor.getString(cursor.getColumnIndex("contactPersonMobile"));
                    String contactPersonPhone = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));
                    String contactPersonFax = cursor.getString(cursor.getColumnIndex("contactPersonFax"));
                    String contactOtherPhone = cursor.getString(cursor.getColumnIndex("contactOther"));

                    String emailWork = cursor.getString(cursor.getColumnIndex("emailWork"));
                    String emailOther = cursor.getString(cursor.getColumnIndex("emailOther"));

                    String socialQQ = cursor.getString(cursor.getColumnIndex("socialQQ"));
                    String socialWeiChat = cursor.getString(cursor.getColumnIndex("socialWeiChat"));
                    String socialOther = cursor.getString(cursor.getColumnIndex("socialOther"));

                    String jobCompany = cursor.getString(cursor.getColumnIndex("jobCompany"));
                    String jobTrade = cursor.getString(cursor.getColumnIndex("jobTrade"));
                    String jobDepartment = cursor.getString(cursor.getColumnIndex("jobDepartment"));
                    String jobDuty = cursor.getString(cursor.getColumnIndex("jobDuty"));
                    String jobAddress = cursor.getString(cursor.getColumnIndex("jobAddress"));
                    String jobMainBusiness = cursor.getString(cursor.getColumnIndex("jobMainBusiness"));
                    String jobWebSite = cursor.getString(cursor.getColumnIndex("jobWebSite"));
                    String jobCompanyDesc = cursor.getString(cursor.getColumnIndex("jobCompanyDesc"));

                    String place = cursor.getString(cursor.getColumnIndex("place"));
                    String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                    String description = cursor.getString(cursor.getColumnIndex("descriptionbook"));
                    String companySite = cursor.getString(cursor.getColumnIndex("companySite"));
                    String companyBusiness = cursor.getString(cursor.getColumnIndex("companyBusiness"));
                    String mobile2 = cursor.getString(cursor.getColumnIndex("mobile2"));
                    String telephone2 = cursor.getString(cursor.getColumnIndex("telephone2"));
                    String wechat = cursor.getString(cursor.getColumnIndex("wechat"));
                    String qq = cursor.getString(cursor.getColumnIndex("qq"));
                    String recordCreateTimeBook = cursor.getString(cursor.getColumnIndex("recordCreateTimeBook"));

                    mUser.setPlace(place);
                    mUser.setKeyword(keyword);
                    mUser.setDescription(description);
                    mUser.setCompanySite(companySite);
                    mUser.setCompanyBusiness(companyBusiness);
                    mUser.setMobile2(mobile2);
                    mUser.setTelephone2(telephone2);
                    mUser.setWechat(wechat);
                    mUser.setQq(qq);
                    mUser.setRecordCreateTime(recordCreateTimeBook);

                    mUser.setUserName(userName);
                    mUser.setUserComment(userComment);
                    mUser.setUserNo(userno);
                    mUser.setUserSex(usersex);
                    // saveAddressBook stores userBirthday as text through
                    // DateUtils.getDateToString, and DateUtils.getStringToDate turns it back here,
                    // so both calls must agree on the format.
                    mUser.setUserBirthday(DateUtils.getStringToDate(userbirthday));
                    mUser.setUserCity(usercity);
                    mUser.setUserCityAddress(usercityaddress);

                    mContact.setContactWorkMobile(contactWorkMobile);
                    mContact.setContactWorkPhone(contactWorkPhone);
                    mContact.setContactWorkFax(contactWorkFax);
                    mContact.setContactPersonMobile(contactPersonWorkMobile);
                    mContact.setContactPersonPhone(contactPersonPhone);
                    mContact.setContactPersonFax(contactPersonFax);
                    mContact.setContactOther(contactOtherPhone);

                    mEmail.setEmailWork(emailWork);
                    mEmail.setEmailOther(emailOther);

                    mSocial.setSocialQQ(socialQQ);
                    mSocial.setSocialWeiChat(socialWeiChat);
                    mSocial.setSocialOther(socialOther);

                    mJob.setJobCompany(jobCompany);
                    mJob.setJobTrade(jobTrade);
                    mJob.setJobDepartment(jobDepartment);
                    mJob.setJobDuty(jobDuty);
                    mJob.setJobAddress(jobAddress);
                    mJob.setJobMainBusiness(jobMainBusiness);
                    mJob.setJobWebSite(jobWebSite);
                    mJob.setJobCompanyDesc(jobCompanyDesc);


                    mBook.setBookId(bookId);
                    mBook.setBookUserId(bookUserId);
                    mBook.setGroupId(groupId);
                    mBook.setCustomGroup(customgroup);
                    mBook.setCustomFlock(customFlock);

                    mBook.setUser(mUser);
                    mBook.setContact(mContact);
                    mBook.setEmail(mEmail);
                    mBook.setSocial(mSocial);
                    mBook.setJob(mJob);
                book.add(mBook);
            }
            cursor.close();
        }
        return book;
    }

    /**
     * Same row-to-Book mapping as getFlockContact, for rows in the given customGroup. A null group
     * returns an empty list without running a query.
     */
    public synchronized List<Book> getGroupContactList(String group){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Book> book = new ArrayList<>();
        if (db.isOpen()&&group!=null){
            Cursor cursor = db.rawQuery("select * from addressbook where customGroup=?",new String[]{group});


            while (cursor.moveToNext()){
                Book mBook = new Book();
                BookUser mUser = new BookUser();
                BookContact mContact = new BookContact();
                BookEmail mEmail = new BookEmail();
                BookSocial mSocial = new BookSocial();
                BookJob mJob = new BookJob();

                int bookId = cursor.getInt(cursor.getColumnIndex("bookId"));
                int bookUserId = cursor.getInt(cursor.getColumnIndex("bookUserId"));
                cursor.getInt(cursor.getColumnIndex("userId"));
                int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                String customGroup = cursor.getString(cursor.getColumnIndex("customGroup"));
                String customFlock = cursor.getString(cursor.getColumnIndex("customflock"));
                String userName = cursor.getString(cursor.getColumnIndex("userName"));
                String userComment = cursor.getString(cursor.getColumnIndex("userComment"));
                String userno = cursor.getString(cursor.getColumnIndex("userNo"));
                String usersex = cursor.getString(cursor.getColumnIndex("userSex"));
                String userbirthday = cursor.getString(cursor.getColumnIndex("userBirthday"));
                String usercity = cursor.getString(cursor.getColumnIndex("userCity"));
                String usercityaddress = cursor.getString(cursor.getColumnIndex("userCityAddress"));

                String contactWorkMobile = cursor.getString(cursor.getColumnIndex("contactWorkMobile"));
                String contactWorkPhone = cursor.getString(cursor.getColumnIndex("contactWorkPhone"));
                String contactWorkFax = cursor.getString(cursor.getColumnIndex("contactWorkFax"));
                String contactPersonWorkMobile = cursor.getString(cursor.getColumnIndex("contactPersonMobile"));
                String contactPersonPhone = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));
                String contactPersonFax = cursor.getString(cursor.getColumnIndex("contactPersonFax"));
                String contactOtherPhone = cursor.getString(cursor.getColumnIndex("contactOther"));

                String emailWork = cursor.getString(cursor.getColumnIndex("emailWork"));
                String emailOther = cursor.getString(cursor.getColumnIndex("emailOther"));

                String socialQQ = cursor.getString(cursor.getColumnIndex("socialQQ"));
                String socialWeiChat = cursor.getString(cursor.getColumnIndex("socialWeiChat"));
                String socialOther = cursor.getString(cursor.getColumnIndex("socialOther"));

                String jobCompany = cursor.getString(cursor.getColumnIndex("jobCompany"));
                String jobTrade = cursor.getString(cursor.getColumnIndex("jobTrade"));
                String jobDepartment = cursor.getString(cursor.getColumnIndex("jobDepartment"));
                String jobDuty = cursor.getString(cursor.getColumnIndex("jobDuty"));
                String jobAddress = cursor.getString(cursor.getColumnIndex("jobAddress"));
                String jobMainBusiness = cursor.getString(cursor.getColumnIndex("jobMainBusiness"));
                String jobWebSite = cursor.getString(cursor.getColumnIndex("jobWebSite"));
                String jobCompanyDesc = cursor.getString(cursor.getColumnIndex("jobCompanyDesc"));

                // Unlike getFlockContact, this method does not read place, keyword, description,
                // companySite, companyBusiness, mobile2, telephone2, wechat, qq or the record
                // time, so those BookUser fields stay unset.
                mUser.setUserName(userName);
                mUser.setUserComment(userComment);
                mUser.setUserNo(userno);
                mUser.setUserSex(usersex);
                mUser.setUserBirthday(DateUtils.getStringToDate(userbirthday));
                mUser.setUserCity(usercity);
                mUser.setUserCityAddress(usercityaddress);

                mContact.setContactWorkMobile(contactWorkMobile);
                mContact.setContactWorkPhone(contactWorkPhone);
                mContact.setContactWorkFax(contactWorkFax);
                mContact.setContactPersonMobile(contactPersonWorkMobile);
                mContact.setContactPersonPhone(contactPersonPhone);
                mContact.setContactPersonFax(contactPersonFax);
                mContact.setContactOther(contactOtherPhone);

                mEmail.setEmailWork(emailWork);
                mEmail.setEmailOther(emailOther);

                mSocial.setSocialQQ(socialQQ);
                mSocial.setSocialWeiChat(socialWeiChat);
                mSocial.setSocialOther(socialOther);

                mJob.setJobCompany(jobCompany);
                mJob.setJobTrade(jobTrade);
                mJob.setJobDepartment(jobDepartment);
                mJob.setJobDuty(jobDuty);
                mJob.setJobAddress(jobAddress);
                mJob.setJobMainBusiness(jobMainBusiness);
                mJob.setJobWebSite(jobWebSite);
                mJob.setJobCompanyDesc(jobCompanyDesc);


                mBook.setBookId(bookId);
                mBook.setBookUserId(bookUserId);
                mBook.setGroupId(groupId);
                mBook.setCustomGroup(customGroup);
                mBook.setCustomFlock(customFlock);

                mBook.setUser(mUser);
                mBook.setContact(mContact);
                mBook.setEmail(mEmail);
                mBook.setSocial(mSocial);
                mBook.setJob(mJob);
                book.add(mBook);
            }
            cursor.close();
        }
        return book;
    }

    /**
     * Updates every flock row whose memberphone equals phone. saveFlock stores memberphone as "0",
     * so passing "0" changes every flock saved through it.
     */
    public synchronized void updateFlock(ContentValues values,String phone){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.update("flock", values, "memberphone =?", new String[]{phone});
        }
    }

    /**
     * Updates every flock row with this flockid, for instance to set a new flockname.
     */
    public synchronized void updateFlockName(ContentValues values,String flockid){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.update("flock", values, "flockid = ?", new String[]{flockid});
        }
    }
    /**
     * Returns each non-empty flockname from the rows that the bare flockid condition selects,
     * keeping duplicates. getFlock and clearAllFlock use the same condition, so the three work on
     * the same rows.
     */
    public synchronized List<String> getFlockName(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> flockName = new ArrayList<>();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from flock where flockid", null);
            while (cursor.moveToNext()) {
                String flockNam = cursor.getString(cursor.getColumnIndex("flockname"));
                if(!TextUtils.isEmpty(flockNam))
                    flockName.add(flockNam);
            }
            cursor.close();
        }
        return flockName;
    }

    /**
     * Returns null when no flock row has this id. Otherwise it returns a Flock filled from the
     * first such row. isganapati is read here but not by getFlock.
     */
    public synchronized Flock getFlockInfor(String flockid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Flock mflock = null;
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from flock where flockid=?", new String[]{flockid});
            // getCount guards moveToNext, so an empty result leaves mflock null instead of
            // building an empty Flock.
            if(cursor.getCount()>0){
                cursor.moveToNext();
                mflock = new Flock();
                String flockname = cursor.getString(cursor.getColumnIndex("flockname"));
                // Each setter runs only for a non-null column, so a NULL leaves that field as the
                // Flock constructor set it.
                if(flockname!=null)
                    mflock.setFlockname(flockname);
                String flockno = cursor.getString(cursor.getColumnIndex("flockuserno"));
                if(flockno!=null)
                    mflock.setFlockNo(flockno);
                String isganapati = cursor.getString(cursor.getColumnIndex("isganapati"));
                if(isganapati!=null)
                    mflock.setIsganapati(isganapati);
                String id = cursor.getString(cursor.getColumnIndex("flockid"));
                if(id!=null)
                    mflock.setFlockId(id);
            }
            cursor.close();
        }
        return mflock;
    }

    /**
     * Reads customflock from the flock rows with this memberphone. The last match wins; "" means
     * no match, and null means the column is NULL.
     */
    public synchronized String getFlockName(String phone){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String groupName = "";
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from flock where memberphone=?",new String[]{phone});
            while (cursor.moveToNext()){
                groupName = cursor.getString(cursor.getColumnIndex("customflock"));
            }
            cursor.close();
        }
        return groupName;
    }

    /**
     * Returns the flockid of the first flock row with this name, or "" when none matches. Two
     * flocks sharing a name resolve to whichever row SQLite returns first.
     */
    public synchronized String getFlockId(String name){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String groupId = "";
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from flock where flockname=?",new String[]{name});
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                groupId = cursor.getString(cursor.getColumnIndex("flockid"));
            }
            cursor.close();
        }
        return groupId;
    }

    /**
     * Removes every flock row whose flockid matches, however many there are.
     */
    public synchronized void deleteFlock(String flockid){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()){
            db.delete("flock", "flockid = ?", new String[]{flockid});
        }

    }

    /**
     * Passes "flockid" as the whole where clause, the same condition getFlock and getFlockName()
     * query with, so it removes exactly the rows those methods list.
     */
    public synchronized void clearAllFlock(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.delete("flock", "flockid",null);
        }
    }
    /**
     * Saves this flock's row, replacing an earlier row of the same flock id; other flocks stay.
     */
    public synchronized void saveFlock(Flock flock){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            ContentValues values = new ContentValues();
            // Null fields are left out of values, so on insert those columns take their default.
            if(flock.getFlockId()!=null)
                values.put("flockid", flock.getFlockId());
            if(flock.getFlockname()!=null)
                values.put("flockname", flock.getFlockname());
            if(flock.getFlockNo()!=null)
                values.put("flockuserno", flock.getFlockNo());
            if(flock.getIsganapati()!=null)
                values.put("isganapati", flock.getIsganapati());

            // Every row saved here gets memberphone "0". As a result, updateFlock(values, "0")
            // reaches all of them, and getFlockName("0") reads from them.
            values.put("memberphone", "0");
            db.replace("flock", null, values);
        }
    }

    /**
     * Lists flocks from the rows the bare flockid condition selects, with id, name and
     * flockuserno. isganapati is not read, so getFlockInfor is the way to get it.
     */
    public synchronized List<Flock> getFlock(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Flock> flocks = new ArrayList<>();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from flock where flockid", null);
            while (cursor.moveToNext()){
                String flockid = cursor.getString(cursor.getColumnIndex("flockid"));
                String flockname = cursor.getString(cursor.getColumnIndex("flockname"));
                String flockno = cursor.getString(cursor.getColumnIndex("flockuserno"));

                Flock mFlock = new Flock();
                mFlock.setFlockId(flockid);
                mFlock.setFlockname(flockname);
                mFlock.setFlockNo(flockno);
                // A Flock whose flockname is NULL or empty is built but not added to the list.
                if(!TextUtils.isEmpty(flockname)){
                    flocks.add(mFlock);
                }
            }
            cursor.close();
        }
        return flocks;
    }

    /**
     * Builds Books from flock rows whose customflock matches, reading address-book style columns
     * from the flock table itself, not from addressbook. No group id or custom group is set on
     * these Books.
     */
    public synchronized List<Book> getFlockContactList(String flock){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Book> book = new ArrayList<>();

        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from flock where customflock = ?",new String[]{flock});
            while (cursor.moveToNext()){
                Book mBook = new Book();
                BookUser mUser = new BookUser();
                BookContact mContact = new BookContact();
                BookEmail mEmail = new BookEmail();
                BookSocial mSocial = new BookSocial();
                BookJob mJob = new BookJob();

                int bookId = cursor.getInt(cursor.getColumnIndex("bookId"));
                int bookUserId = cursor.getInt(cursor.getColumnIndex("bookUserId"));
                cursor.getInt(cursor.getColumnIndex("userId"));
                // flockid is read with getInt for setFlockId, whereas getFlockInfor reads the same
                // column as text.
                int flockId = cursor.getInt(cursor.getColumnIndex("flockid"));
                String customflock = cursor.getString(cursor.getColumnIndex("customflock"));
                String userName = cursor.getString(cursor.getColumnIndex("userName"));
                String userComment = cursor.getString(cursor.getColumnIndex("userComment"));
                String userNo = cursor.getString(cursor.getColumnIndex("userNo"));
                cursor.getString(cursor.getColumnIndex("flockuserno"));
                String userSex = cursor.getString(cursor.getColumnIndex("userSex"));
                String userbirthday = cursor.getString(cursor.getColumnIndex("userBirthday"));
                String usercity = cursor.getString(cursor.getColumnIndex("userCity"));
                String usercityaddress = cursor.getString(cursor.getColumnIndex("userCityAddress"));

                String contactWorkMobile = cursor.getString(cursor.getColumnIndex("contactWorkMobile"));
                String contactWorkPhone = cursor.getString(cursor.getColumnIndex("contactWorkPhone"));
                String contactWorkFax = cursor.getString(cursor.getColumnIndex("contactWorkFax"));
                String contactPersonWorkMobile = cursor.getString(cursor.getColumnIndex("contactPersonMobile"));
                String contactPersonPhone = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));
                String contactPersonFax = cursor.getString(cursor.getColumnIndex("contactPersonFax"));
                String contactOtherPhone = cursor.getString(cursor.getColumnIndex("contactOther"));

                String emailWork = cursor.getString(cursor.getColumnIndex("emailWork"));
                String emailOther = cursor.getString(cursor.getColumnIndex("emailOther"));

                String jobCompany = cursor.getString(cursor.getColumnIndex("jobCompany"));
                String jobTrade = cursor.getString(cursor.getColumnIndex("jobTrade"));
                String jobDepartment = cursor.getString(cursor.getColumnIndex("jobDepartment"));
                String jobDuty = cursor.getString(cursor.getColumnIndex("jobDuty"));
                String jobAddress = cursor.getString(cursor.getColumnIndex("jobAddress"));
                String jobMainBusiness = cursor.getString(cursor.getColumnIndex("jobMainBusiness"));
                String jobWebSite = cursor.getString(cursor.getColumnIndex("jobWebSite"));
                String jobCompanyDesc = cursor.getString(cursor.getColumnIndex("jobCompanyDesc"));

                String place = cursor.getString(cursor.getColumnIndex("place"));
                String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                String description = cursor.getString(cursor.getColumnIndex("descriptionbook"));
                String companySite = cursor.getString(cursor.getColumnIndex("companySite"));
                String companyBusiness = cursor.getString(cursor.getColumnIndex("companyBusiness"));
                String mobile2 = cursor.getString(cursor.getColumnIndex("mobile2"));
                String telephone2 = cursor.getString(cursor.getColumnIndex("telephone2"));
                String wechat = cursor.getString(cursor.getColumnIndex("wechat"));
                String qq = cursor.getString(cursor.getColumnIndex("qq"));
                String recordCreateTimeBook = cursor.getString(cursor.getColumnIndex("recordCreateTimeBook"));

                mUser.setPlace(place);
                mUser.setKeyword(keyword);
                mUser.setDescription(description);
                mUser.setCompanySite(companySite);
                mUser.setCompanyBusiness(companyBusiness);
                mUser.setMobile2(mobile2);
                mUser.setTelephone2(telephone2);
                mUser.setWechat(wechat);
                mUser.setQq(qq);
                mUser.setRecordCreateTime(recordCreateTimeBook);

                mUser.setUserName(userName);
                mUser.setUserComment(userComment);
                mUser.setUserNo(userNo);
                mUser.setUserSex(userSex);
                mUser.setUserBirthday(DateUtils.getStringToDate(userbirthday));
                mUser.setUserCity(usercity);
                mUser.setUserCityAddress(usercityaddress);

                mContact.setContactWorkMobile(contactWorkMobile);
                mContact.setContactWorkPhone(contactWorkPhone);
                mContact.setContactWorkFax(contactWorkFax);
                mContact.setContactPersonMobile(contactPersonWorkMobile);
                mContact.setContactPersonPhone(contactPersonPhone);
                mContact.setContactPersonFax(contactPersonFax);
                mContact.setContactOther(contactOtherPhone);

                mEmail.setEmailWork(emailWork);
                mEmail.setEmailOther(emailOther);

                mJob.setJobCompany(jobCompany);
                mJob.setJobTrade(jobTrade);
                mJob.setJobDepartment(jobDepartment);
                mJob.setJobDuty(jobDuty);
                mJob.setJobAddress(jobAddress);
                mJob.setJobMainBusiness(jobMainBusiness);
                mJob.setJobWebSite(jobWebSite);
                mJob.setJobCompanyDesc(jobCompanyDesc);

                mBook.setBookId(bookId);
                mBook.setBookUserId(bookUserId);
                mBook.setFlockId(flockId);
                mBook.setCustomFlock(customflock);

                mBook.setUser(mUser);
                mBook.setContact(mContact);
                mBook.setEmail(mEmail);
                // mSocial is attached with nothing set, because no social columns are read in this
                // method.
                mBook.setSocial(mSocial);
                mBook.setJob(mJob);
                book.add(mBook);
            }
            cursor.close();
        }

        return book;
    }

    /**
     * Writes each Book as one addressbook row. With isFirstSync, every existing row is deleted
     * first. A null list writes nothing, but the delete still runs when isFirstSync is true.
     */
    public synchronized void saveAddressBook(List<Book> mBook,boolean isFirstSync){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            if (isFirstSync)
                db.delete("addressbook", null, null);
            if(mBook!=null){
                Log.d("DemoDBManager", "saveAddressBook: mBook:"+mBook.size());
                for(Book book : mBook){

                    // getUser, getContact, getEmail, getSocial and getJob must all return
                    // non-null, since their getters are called below without checks.
                    BookUser mUser = book.getUser();
                    BookContact mContact = book.getContact();
                    BookEmail mEmail = book.getEmail();
                    BookSocial mSocial = book.getSocial();
                    BookJob mJob = book.getJob();
                    ContentValues values = new ContentValues();
                    values.put("bookId", book.getBookId());
                    values.put("bookUserId", book.getBookUserId());
                    values.put("groupId", book.getGroupId());
                    values.put("customGroup", book.getCustomGroup());
                    values.put("customflock",book.getCustomFlock());

                    values.put("userName", mUser.getUserName());
                    values.put("userComment", mUser.getUserComment());
                    values.put("userNo", mUser.getUserNo());
                    values.put("userSex", mUser.getUserSex());
                    // The birthday goes through DateUtils.getDateToString. The readers convert it
                    // back with DateUtils.getStringToDate.
                    values.put("userBirthday",DateUtils.getDateToString(mUser.getUserBirthday()));
                    values.put("userCity", mUser.getUserCity());

                    values.put("place", mUser.getPlace());
                    values.put("keyword", mUser.getKeyword());
                    values.put("descriptionbook", mUser.getDescription());
                    values.put("companySite", mUser.getCompanySite());
                    values.put("companyBusiness", mUser.getCompanyBusiness());
                    values.put("mobile2", mUser.getMobile2());
                    values.put("telephone2", mUser.getTelephone2());
                    values.put("wechat", mUser.getWechat());
                    values.put("qq", mUser.getQq());
                    values.put("recordCreateTimeBook", mUser.getRecordCreateTime());


                    values.put("userCityAddress", mUser.getUserCityAddress());
                    values.put("contactWorkMobile", mContact.getContactWorkMobile());
                    values.put("contactWorkPhone", mContact.getContactWorkPhone());

                    values.put("contactWorkFax", mContact.getContactWorkFax());
                    values.put("contactPersonMobile", mContact.getContactPersonMobile());

                    // strip spaces and the +86 country prefix from the stored phone
                    String phone = mContact.getContactPersonPhone().replace(" ","");
                    // For "+86 138 0000 0000", removing spaces gives "+8613800000000", indexOf
                    // finds +86, and substring(3) leaves "13800000000". A null contactPersonPhone
                    // throws at the replace call just above.
                    if (phone.indexOf("+86")!=-1){
                        phone = phone.substring(3);
                    }


                    // The lookups and updates by phone compare against this normalized value using
                    // exact equality.
                    values.put("contactPersonPhone", phone);
                    values.put("contactPersonFax", mContact.getContactPersonFax());
                    values.put("contactOther", mContact.getContactOther());
                    // emailPerson is stored here, but among the readers only getAddressBookContact
                    // reads it back.
                    values.put("emailPerson", mEmail.getEmailPerson());
                    values.put("emailWork", mEmail.getEmailWork());
                    values.put("emailOther", mEmail.getEmailOther());

                    values.put("socialQQ", mSocial.getSocialQQ());
                    values.put("socialWeiChat", mSocial.getSocialWeiChat());
                    values.put("socialOther", mSocial.getSocialOther());

                    values.put("jobCompany", mJob.getJobCompany());
                    values.put("jobTrade", mJob.getJobTrade());
                    values.put("jobDepartment", mJob.getJobDepartment());
                    values.put("jobDuty", mJob.getJobDuty());
                    values.put("jobAddress", mJob.getJobAddress());
                    values.put("jobMainBusiness", mJob.getJobMainBusiness());
                    values.put("jobWebSite", mJob.getJobWebSite());
                    values.put("jobCompanyDesc", mJob.getJobCompanyDesc());


                    // insert, not replace: outside a first sync, saving a Book that is already
                    // stored adds a second row for it, and both rows then show up in the group,
                    // flock and phone lookups.
                    db.insert("addressbook", null, values);
                }
                Log.d("DemoDBManager", "saveAddressBook: \u5b58\u50a8\u5b8c\u6210");
            }

        }
    }

    /**
     * Deletes every addressbook row with this bookId, which is bound as text.
     */
    public synchronized void deleteAddressBookContact(String bookId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.delete("addressbook", "bookId= ?", new String[]{bookId});
        }
    }

    /**
     * Returns one User per addressbook row carrying name, phone and comment. The name is passed to
     * the constructor and set again through setUsername.
     */
    public synchronized List<User> getAddressBook(){
        List<User> lsUser = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){

            Cursor cursor = db.rawQuery("select * from addressbook", null);
            while (cursor.moveToNext()){

                String usernick = cursor.getString(cursor.getColumnIndex("userName"));
                String comment = cursor.getString(cursor.getColumnIndex("userComment"));
                String phoneNub = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));
                User user = new User(usernick);
                user.setPhoneNub(phoneNub);
                user.setUsername(usernick);
                user.setUserComment(comment);
                lsUser.add(user);
            }
            cursor.close();
        }
        return lsUser;
    }

    /**
     * Empties addressbook with a raw DELETE, which has the same effect as saveAddressBook's
     * first-sync delete with nothing written afterwards.
     */
    public synchronized void clearAddressBook(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()){
            String sql = "DELETE FROM addressbook";
            db.execSQL(sql);
        }
    }
    /**
     * Only the name and phone are copied for rows in groupName; the comment and the other columns
     * are left unset on each User.
     */
    public synchronized List<User> getAddressBookGroup(String groupName){
        List<User> lsUser = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from addressbook where customGroup=?",new String[]{groupName});
            while (cursor.moveToNext()){
                String usernick = cursor.getString(cursor.getColumnIndex("userName"));
                String phoneNub = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));
                User user = new User(usernick);
                user.setPhoneNub(phoneNub);
                lsUser.add(user);
            }
            cursor.close();
        }

        return lsUser;
    }

    /**
     * Returns Books for rows whose contactWorkMobile equals "0", filling only the user, job, email
     * and contact parts. The social part stays unattached, and the ids, group and flock are not
     * set.
     */
    public synchronized List<Book> getUserCardContactBook(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Book> bookContact = new ArrayList<>();
        if(db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from addressbook where contactWorkMobile=?", new String[]{"0"});
            while (cursor.moveToNext()){
                Book book = new Book();
                BookUser mUser = new BookUser();
                BookContact contact = new BookContact();
                BookEmail email = new BookEmail();
                BookJob job = new BookJob();

                String username = cursor.getString(cursor.getColumnIndex("userName"));
                String usercomment = cursor.getString(cursor.getColumnIndex("userComment"));
                String jobcompany = cursor.getString(cursor.getColumnIndex("jobCompany"));
                String jobaddress = cursor.getString(cursor.getColumnIndex("jobAddress"));
                String jobMainBusiness = cursor.getString(cursor.getColumnIndex("jobMainBusiness"));
                String jobCompanyDesc = cursor.getString(cursor.getColumnIndex("jobCompanyDesc"));
                // The emailWork column goes into setEmailWork despite the local name emailPerson;
                // the emailPerson column is not read.
                String emailPerson = cursor.getString(cursor.getColumnIndex("emailWork"));
                String fax = cursor.getString(cursor.getColumnIndex("contactPersonFax"));
                String contactWorkPhone = cursor.getString(cursor.getColumnIndex("contactWorkPhone"));
                String contactWorkMobile = cursor.getString(cursor.getColumnIndex("contactWorkMobile"));
                String contactOther = cursor.getString(cursor.getColumnIndex("contactOther"));
                String contactPhone = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));

                String place = cursor.getString(cursor.getColumnIndex("place"));
                String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                String description = cursor.getString(cursor.getColumnIndex("descriptionbook"));
                String companySite = cursor.getString(cursor.getColumnIndex("companySite"));
                String companyBusiness = cursor.getString(cursor.getColumnIndex("companyBusiness"));
                String mobile2 = cursor.getString(cursor.getColumnIndex("mobile2"));
                String telephone2 = cursor.getString(cursor.getColumnIndex("telephone2"));
                String wechat = cursor.getString(cursor.getColumnIndex("wechat"));
                String qq = cursor.getString(cursor.getColumnIndex("qq"));
                String recordCreateTimeBook = cursor.getString(cursor.getColumnIndex("recordCreateTimeBook"));

                mUser.setPlace(place);
                mUser.setKeyword(keyword);
                mUser.setDescription(description);
                mUser.setCompanySite(companySite);
                mUser.setCompanyBusiness(companyBusiness);
                mUser.setMobile2(mobile2);
                mUser.setTelephone2(telephone2);
                mUser.setWechat(wechat);
                mUser.setQq(qq);
                mUser.setRecordCreateTime(recordCreateTimeBook);

                mUser.setUserComment(usercomment);
                mUser.setUserName(username);

                job.setJobCompany(jobcompany);
                job.setJobAddress(jobaddress);
                job.setJobMainBusiness(jobMainBusiness);
                job.setJobCompanyDesc(jobCompanyDesc);

                email.setEmailWork(emailPerson);

                contact.setContactPersonFax(fax);
                contact.setContactWorkPhone(contactWorkPhone);
                contact.setContactWorkMobile(contactWorkMobile);
                contact.setContactOther(contactOther);
                contact.setContactPersonPhone(contactPhone);


                book.setUser(mUser);
                book.setJob(job);
                book.setEmail(email);
                book.setContact(contact);
                bookContact.add(book);

            }
            cursor.close();
        }

        return bookContact;
    }
    /**
     * isqq picks the socialQQ column, otherwise socialWeiChat. The method returns the full Book
     * for each row whose chosen column compares greater than "0".
     */
    public synchronized List<Book> getAddressBookFriend(boolean isqq){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Book> book = new ArrayList<>();

        if (db.isOpen()){
            // Only these two fixed column names reach the concatenated SQL, so the string join
            // cannot add any other text to the query. A NULL column never satisfies the
            // comparison, so rows with NULL in that column are left out.
            String queryColumn = isqq?"socialQQ":"socialWeiChat";
            Cursor cursor = db.rawQuery("select * from addressbook where " + queryColumn+" >?",new String[]{"0"});

                while (cursor.moveToNext()){
                    Book mBook = new Book();
                    BookUser mUser = new BookUser();
                    BookContact mContact = new BookContact();
                    BookEmail mEmail = new BookEmail();
                    BookSocial mSocial = new BookSocial();
                    BookJob mJob = new BookJob();

                    int bookId = cursor.getInt(cursor.getColumnIndex("bookId"));
                    int bookUserId = cursor.getInt(cursor.getColumnIndex("bookUserId"));
                    int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                    String customgroup = cursor.getString(cursor.getColumnIndex("customGroup"));
                    String customflock = cursor.getString(cursor.getColumnIndex("customflock"));

                    String userName = cursor.getString(cursor.getColumnIndex("userName"));
                    String userComment = cursor.getString(cursor.getColumnIndex("userComment"));
                    String userno = cursor.getString(cursor.getColumnIndex("userNo"));
                    String usersex = cursor.getString(cursor.getColumnIndex("userSex"));
                    String userbirthday = cursor.getString(cursor.getColumnIndex("userBirthday"));
                    String usercity = cursor.getString(cursor.getColumnIndex("userCity"));
                    String usercityaddress = cursor.getString(cursor.getColumnIndex("userCityAddress"));

                    String place = cursor.getString(cursor.getColumnIndex("place"));
                    String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                    String description = cursor.getString(cursor.getColumnIndex("descriptionbook"));
                    String companySite = cursor.getString(cursor.getColumnIndex("companySite"));
                    String companyBusiness = cursor.getString(cursor.getColumnIndex("companyBusiness"));
                    String mobile2 = cursor.getString(cursor.getColumnIndex("mobile2"));
                    String telephone2 = cursor.getString(cursor.getColumnIndex("telephone2"));
                    String wechat = cursor.getString(cursor.getColumnIndex("wechat"));
                    String qq = cursor.getString(cursor.getColumnIndex("qq"));
                    String recordCreateTimeBook = cursor.getString(cursor.getColumnIndex("recordCreateTimeBook"));

                    String contactWorkMobile = cursor.getString(cursor.getColumnIndex("contactWorkMobile"));
                    String contactWorkPhone = cursor.getString(cursor.getColumnIndex("contactWorkPhone"));
                    String contactWorkFax = cursor.getString(cursor.getColumnIndex("contactWorkFax"));
                    String contactPersonWorkMobile = cursor.getString(cursor.getColumnIndex("contactPersonMobile"));
                    String contactPersonPhone = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));
                    String contactPersonFax = cursor.getString(cursor.getColumnIndex("contactPersonFax"));
                    String contactOtherPhone = cursor.getString(cursor.getColumnIndex("contactOther"));

                    String emailWork = cursor.getString(cursor.getColumnIndex("emailWork"));
                    String emailOther = cursor.getString(cursor.getColumnIndex("emailOther"));

                    String socialQQ = cursor.getString(cursor.getColumnIndex("socialQQ"));
                    String socialWeiChat = cursor.getString(cursor.getColumnIndex("socialWeiChat"));
                    String socialOther = cursor.getString(cursor.getColumnIndex("socialOther"));

                    String jobCompany = cursor.getString(cursor.getColumnIndex("jobCompany"));
                    String jobTrade = cursor.getString(cursor.getColumnIndex("jobTrade"));
                    String jobDepartment = cursor.getString(cursor.getColumnIndex("jobDepartment"));
                    String jobDuty = cursor.getString(cursor.getColumnIndex("jobDuty"));
                    String jobAddress = cursor.getString(cursor.getColumnIndex("jobAddress"));
                    String jobMainBusiness = cursor.getString(cursor.getColumnIndex("jobMainBusiness"));
                    String jobWebSite = cursor.getString(cursor.getColumnIndex("jobWebSite"));
                    String jobCompanyDesc = cursor.getString(cursor.getColumnIndex("jobCompanyDesc"));

                    mUser.setUserName(userName);
                    mUser.setUserComment(userComment);
                    mUser.setUserNo(userno);
                    mUser.setUserSex(usersex);
                    mUser.setUserBirthday(DateUtils.getStringToDate(userbirthday));
                    mUser.setUserCity(usercity);
                    mUser.setUserCityAddress(usercityaddress);

                    mUser.setPlace(place);
                    mUser.setKeyword(keyword);
                    mUser.setDescription(description);
                    mUser.setCompanySite(companySite);
                    mUser.setCompanyBusiness(companyBusiness);
                    mUser.setMobile2(mobile2);
                    mUser.setTelephone2(telephone2);
                    mUser.setWechat(wechat);
                    mUser.setQq(qq);
                    mUser.setRecordCreateTime(recordCreateTimeBook);

                    mContact.setContactWorkMobile(contactWorkMobile);
                    mContact.setContactWorkPhone(contactWorkPhone);
                    mContact.setContactWorkFax(contactWorkFax);
                    mContact.setContactPersonMobile(contactPersonWorkMobile);
                    mContact.setContactPersonPhone(contactPersonPhone);
                    mContact.setContactPersonFax(contactPersonFax);
                    mContact.setContactOther(contactOtherPhone);

                    mEmail.setEmailWork(emailWork);
                    mEmail.setEmailOther(emailOther);

                    mSocial.setSocialQQ(socialQQ);
                    mSocial.setSocialWeiChat(socialWeiChat);
                    mSocial.setSocialOther(socialOther);

                    mJob.setJobCompany(jobCompany);
                    mJob.setJobTrade(jobTrade);
                    mJob.setJobDepartment(jobDepartment);
                    mJob.setJobDuty(jobDuty);
                    mJob.setJobAddress(jobAddress);
                    mJob.setJobMainBusiness(jobMainBusiness);
                    mJob.setJobWebSite(jobWebSite);
                    mJob.setJobCompanyDesc(jobCompanyDesc);

                    mBook.setBookId(bookId);
                    mBook.setBookUserId(bookUserId);
                    mBook.setGroupId(groupId);
                    mBook.setCustomGroup(customgroup);
                    mBook.setCustomFlock(customflock);


                    mBook.setUser(mUser);
                    mBook.setContact(mContact);
                    mBook.setEmail(mEmail);
                    mBook.setSocial(mSocial);
                    mBook.setJob(mJob);
                    book.add(mBook);
                }
                cursor.close();
        }

        return book;
    }

    /**
     * Returns full Books whose userComment equals comment exactly; fuzzyLookBook does partial
     * matching. emailPerson is not read here.
     */
    public synchronized List<Book> getAddressBook(String comment){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Book> book = new ArrayList<>();

        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from addressbook where userComment=?",new String[]{comment});
            while(cursor.moveToNext()){
                Book mBook = new Book();
                BookUser mUser = new BookUser();
                BookContact mContact = new BookContact();
                BookEmail mEmail = new BookEmail();
                BookSocial mSocial = new BookSocial();
                BookJob mJob = new BookJob();

                int bookId = cursor.getInt(cursor.getColumnIndex("bookId"));
                int bookUserId = cursor.getInt(cursor.getColumnIndex("bookUserId"));
                int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                String customgroup = cursor.getString(cursor.getColumnIndex("customGroup"));
                String customflock = cursor.getString(cursor.getColumnIndex("customflock"));
                String userName = cursor.getString(cursor.getColumnIndex("userName"));
                String userComment = cursor.getString(cursor.getColumnIndex("userComment"));
                String userno = cursor.getString(cursor.getColumnIndex("userNo"));
                String usersex = cursor.getString(cursor.getColumnIndex("userSex"));
                String userbirthday = cursor.getString(cursor.getColumnIndex("userBirthday"));
                String usercity = cursor.getString(cursor.getColumnIndex("userCity"));
                String usercityaddress = cursor.getString(cursor.getColumnIndex("userCityAddress"));

                String place = cursor.getString(cursor.getColumnIndex("place"));
                String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                String description = cursor.getString(cursor.getColumnIndex("descriptionbook"));
                String companySite = cursor.getString(cursor.getColumnIndex("companySite"));
                String companyBusiness = cursor.getString(cursor.getColumnIndex("companyBusiness"));
                String mobile2 = cursor.getString(cursor.getColumnIndex("mobile2"));
                String telephone2 = cursor.getString(cursor.getColumnIndex("telephone2"));
                String wechat = cursor.getString(cursor.getColumnIndex("wechat"));
                String qq = cursor.getString(cursor.getColumnIndex("qq"));
                String recordCreateTimeBook = cursor.getString(cursor.getColumnIndex("recordCreateTimeBook"));

                String contactWorkMobile = cursor.getString(cursor.getColumnIndex("contactWorkMobile"));
                String contactWorkPhone = cursor.getString(cursor.getColumnIndex("contactWorkPhone"));
                String contactWorkFax = cursor.getString(cursor.getColumnIndex("contactWorkFax"));
                String contactPersonWorkMobile = cursor.getString(cursor.getColumnIndex("contactPersonMobile"));
                String contactPersonPhone = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));
                String contactPersonFax = cursor.getString(cursor.getColumnIndex("contactPersonFax"));
                String contactOtherPhone = cursor.getString(cursor.getColumnIndex("contactOther"));

                String emailWork = cursor.getString(cursor.getColumnIndex("emailWork"));
                String emailOther = cursor.getString(cursor.getColumnIndex("emailOther"));

                String socialQQ = cursor.getString(cursor.getColumnIndex("socialQQ"));
                String socialWeiChat = cursor.getString(cursor.getColumnIndex("socialWeiChat"));
                String socialOther = cursor.getString(cursor.getColumnIndex("socialOther"));

                String jobCompany = cursor.getString(cursor.getColumnIndex("jobCompany"));
                String jobTrade = cursor.getString(cursor.getColumnIndex("jobTrade"));
                String jobDepartment = cursor.getString(cursor.getColumnIndex("jobDepartment"));
                String jobDuty = cursor.getString(cursor.getColumnIndex("jobDuty"));
                String jobAddress = cursor.getString(cursor.getColumnIndex("jobAddress"));
                String jobMainBusiness = cursor.getString(cursor.getColumnIndex("jobMainBusiness"));
                String jobWebSite = cursor.getString(cursor.getColumnIndex("jobWebSite"));
                String jobCompanyDesc = cursor.getString(cursor.getColumnIndex("jobCompanyDesc"));

                mUser.setUserName(userName);
                mUser.setUserComment(userComment);
                mUser.setUserNo(userno);
                mUser.setUserSex(usersex);
                mUser.setUserBirthday(DateUtils.getStringToDate(userbirthday));
                mUser.setUserCity(usercity);
                mUser.setUserCityAddress(usercityaddress);

                mUser.setPlace(place);
                mUser.setKeyword(keyword);
                mUser.setDescription(description);
                mUser.setCompanySite(companySite);
                mUser.setCompanyBusiness(companyBusiness);
                mUser.setMobile2(mobile2);
                mUser.setTelephone2(telephone2);
                mUser.setWechat(wechat);
                mUser.setQq(qq);
                mUser.setRecordCreateTime(recordCreateTimeBook);

                mContact.setContactWorkMobile(contactWorkMobile);
                mContact.setContactWorkPhone(contactWorkPhone);
                mContact.setContactWorkFax(contactWorkFax);
                mContact.setContactPersonMobile(contactPersonWorkMobile);
                mContact.setContactPersonPhone(contactPersonPhone);
                mContact.setContactPersonFax(contactPersonFax);
                mContact.setContactOther(contactOtherPhone);

                mEmail.setEmailWork(emailWork);
                mEmail.setEmailOther(emailOther);

                mSocial.setSocialQQ(socialQQ);
                mSocial.setSocialWeiChat(socialWeiChat);
                mSocial.setSocialOther(socialOther);

                mJob.setJobCompany(jobCompany);
                mJob.setJobTrade(jobTrade);
                mJob.setJobDepartment(jobDepartment);
                mJob.setJobDuty(jobDuty);
                mJob.setJobAddress(jobAddress);
                mJob.setJobMainBusiness(jobMainBusiness);
                mJob.setJobWebSite(jobWebSite);
                mJob.setJobCompanyDesc(jobCompanyDesc);


                mBook.setBookId(bookId);
                mBook.setBookUserId(bookUserId);
                mBook.setGroupId(groupId);
                mBook.setCustomGroup(customgroup);
                mBook.setCustomFlock(customflock);

                mBook.setUser(mUser);
                mBook.setContact(mContact);
                mBook.setEmail(mEmail);
                mBook.setSocial(mSocial);
                mBook.setJob(mJob);
                book.add(mBook);
            }
            cursor.close();
        }
        return book;
    }

    /**
     * Lists name and number for every contact with exactly this phone. More than one entry means
     * the phone appears in several rows.
     */
    public synchronized ArrayList<DialInfo> getAddressBookDial(String phone){
        ArrayList<DialInfo> dials = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from addressbook where contactPersonPhone=?", new String[]{phone});
            while(cursor.moveToNext()){
                DialInfo dial = new DialInfo();
                String username = cursor.getString(cursor.getColumnIndex("userName"));
                String usernumber = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));
                dial.setName(username);
                dial.setNumber(usernumber);
                dials.add(dial);
            }
            cursor.close();
        }
        return dials;
    }

    /**
     * where supplies the value for the single placeholder, so it should hold one element, the
     * group name. The rows match those of getAddressBookGroup, returned here as DialInfo.
     */
    public synchronized List<DialInfo> getAddressBook(String[] where){
        List<DialInfo> dials = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from addressbook where customGroup=?", where);
            while(cursor.moveToNext()){
                DialInfo dial = new DialInfo();
                String username = cursor.getString(cursor.getColumnIndex("userName"));
                String usernumber = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));
                dial.setName(username);
                dial.setNumber(usernumber);
                dials.add(dial);
            }
            cursor.close();
        }
        return dials;
    }

    /**
     * phone supplies the one placeholder value. The method returns the bookId text of the first
     * match, or null when none matches, unlike getGroupId, which returns "".
     */
    public synchronized String getAddressBookId(String[] phone){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String bookId = null;
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from addressbook where contactPersonPhone=?", phone);
            if (cursor.getCount()>0){
                cursor.moveToFirst();
                bookId = cursor.getString(cursor.getColumnIndex("bookId"));
            }
            cursor.close();
        }
        return bookId;
    }

    /**
     * Returns a Book holding the ids, comment, social accounts, company and main business of the
     * first row matching phone[0]; the other parts are attached empty. phone must have at least
     * one element. A null phone[0] or a closed database skips the query and returns the empty
     * Book.
     */
    public synchronized Book getAddressBookContactInfo(String[] phone){
        Book mBook = new Book();
        BookUser mUser = new BookUser();
        BookContact mContact = new BookContact();
        BookEmail mEmail = new BookEmail();
        BookSocial mSocial = new BookSocial();
        BookJob mJob = new BookJob();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen() && phone[0]!=null){

            Cursor cursor = db.rawQuery("select * from addressbook where contactPersonPhone=?", phone);
            try {
                if (cursor.getCount()>0){
                    cursor.moveToFirst();

                    String bookUserId = cursor.getString(cursor.getColumnIndex("bookUserId"));
                    String bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    // bookUserId and bookId must hold numeric text. Integer.valueOf throws
                    // NumberFormatException for NULL or other text, and the catch below handles
                    // only SQLiteCantOpenDatabaseException.
                    mBook.setBookUserId(Integer.valueOf(bookUserId));
                    mBook.setBookId(Integer.valueOf(bookId));

                    String userComment = cursor.getString(cursor.getColumnIndex("userComment"));
                    mUser.setUserComment(userComment);

                    String qq = cursor.getString(cursor.getColumnIndex("socialQQ"));
                    String weChat = cursor.getString(cursor.getColumnIndex("socialWeiChat"));
                    String otherChat = cursor.getString(cursor.getColumnIndex("socialOther"));

                    mSocial.setSocialQQ(qq);
                    mSocial.setSocialWeiChat(weChat);
                    mSocial.setSocialOther(otherChat);


                    String jobCompany = cursor.getString(cursor.getColumnIndex("jobCompany"));
                    String jobMainBusiness = cursor.getString(cursor.getColumnIndex("jobMainBusiness"));
                    mJob.setJobMainBusiness(jobMainBusiness);
                    mJob.setJobCompany(jobCompany);

                }
            }catch (SQLiteCantOpenDatabaseException e){
                Log.d("DB", "getAddressBookContactInfo: e:"+e.getMessage());
            }finally {
                // The finally block closes the cursor whether the read succeeds or throws.
                cursor.close();
            }
        }

        // Parts are attached after the query, so every returned Book has all five parts, filled or
        // not.
        mBook.setUser(mUser);
        mBook.setContact(mContact);
        mBook.setEmail(mEmail);
        mBook.setSocial(mSocial);
        mBook.setJob(mJob);
        return mBook;
    }

    /**
     * Reads the fullest view of a contact by phone[0]: ids, group, flock, user details, every
     * contact number, social accounts, all three emails and four job fields. Empty input, a closed
     * database and non-numeric ids behave as in getAddressBookContactInfo.
     */
    public synchronized Book getAddressBookContact(String[] phone){
        Book mBook = new Book();
        BookUser mUser = new BookUser();
        BookContact mContact = new BookContact();
        BookEmail mEmail = new BookEmail();
        BookSocial mSocial = new BookSocial();
        BookJob mJob = new BookJob();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen() && phone[0]!=null){

            Cursor cursor = db.rawQuery("select * from addressbook where contactPersonPhone=?", phone);
            try{
                if (cursor.getCount()>0){
                    cursor.moveToFirst();

                    String bookUserId = cursor.getString(cursor.getColumnIndex("bookUserId"));
                    String bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    String customGroup = cursor.getString(cursor.getColumnIndex("customGroup"));
                    String customFlock = cursor.getString(cursor.getColumnIndex("customflock"));
                    mBook.setBookUserId(Integer.valueOf(bookUserId));
                    mBook.setBookId(Integer.valueOf(bookId));
                    mBook.setCustomGroup(customGroup);
                    mBook.setCustomFlock(customFlock);

                    String userCity = cursor.getString(cursor.getColumnIndex("userCity"));
                    String userName = cursor.getString(cursor.getColumnIndex("userName"));
                    String comment = cursor.getString(cursor.getColumnIndex("userComment"));
                    String userNo = cursor.getString(cursor.getColumnIndex("userNo"));

                    String place = cursor.getString(cursor.getColumnIndex("place"));
                    String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                    String description = cursor.getString(cursor.getColumnIndex("descriptionbook"));
                    String companySite = cursor.getString(cursor.getColumnIndex("companySite"));
                    String companyBusiness = cursor.getString(cursor.getColumnIndex("companyBusiness"));
                    String mobile2 = cursor.getString(cursor.getColumnIndex("mobile2"));
                    String telephone2 = cursor.getString(cursor.getColumnIndex("telephone2"));
                    String wechat = cursor.getString(cursor.getColumnIndex("wechat"));
                    String qq = cursor.getString(cursor.getColumnIndex("qq"));
                    String recordCreateTimeBook = cursor.getString(cursor.getColumnIndex("recordCreateTimeBook"));

                    mUser.setPlace(place);
                    mUser.setKeyword(keyword);
                    mUser.setDescription(description);
                    mUser.setCompanySite(companySite);
                    mUser.setCompanyBusiness(companyBusiness);
                    mUser.setMobile2(mobile2);
                    mUser.setTelephone2(telephone2);
                    mUser.setWechat(wechat);
                    mUser.setQq(qq);
                    mUser.setRecordCreateTime(recordCreateTimeBook);

                    mUser.setUserNo(userNo);
                    mUser.setUserCity(userCity);
                    mUser.setUserName(userName);
                    mUser.setUserComment(comment);

                    String contactWorkMobile = cursor.getString(cursor.getColumnIndex("contactWorkMobile"));
                    String contactTel = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));
                    String contactOther = cursor.getString(cursor.getColumnIndex("contactOther"));
                    String contactMobile = cursor.getString(cursor.getColumnIndex("contactPersonMobile"));
                    String contactWorkFax = cursor.getString(cursor.getColumnIndex("contactWorkFax"));
                    String contactWorkPhone = cursor.getString(cursor.getColumnIndex("contactWorkPhone"));
                    String contactPersonFax = cursor.getString(cursor.getColumnIndex("contactPersonFax"));

                    mContact.setContactWorkMobile(contactWorkMobile);
                    mContact.setContactPersonPhone(contactTel);
                    mContact.setContactOther(contactOther);
                    mContact.setContactPersonMobile(contactMobile);
                    mContact.setContactWorkFax(contactWorkFax);
                    mContact.setContactPersonFax(contactPersonFax);
                    mContact.setContactWorkPhone(contactWorkPhone);

                    String qq1 = cursor.getString(cursor.getColumnIndex("socialQQ"));
                    String weChat = cursor.getString(cursor.getColumnIndex("socialWeiChat"));
                    String otherChat = cursor.getString(cursor.getColumnIndex("socialOther"));

                    mSocial.setSocialQQ(qq1);
                    mSocial.setSocialWeiChat(weChat);
                    mSocial.setSocialOther(otherChat);

                    String emailWork = cursor.getString(cursor.getColumnIndex("emailWork"));
                    String emailPerson = cursor.getString(cursor.getColumnIndex("emailPerson"));
                    String emailOther = cursor.getString(cursor.getColumnIndex("emailOther"));

                    mEmail.setEmailPerson(emailPerson);
                    mEmail.setEmailWork(emailWork);
                    mEmail.setEmailOther(emailOther);

                    String jobAddress = cursor.getString(cursor.getColumnIndex("jobAddress"));
                    String jobCompanyDesc = cursor.getString(cursor.getColumnIndex("jobCompanyDesc"));
                    String jobCompany = cursor.getString(cursor.getColumnIndex("jobCompany"));
                    String jobMainBusiness = cursor.getString(cursor.getColumnIndex("jobMainBusiness"));
                    mJob.setJobMainBusiness(jobMainBusiness);
                    mJob.setJobCompany(jobCompany);
                    mJob.setJobCompanyDesc(jobCompanyDesc);
                    mJob.setJobAddress(jobAddress);
                }
            }catch (SQLiteCantOpenDatabaseException e){
                Log.d("DB", "getAddressBookContact: e:"+e.getMessage());
            }finally {
                cursor.close();
            }
        }

        mBook.setUser(mUser);
        mBook.setContact(mContact);
        mBook.setEmail(mEmail);
        mBook.setSocial(mSocial);
        mBook.setJob(mJob);
        return mBook;
    }


    /**
     * Finds contacts whose comment, phone, userNo or socialOther contains string, and returns only
     * the name and phone for each.
     */
    public synchronized List<User> fuzzyLookBook(String string){
        List<User> user = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from addressbook where userComment like ? or contactPersonPhone like ? or userNo like ? or socialOther like ?";
        if (db.isOpen()){
            // Each column gets the pattern "%" + string + "%", so "138" matches "13800000000". A %
            // or _ inside string acts as a LIKE wildcard, and SQLite's LIKE ignores case only for
            // ASCII letters. The User's name and comment both come from userComment.
            Cursor cursor = db.rawQuery(sql,new String[]{"%"+string+"%","%"+string+"%","%"+string+"%","%"+string+"%"});
            while (cursor.moveToNext()){
                String username = cursor.getString(cursor.getColumnIndex("userComment"));

                String phone = cursor.getString(cursor.getColumnIndex("contactPersonPhone"));

                User user1 = new User(username);
                user1.setPhoneNub(phone);
                user1.setUserComment(username);
                user.add(user1);
            }
            cursor.close();
        }
        return user;
    }

    /**
     * Returns null only when the database is closed. Otherwise it returns a UserCard that is
     * unfilled if business_card is empty, and filled from the last row when there are several.
     */
    public synchronized UserCard getBusinessCardInfo(){
        UserCard userCard = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from business_card", null);
            // Created before the loop, so an empty table still yields a non-null object.
            userCard = new UserCard();
            while (cursor.moveToNext()){
                String fax = cursor.getString(cursor.getColumnIndex("fax"));
                String jobaddress = cursor.getString(cursor.getColumnIndex("jobaddress"));
                String jobcompany = cursor.getString(cursor.getColumnIndex("jobcompany"));
                String jobduty = cursor.getString(cursor.getColumnIndex("jobduty"));
                String workphone = cursor.getString(cursor.getColumnIndex("workphone"));
                String jobCompanyDesc = cursor.getString(cursor.getColumnIndex("jobCompanyDesc"));

                String cardPemission = cursor.getString(cursor.getColumnIndex("cardPermission"));
                String emailperson = cursor.getString(cursor.getColumnIndex("emailPerson"));

                String place = cursor.getString(cursor.getColumnIndex("place"));
                String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                String companySite = cursor.getString(cursor.getColumnIndex("companySite"));
                String companyBusiness = cursor.getString(cursor.getColumnIndex("companyBusiness"));
                String mobile2 = cursor.getString(cursor.getColumnIndex("mobile2"));
                String telephone2 = cursor.getString(cursor.getColumnIndex("telephone2"));
                String wechat = cursor.getString(cursor.getColumnIndex("wechat"));
                String qq = cursor.getString(cursor.getColumnIndex("qq"));

                userCard.setContactWorkFax(fax);
                userCard.setJobAddress(jobaddress);
                userCard.setJobCompany(jobcompany);
                userCard.setJobDuty(jobduty);
                userCard.setJobCompanyDesc(jobCompanyDesc);
                userCard.setContactWorkPhone(workphone);
                userCard.setCardPermission(cardPemission);
                userCard.setEmailPerson(emailperson);
                userCard.setPlace(place);
                userCard.setKeyword(keyword);
                userCard.setDescription(description);
                userCard.setCompanySite(companySite);
                userCard.setCompanyBusiness(companyBusiness);
                userCard.setMobile2(mobile2);
                userCard.setTelephone2(telephone2);
                userCard.setWechat(wechat);
                userCard.setQq(qq);


            }
            cursor.close();
        }


        return userCard;
    }

    /**
     * With a non-null card, deletes every business_card row and writes this one, keeping a single
     * card. A null card changes nothing.
     */
    public synchronized void saveBusinessCardInfo(UserCard userCard){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db.isOpen() && userCard!=null){
            // Because of this delete, the replace that follows always writes into an empty table.
            db.delete("business_card",null, null);
            ContentValues values = new ContentValues();
            values.put("emailPerson", userCard.getEmailPerson());
            values.put("fax", userCard.getContactWorkFax());
            values.put("jobaddress", userCard.getJobAddress());
            values.put("jobcompany", userCard.getJobCompany());
            values.put("jobduty", userCard.getJobDuty());
            values.put("jobCompanyDesc", userCard.getJobCompanyDesc());
            values.put("workphone", userCard.getContactWorkPhone());
            values.put("cardPermission", userCard.getCardPermission());

            values.put("place",userCard.getPlace());
            values.put("keyword",userCard.getKeyword());
            values.put("description",userCard.getDescription());
            values.put("companySite",userCard.getCompanySite());
            values.put("companyBusiness",userCard.getCompanyBusiness());
            values.put("mobile2",userCard.getMobile2());
            values.put("telephone2",userCard.getTelephone2());
            values.put("wechat",userCard.getWechat());
            values.put("qq",userCard.getQq());

            db.replace("business_card", null, values);
        }
    }

    /**
     * Updates every business_card row. With an empty table there is no row and nothing is saved,
     * so saveBusinessCardInfo must have run first.
     */
    public synchronized void updateBusinessCardInfo(ContentValues values){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()){
            db.update("business_card", values, null, null);
        }
    }

    /**
     * Removes the stored card; getBusinessCardInfo then returns an unfilled UserCard.
     */
    public synchronized void clearBusinessCardInfo(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()){
            String sql = "DELETE FROM business_card";
            db.execSQL(sql);
        }
    }

    /**
     * Inserts one red_envelope row per call with no duplicate check, so the same envelope saved
     * twice appears twice in getRedenvelopeRecord. A null envelope writes nothing.
     */
    public synchronized void saveRedenvelopeRecord(GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean envelope){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (envelope!=null && db.isOpen()){
            ContentValues values = new ContentValues();
            values.put("red_envelope_token", envelope.getToken());
            // The int id is stored as text and read back with Integer.parseInt. A non-numeric id
            // in a row would make getRedenvelopeRecord throw NumberFormatException and would stop
            // the scan in fuzzyRedenvelopeRecord.
            values.put("red_envelope_id", String.valueOf(envelope.getId()));
            db.insert("red_envelope", null, values);
        }
    }
    public synchronized void clearRedenvelopeRecord(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()){
            String sql = "DELETE FROM red_envelope";
            db.execSQL(sql);
        }
    }
    /**
     * Lists every saved envelope as a token and id, in the order SQLite returns the rows.
     */
    public synchronized List<GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean> getRedenvelopeRecord(){
        List<GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean> advertiseBonusListBeans = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from red_envelope", null);
            while (cursor.moveToNext()){
               String token = cursor.getString(cursor.getColumnIndex("red_envelope_token"));
               String id = cursor.getString(cursor.getColumnIndex("red_envelope_id"));

               GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean bookMarkRedEnvelope = new GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean();
               bookMarkRedEnvelope.setToken(token);
               bookMarkRedEnvelope.setId(Integer.parseInt(id));
               advertiseBonusListBeans.add(bookMarkRedEnvelope);
            }
            cursor.close();
        }
        return advertiseBonusListBeans;
    }

    /**
     * Matches envelopes whose token contains the given text. Any exception during the scan is
     * logged, and the entries built so far are returned.
     */
    public synchronized List<GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean> fuzzyRedenvelopeRecord(String token){
        List<GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean> advertiseBonusListBeans = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            if (db.isOpen()){
                String sql = "select * from red_envelope where red_envelope_token like ? ";
                Cursor cursor = db.rawQuery(sql,new String[]{"%"+token+"%"});
                while (cursor.moveToNext()){
                    String token1 = cursor.getString(cursor.getColumnIndex("red_envelope_token"));
                    String id = cursor.getString(cursor.getColumnIndex("red_envelope_id"));

                    GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean bookMarkRedEnvelope = new GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean();
                    bookMarkRedEnvelope.setToken(token1);
                    bookMarkRedEnvelope.setId(Integer.parseInt(id));
                    advertiseBonusListBeans.add(bookMarkRedEnvelope);
                }
                cursor.close();
            }
        }catch (Exception e){
            Log.d("DemoDBManager", "fuzzyRedenvelopeRecord: e-"+e.getMessage());
        }

        return advertiseBonusListBeans;
    }

    /**
     * Inserts one staging_table row from the user's comment, phone, id and type. Saving the same
     * user twice leaves two rows, and a null user writes nothing.
     */
    synchronized void saveStagingContact(User user){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (user!=null && db.isOpen()){
            ContentValues values = new ContentValues();

            String name = user.getUserComment();
            String phone = user.getPhoneNub();
            String id = user.getId();
            String type = user.getType();
            Log.d("DemoDBManager", "saveStagingContact: comment-"+name+" phoneNub-"+phone+" id-"+id+" type-"+type);
            values.put("staging_name", name);
            values.put("staging_phone", phone);
            values.put("staging_id",id);
            values.put("staging_type",type);
            db.insert("staging_table", null, values);
        }
    }

    /**
     * Builds one User per staging row, using the staging name both as the constructor argument and
     * as the comment.
     */
    synchronized List<User> getStagingContact(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<User> users = new ArrayList<>();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from staging_table", null);
            while (cursor.moveToNext()){
                String name = cursor.getString(cursor.getColumnIndex("staging_name"));
                String phone = cursor.getString(cursor.getColumnIndex("staging_phone"));
                String type = cursor.getString(cursor.getColumnIndex("staging_type"));
                String id = cursor.getString(cursor.getColumnIndex("staging_id"));
                Log.d("DemoDBManager", "getStagingContact: name-"+name+" phone-"+phone+" type-"+type);
                User user = new User(name);
                user.setUserComment(name);
                user.setId(id);
                user.setType(type);
                user.setPhoneNub(phone);
                users.add(user);
            }
            cursor.close();
        }
        return users;
    }
    /**
     * Empties staging_table with a raw DELETE; getStagingContact then returns an empty list.
     */
    synchronized void clearStagingContact(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()){
            String sql = "DELETE FROM staging_table";
            db.execSQL(sql);
        }
    }

    /**
     * Updates the staging row whose staging_id equals user.getId(), replacing its name, type and
     * phone.
     */
    synchronized void upDateStagingContact(User user){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()){
            String phoneNub = user.getPhoneNub();
            String userComment = user.getUserComment();
            String type = user.getType();
            String id = user.getId();
            ContentValues values = new ContentValues();
            Log.d("DemoDBManager", "upDateStagingContact: comment-"+userComment+" phoneNub-"+phoneNub+" type-"+type);
            // The update runs only when comment, type and phone are all non-empty. Otherwise the
            // call changes nothing, so a partly filled user cannot blank out a stored row.
            if (!TextUtils.isEmpty(userComment)&&!TextUtils.isEmpty(type)&&!TextUtils.isEmpty(phoneNub)){
                values.put("staging_name", userComment);
                values.put("staging_type", type);
                values.put("staging_phone", phoneNub);

                db.update("staging_table", values, "staging_id = ?", new String[]{id});
            }
        }
    }

    /**
     * Matches staging rows whose phone contains contacts; for example, "800" finds "13800000000".
     * An exception ends the scan, and the list built so far is returned.
     */
    synchronized List<User> fuzzyStagingContact(String contacts){
        List<User> user = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            if (db.isOpen()){
                String sql = "select * from staging_table where staging_phone like ? ";
                Cursor cursor = db.rawQuery(sql,new String[]{"%"+contacts+"%"});
                while (cursor.moveToNext()){
                    String username = cursor.getString(cursor.getColumnIndex("staging_name"));
                    String phone = cursor.getString(cursor.getColumnIndex("staging_phone"));
                    String type = cursor.getString(cursor.getColumnIndex("staging_type"));
                    String id = cursor.getString(cursor.getColumnIndex("staging_id"));

                    User user1 = new User(username);
                    user1.setUserComment(username);
                    user1.setId(id);
                    user1.setType(type);
                    user1.setPhoneNub(phone);

                    user.add(user1);
                }
                cursor.close();
            }

        }catch (Exception ignored){}

        return user;
    }
}
