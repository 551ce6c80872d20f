/*
 * Keeps a local SQLite record of chat messages in T_message and one summary row per conversation
 * in T_newuser, keyed by owner uid and partner fuid, and keeps the two tables in step. Most public
 * methods open the database through the helper into the shared db field, run their statements and
 * close it in a finally block; the private helpers getLatestMessage and updateNewUserFromMessage
 * use db as their caller left it open. Writes that change a message's state or content also
 * rewrite the matching summary row, and deleting by key rebuilds the summary from the newest
 * message that remains. Range-aware queries treat every partner whose id lies in the
 * service-center range from ResourceManager as one conversation. Many methods print exceptions and
 * return a default instead of throwing.
 */
package app.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public method is synchronized on this instance, so calls that reassign and close the
 * shared db field run one at a time per store.
 */
public class MessageStore implements MessageStorage {

	/**
	 * Shared handle reassigned by each method that opens the database and closed in its finally
	 * block; the private query helpers read it without opening, so it must already be open when
	 * they run.
	 */
	SQLiteDatabase db = null;
	/**
	 * Created once in the constructor and used for every open of db.
	 */
	private MessageDbHelper dbHelper;
	
	/**
	 * ShowSelfApp.getInstance() must be available at construction time, because the helper is
	 * built from its application context.
	 */
	public MessageStore() {
		dbHelper = new MessageDbHelper(ShowSelfApp.getInstance().getApplicationContext());
	}
	
	/**
	 * Returns the newest message of uid's conversation that from and to belong to, or null if none
	 * remains, and needs db already open. When either side lies in the service-center range, every
	 * service-center partner counts as the same conversation; otherwise the partner is whichever
	 * of from and to is not uid. Ordering by sysdateline and then _id picks a single row even when
	 * timestamps tie.
	 */
	private MessageInfo getLatestMessage(int uid, int from, int to) {
		MessageInfo message = null;
		String query = "";
		int serviceCenterMin = ResourceManager.getServiceCenterMinUid();
		int serviceCenterMax = ResourceManager.getServiceCenterMaxUid();
		
		// Example: with a range of 1000 to 1999, from = 500 and to = 1200 takes this branch and
		// matches any message of uid whose _to or _from is between 1000 and 1999.
		if((from >= serviceCenterMin && from <= serviceCenterMax) || (to >= serviceCenterMin && to <= serviceCenterMax)) {
			query = "select * from T_message where uid = " + uid
				+ " and (( _to BETWEEN "
				+ serviceCenterMin + " AND " + serviceCenterMax + " ) or ( _from BETWEEN "
				+ serviceCenterMin + " AND " + serviceCenterMax + ")) "
				+ " order by sysdateline desc, _id desc limit 0, 1";
		} else {
			// If uid sent the message, the partner is the recipient: uid 7, from 7, to 42 rewrites
			// from to 42, so the query matches messages to or from 42.
			if(uid == from) {
				from = to;
			}
			query = "select * from T_message where uid = " + uid + " and (_to = " + from
					+ " or _from = " + from
					+ ") "
					+ " order by sysdateline desc, _id desc limit 0, 1";
		}
		
		// Uses the caller's open db; limit 0, 1 means at most one row is read.
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.moveToNext()) {
			//创建MessageInfo
			message = new MessageInfo(
					cursor.getInt(cursor.getColumnIndex("_from")),
					cursor.getInt(cursor.getColumnIndex("_to")),
					cursor.getString(cursor.getColumnIndex("message")),
					cursor.getInt(cursor.getColumnIndex("type")),
					cursor.getInt(cursor.getColumnIndex("state")),
					cursor.getLong(cursor.getColumnIndex("dateline")),
					cursor.getInt(cursor.getColumnIndex("uid")),
					cursor.getString(cursor.getColumnIndex("url")),
					cursor.getDouble(cursor.getColumnIndex("latitude")),
					cursor.getDouble(cursor.getColumnIndex("longitude")),
					cursor.getString(cursor.getColumnIndex("avatar")),
					cursor.getInt(cursor.getColumnIndex("gender")),
					cursor.getInt(cursor.getColumnIndex("audioduration")),
					cursor.getString(cursor.getColumnIndex("thumburl")),
					cursor.getString(cursor.getColumnIndex("gift_string")),
					cursor.getLong(cursor.getColumnIndex("sysdateline")),
					cursor.getString(cursor.getColumnIndex("nickname")));
			// _id, messageKey and tip are not constructor arguments and are set after
			// construction.
			message.setId(cursor.getString(cursor.getColumnIndex("_id")));
			message.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
			message.setTip(cursor.getString(cursor.getColumnIndex("tip")));
		}
		
		return message;
	}
	
	/**
	 * Looks up one message by messageKey with a bound parameter and returns null when none matches
	 * or the query fails. It opens db and closes it in finally, so a caller that goes on using db
	 * has to open it again.
	 */
	private MessageInfo getMessageByKey(String messageKey) {
		MessageInfo message = null;
		try {
			this.db = dbHelper.getWritableDatabase();
			String query = "select * from T_message where messageKey = ?";
			String[] params = new String[] {messageKey};
			Cursor cursor = db.rawQuery(query, params);
			if(cursor.moveToNext()) {
				//创建MessageInfo
				message = new MessageInfo(
						cursor.getInt(cursor.getColumnIndex("_from")),
						cursor.getInt(cursor.getColumnIndex("_to")),
						cursor.getString(cursor.getColumnIndex("message")),
						cursor.getInt(cursor.getColumnIndex("type")),
						cursor.getInt(cursor.getColumnIndex("state")),
						cursor.getLong(cursor.getColumnIndex("dateline")),
						cursor.getInt(cursor.getColumnIndex("uid")),
						cursor.getString(cursor.getColumnIndex("url")),
						cursor.getDouble(cursor.getColumnIndex("latitude")),
						cursor.getDouble(cursor.getColumnIndex("longitude")),
						cursor.getString(cursor.getColumnIndex("avatar")),
						cursor.getInt(cursor.getColumnIndex("gender")),
						cursor.getInt(cursor.getColumnIndex("audioduration")),
						cursor.getString(cursor.getColumnIndex("thumburl")),
						cursor.getString(cursor.getColumnIndex("gift_string")),
						cursor.getLong(cursor.getColumnIndex("sysdateline")),
						cursor.getString(cursor.getColumnIndex("nickname")));
				message.setId(cursor.getString(cursor.getColumnIndex("_id")));
				message.setId(cursor.getString(cursor.getColumnIndex("_id")));
				message.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
				message.setTip(cursor.getString(cursor.getColumnIndex("tip")));
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db!=null)
				db.close();
		}
		return message;
	}
	
	/**
	 * Rewrites the T_newuser summary row of message's conversation with that message's fields;
	 * when no row exists nothing is inserted. Needs db already open, and errors from the database
	 * calls propagate to the caller.
	 */
	private synchronized void updateNewUserFromMessage(MessageInfo message, int state) throws Exception {
		
		// The state argument belongs to the message being replaced, not to the message written
		// here. A value of 1 counts as read, and the caller passes 1 when the owner sent it.
		boolean isRead = state == 1;
		boolean isFromSelf = false;
		int targetUserId = 0;
		// pick the conversation partner and whether this user sent the message
		if(message.getUid() == message.getFrom()) {
			targetUserId = message.getTo();
			isFromSelf = true;
		} else {
			targetUserId = message.getFrom();
		}
		
		String query;
		Cursor cur;
		int serviceCenterMin = ResourceManager.getServiceCenterMinUid();
		int serviceCenterMax = ResourceManager.getServiceCenterMaxUid();
		// A service-center partner selects any summary row of the owner whose fuid falls in the
		// range, instead of one exact fuid.
		if(targetUserId >= serviceCenterMin && targetUserId <= serviceCenterMax) {
			query = "select * from T_newuser"
					+ " where uid = " + message.getUid()
					+ " and ( fuid BETWEEN "
					+ serviceCenterMin + " AND " + serviceCenterMax + " ) ";
			cur = db.rawQuery(query, null);
		} else {
			query = "SELECT * from T_newuser" + 
				" where uid = ? " +
				"and fuid = ? ";
			String[] params = new String[] {
					message.getUid() + "",
					targetUserId + ""
			};
			
			cur = db.rawQuery(query, params);
		}
		
		// Without a matching summary row the method returns without writing.
		if(cur != null) {
			if(cur.moveToNext()) {
				//判断是否是自己发出的消息
				if(!isRead){
					// Unread case: notreadnum drops by one for the removed message while the
					// fields of the new latest message are copied in; the where clause uses the
					// exact targetUserId.
					query  = "update T_newuser" +
							" set notreadnum = notreadnum - 1, " +
							"type = ?, " +
							"state = ?, " +
							"messageKey = ?, " + 
							"message = ? , " + 
							"_from = ?, " + 
							"_to = ? , " + 
							"dateline = ?, " +
							"gender = ? where "
							+ "uid = ? and "
							+ "fuid = ? ";
					
					// Order must follow the placeholders: eight set values, then uid and fuid.
					String[] params = new String[] {
							message.getType() + "",
							message.getState() + "",
							message.getMessageKey(),
							message.getMessage(),
							message.getFrom() + "",
							message.getTo() + "",
							message.getDateline() + "",
							message.getGender() + "",
							message.getUid() + "",
							targetUserId + ""
					};
					
					db.execSQL(query, params);
				} else {
					// Read case: the same fields are copied and notreadnum is left unchanged.
					query  = "update T_newuser" +
							" set " +
							"type = ? , " +
							"state = ?, " +
							"messageKey = ?, " + 
							"message = ? , " + 
							"_from = ?, " + 
							"_to = ? , " + 
							"dateline = ?, " +
							"gender = ? where "
							+ "uid = ? and "
							+ "fuid = ? ";
				
					String[] params = new String[] {
							message.getType() + "",
							message.getState() + "",
							message.getMessageKey(),
							message.getMessage(),
							message.getFrom() + "",
							message.getTo() + "",
							message.getDateline() + "",
							message.getGender() + "",
							message.getUid() + "",
							targetUserId + ""
					};
					db.execSQL(query, params);
				}
			}
		}
		
	}
	
	/**
	 * Returns the state column of the message whose _id is msgId, or 0 when no row matches or the
	 * query fails.
	 */
	@Override
	public synchronized int getMessageState(String msgId) {
		int state = 0;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			String sql = "select state from T_message where _id = ?"; 
			cursor = db.rawQuery(sql, new String[] {msgId});
			if(cursor.moveToNext()) {
				state = cursor.getInt(0);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(db != null)
				db.close();
		}
		
		return state;
	}

	/**
	 * Moves one message from fromState to toState, then moves summary rows with the same _from and
	 * _to that are still in fromState. The result is true when no message with that _id is in
	 * fromState or an error came before the check, and false once the row was found, even if a
	 * later write fails. Example: id "12", fromState 2, toState 4 with the row in state 3 returns
	 * true and writes nothing.
	 */
	@Override
	public synchronized boolean updateMessageState(String id, int fromState, int toState) {
		boolean hasDbError = true;
		Cursor cursor = null;

		try {
			db = dbHelper.getWritableDatabase();

			//check if the state has been updated.
			String sql = "select * from T_message where state = ? and _id = ?";
			String[] params = new String[] {fromState + "", id};
			cursor = db.rawQuery(sql, params);
			boolean hasToState = false;
			if(cursor.moveToNext()) {
				hasToState = true;
			}
			
			if(hasToState) {
				hasDbError = false;
				//Try to update the state of the message in the table.
				ContentValues values = new ContentValues();
				values.put("state", toState);
				// The state condition is repeated in the update so only a row still in fromState
				// changes.
				db.update("T_message", values, "state=? and _id = ?",
						new String[] { fromState+"", id });

				//Try to update the state of the conversation in the table.
				if(cursor != null && !cursor.isClosed())
					cursor.close();
				// Reads the row again by _id alone, because its state has just changed and the
				// first cursor was closed.
				sql = "select * from T_message where _id = ?";
				cursor = db.rawQuery(sql, new String[] {id});
				if(cursor.moveToNext()) {
					int from = cursor.getInt(cursor.getColumnIndex("_from"));
					int to = cursor.getInt(cursor.getColumnIndex("_to"));
					
					String[] setParams = new String[] {
							toState + "",
							from + "",
							to + "",
							fromState + ""
					};
					// The summary row is matched by _from and _to rather than uid, so every row
					// with that sender and recipient pair that is still in fromState changes.
					db.execSQL("update T_newuser set state = ?  where _from = ? and _to = ? and state = ?",
							setParams);
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(db != null)
				db.close();
		}
		
		return hasDbError;
	}

	/**
	 * Removes the summary row for uid and partner to, then every message of uid sent to or
	 * received from that partner. If the first delete throws, the second is skipped and the error
	 * printed.
	 */
	public synchronized void deleteConversation(int uid, int to) {
		
		try {
			db = dbHelper.getWritableDatabase();
			String whereClause = "uid = ? and fuid = ?";
			String[] whereArgs = new String[] {
				uid+"", to+""
			};
			db.delete("T_newuser", whereClause, whereArgs);
			whereClause = "uid = ? and (_to = ? or _from = ?)";
			whereArgs = new String[] {
				uid + "", to + "", to + ""
			};
			db.delete("T_message", whereClause, whereArgs);
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}

	}
	
	/**
	 * Deletes the message by _id, then every T_newuser row whose dateline equals the given value
	 * for any owner; the dateline is bound as its decimal string.
	 */
	public synchronized void deleteMessageById(String messageId, long dateline) {
		try {
			db = dbHelper.getWritableDatabase();
			String sql = "delete from T_message where _id = ?";
			db.execSQL(sql, new String[] {messageId});
			sql = "delete from T_newuser where dateline = ?";
			db.execSQL(sql, new String[] {dateline + ""});
		}
		catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
	}

	/**
	 * Totals notreadnum over all of uid's summary rows; 0 is returned when no row comes back or
	 * the query fails.
	 */
	public synchronized int getUnreadCount(int uid) {
		Cursor cursor = null;
		int unreadCount = 0;
		try {
			db = dbHelper.getWritableDatabase();
			String sql = "select sum(notreadnum) from T_newuser where uid = " + uid;
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToNext()) {
				unreadCount = cursor.getInt(0);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(db != null)
				db.close();
		}
		
		return unreadCount;
	}
	
	/**
	 * Counts uid's summary rows, one per conversation; 0 on error.
	 */
	public synchronized int getUserCount(int uid) {
		Cursor cursor = null;
		int usercount = 0;
		try {
			db = dbHelper.getWritableDatabase();
			String sql = "select count(*) from T_newuser where uid = " + uid;
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToNext()) {
				usercount = cursor.getInt(0);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(db != null)
				db.close();
		}
		return usercount;
	}

	/**
	 * Pages through uid's messages with partner fuid, newest first by sysdateline then _id,
	 * skipping offset rows and returning at most limit. Gives an empty list when nothing matches,
	 * a partial list if reading fails midway, and null only if opening the database throws before
	 * the list is created.
	 */
	public synchronized List<MessageInfo> getMessages(int uid, int fuid, int offset, int limit) {
		List<MessageInfo> messages = null;
		
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			messages = new ArrayList<MessageInfo>();
			// uid, fuid, offset and limit are ints joined into the SQL text, so only numeric
			// values reach it.
			String sql = "select * from T_message where " 
							+ "uid = " + uid + " and "
							+ "( _to = " + fuid 
							+ " or _from = " + fuid + " ) " +
									"order by sysdateline desc, _id desc limit " + offset + ", " + limit;
			cursor = db.rawQuery(sql, null);
			MessageInfo message = null;
			while(cursor.moveToNext()) {
				//创建MessageInfo
				message = new MessageInfo(
						cursor.getInt(cursor.getColumnIndex("_from")),
						cursor.getInt(cursor.getColumnIndex("_to")),
						cursor.getString(cursor.getColumnIndex("message")),
						cursor.getInt(cursor.getColumnIndex("type")),
						cursor.getInt(cursor.getColumnIndex("state")),
						cursor.getLong(cursor.getColumnIndex("dateline")),
						cursor.getInt(cursor.getColumnIndex("uid")),
						cursor.getString(cursor.getColumnIndex("url")),
						cursor.getDouble(cursor.getColumnIndex("latitude")),
						cursor.getDouble(cursor.getColumnIndex("longitude")),
						cursor.getString(cursor.getColumnIndex("avatar")),
						cursor.getInt(cursor.getColumnIndex("gender")),
						cursor.getInt(cursor.getColumnIndex("audioduration")),
						cursor.getString(cursor.getColumnIndex("thumburl")),
						cursor.getString(cursor.getColumnIndex("gift_string")),
						cursor.getLong(cursor.getColumnIndex("sysdateline")),
						cursor.getString(cursor.getColumnIndex("nickname")));
				message.setId(cursor.getString(cursor.getColumnIndex("_id")));
				message.setId(cursor.getString(cursor.getColumnIndex("_id")));
				message.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
				message.setTip(cursor.getString(cursor.getColumnIndex("tip")));
				// These four columns are read only here, not by the other MessageInfo readers in
				// this class.
				message.setRedirectUrl(cursor.getString(cursor.getColumnIndex("redirectUrl")));
				message.setMemeSize(cursor.getString(cursor.getColumnIndex("memeSize")));
				message.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
				message.setHeight(cursor.getInt(cursor.getColumnIndex("height")));

				//add message type
				if(message.getType() == 10 || message.getType() == 11)
					message.setMsgType(2);
				else if(message.getType() == 25)
					message.setMsgType(3);
				else
					message.setMsgType(message.getFrom() == uid ? 0 : 1);
				
				// msgType was chosen just above: type 10 or 11 gives 2, type 25 gives 3, otherwise
				// 0 when uid is the sender and 1 when not; for example a type 1 message with _from
				// equal to uid gets 0.
				messages.add(message);
			}
		}  catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(db != null)
				db.close();
		}
		
		return messages;
	}

	/**
	 * Pages through uid's messages exchanged with any partner whose id lies between fuidStart and
	 * fuidEnd, both ends included, newest first. Unlike getMessages it does not set msgType,
	 * redirectUrl, memeSize, width or height. Example: fuidStart 1000 and fuidEnd 1999 match a _to
	 * or _from of exactly 1000 and of exactly 1999.
	 */
	public synchronized List<MessageInfo> getMessagesInRange(int uid, int fuidStart, int fuidEnd, int offset, int limit) {
		List<MessageInfo> messages = null;
		
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			messages = new ArrayList<MessageInfo>();
			String sql =
					"select * from T_message"
					+ " where uid = " + uid 
					+ " and (( _to BETWEEN "
					+ fuidStart + " AND " + fuidEnd + " ) or ( _from BETWEEN "
					+ fuidStart + " AND " + fuidEnd + ")) "
					+ " order by sysdateline desc, _id desc limit " + offset + ", " + limit;
			
			cursor = db.rawQuery(sql, null);
			MessageInfo message = null;
			while(cursor.moveToNext()) {
				//创建MessageInfo
				message = new MessageInfo(
						cursor.getInt(cursor.getColumnIndex("_from")),
						cursor.getInt(cursor.getColumnIndex("_to")),
						cursor.getString(cursor.getColumnIndex("message")),
						cursor.getInt(cursor.getColumnIndex("type")),
						cursor.getInt(cursor.getColumnIndex("state")),
						cursor.getLong(cursor.getColumnIndex("dateline")),
						cursor.getInt(cursor.getColumnIndex("uid")),
						cursor.getString(cursor.getColumnIndex("url")),
						cursor.getDouble(cursor.getColumnIndex("latitude")),
						cursor.getDouble(cursor.getColumnIndex("longitude")),
						cursor.getString(cursor.getColumnIndex("avatar")),
						cursor.getInt(cursor.getColumnIndex("gender")),
						cursor.getInt(cursor.getColumnIndex("audioduration")),
						cursor.getString(cursor.getColumnIndex("thumburl")),
						cursor.getString(cursor.getColumnIndex("gift_string")),
						cursor.getLong(cursor.getColumnIndex("sysdateline")),
						cursor.getString(cursor.getColumnIndex("nickname")));
				message.setId(cursor.getString(cursor.getColumnIndex("_id")));
				message.setId(cursor.getString(cursor.getColumnIndex("_id")));
				message.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
				message.setTip(cursor.getString(cursor.getColumnIndex("tip")));
				
				messages.add(message);
			}
		}  catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(db != null)
				db.close();
		}
		
		return messages;
	}
	
	/**
	 * Returns notreadnum of the summary row for uid and fuid, or 0 when there is none. Only
	 * SQLException is caught; other exceptions reach the caller after finally closes db.
	 */
	public synchronized int getUnreadNum(int uid, int fuid) {
		int unreadNum = 0;
		Cursor cursor = null;
		
		try {
			db = dbHelper.getWritableDatabase();
			String sql = "select notreadnum from T_newuser" + 
					" where uid = ? and fuid = ?";
			String[] params = new String[] {
					uid + "", fuid + ""
			};
			cursor = db.rawQuery(sql, params);
			if(cursor.moveToFirst()) {
				unreadNum = cursor.getInt(0);
			}
		} catch(SQLException ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(db != null)
				db.close();
		}
		
		return unreadNum;
	}
	
	/**
	 * Writes one row to T_message and returns the row id from SQLiteDatabase.insert, which is -1
	 * when the insert fails; exceptions from opening the database are not caught here. The
	 * message's getId() value goes into _seq, which hasMessage later searches; _id is not set by
	 * this method.
	 */
	public synchronized long insertMessage(MessageInfo message) throws Exception {
		
		try {
			db = dbHelper.getWritableDatabase();

			ContentValues messageValues = new ContentValues();
			messageValues.put("type", message.getType());
			messageValues.put("state", message.getState());
			messageValues.put("message", message.getMessage());
			messageValues.put("url", message.getUrl());
			messageValues.put("latitude", message.getLatitude());
			messageValues.put("longitude", message.getLongitude());
			messageValues.put("_from", message.getFrom());
			messageValues.put("_to", message.getTo());
			messageValues.put("dateline", message.getDateline());
			messageValues.put("uid", message.getUid());
			messageValues.put("avatar", message.getAvatar());
			messageValues.put("gender", message.getGender());
			messageValues.put("audioduration", message.getDuration());
			messageValues.put("thumburl", message.getThumburl());
			messageValues.put("_seq", message.getId());
			messageValues.put("gift_string", message.getmGiftNote());
			messageValues.put("sysdateline", message.getSysdateline());
			messageValues.put("nickname", message.getNickname());
			messageValues.put("messageKey", message.getMessageKey());
			messageValues.put("redirectUrl", message.getRedirectUrl());
			messageValues.put("tip", message.getTip());
			messageValues.put("width", message.getWidth());
			messageValues.put("height", message.getHeight());
			return db.insert("T_message", null, messageValues);
		} finally {
			if(db != null)
				db.close();
		}
	}

	/**
	 * Creates or refreshes the T_newuser summary row for user's uid and fuid. An existing row has
	 * its display fields overwritten and, unless isRead, notreadnum raised by one; a new row
	 * starts with notreadnum 0 when isRead and 1 otherwise. Example: two unread calls for a new
	 * pair leave notreadnum at 2. Exceptions go to the caller.
	 */
	public synchronized void upsertNewUser(MessageUserInfo user, boolean isRead) throws Exception {
	
		try {
			db = dbHelper.getWritableDatabase();
			String query = "SELECT * from T_newuser" + 
						" where uid = ? " +
						"and fuid = ? ";
			String[] params = new String[] {
					user.getUid() + "",
					user.getFuid() + ""
			};
			
			Cursor cursor = db.rawQuery(query, params);
			if(cursor != null){
				if(cursor.moveToNext()) {
					
					if(isRead) {
						query  = "update T_newuser" +
								" set " +
								"type = ?, " +
								"nickname = ? , " +
								"relation = ?, " +
								"state = ?, " +
								"messageKey = ? ," + 
								"message = ? , " + 
								"_from = ?, " + 
								"_to = ? , " + 
								"dateline = ?, " +
								"avatar = ? , " +
								"gender = ?, " +
								"isOfficial = ?, " +
								"redirectUrl = ? where "
								+ "uid = ? and " 
								+ "fuid = ? ";
					} else {
						query  = "update T_newuser" +
								" set notreadnum = notreadnum + 1, " +
								"type = ?, " +
								"nickname = ? , " +
								"relation = ?, " +
								"state = ?, " +
								"messageKey = ? ," + 
								"message = ? , " + 
								"_from = ?, " + 
								"_to = ? , " + 
								"dateline = ?, " +
								"avatar = ? , " +
								"gender = ?," +
								"isOfficial = ?, " +
								"redirectUrl = ? where "
								+ "uid = ? and " 
								+ "fuid = ?";
					}
					
					
					// Thirteen set values followed by uid and fuid, matching the placeholder order
					// in both update strings.
					params = new String[] {
							user.getType() + "",
							user.getNickname(), 
							user.getRelation() + "",
							user.getState() + "",
							user.getMessageKey(),
							user.getMessage(),
							user.getFrom() + "",
							user.getTo() + "",
							user.getDateline() + "",
							user.getAvatar(),
							user.getGender() + "",
							user.getIsOfficial(),
							user.getRedirectUrl(),
							user.getUid() + "",
							user.getFuid() + ""
					};
					
					db.execSQL(query, params);
				} else {
					// Both insert strings list the same sixteen columns; isRead only changes the
					// notreadnum value bound below.
					if(isRead) {
						query  = "insert into T_newuser " +
								 "(" + 
								"type,"+
								"nickname," +
								"relation," +
								"state," +
								"messageKey," +
								"message," +
								"_from," + 
								"notreadnum," + 
								"fuid," +
								"_to," +
								"dateline," + 
								"uid," +
								"avatar," + 
								"gender," +
								"isOfficial," +
								"redirectUrl" +
								") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					} else {
						query  = "insert into T_newuser " +
								 "(" + 
								"type,"+
								"nickname," +
								"relation," +
								"state," +
								"messageKey," +
								"message," +
								"_from," + 
								"notreadnum," + 
								"fuid," +
								"_to," +
								"dateline," + 
								"uid," +
								"avatar," +
								"gender," +
								"isOfficial," +
								"redirectUrl" +
								") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					}
					
					// Values follow the column list order, so notreadnum sits eighth and fuid
					// ninth, between _from and _to.
					params = new String[] {
							user.getType() + "",
							user.getNickname(),
							user.getRelation() + "",
							user.getState() + "",
							user.getMessageKey(),
							user.getMessage(),
							user.getFrom() + "",
							isRead ? "0" : "1",
							user.getFuid() + "",
							user.getTo() + "",
							user.getDateline() + "",
							user.getUid() + "",
							user.getAvatar(),
							user.getGender() + "",
							user.getIsOfficial(),
							user.getRedirectUrl()
					};
					
					db.execSQL(query, params);
				}
			}
			
		} finally {
			if(db != null)
				db.close();
		}
	}
	

	/**
	 * Reports whether a row exists whose _seq equals message.getId(), the column insertMessage
	 * fills from getId(); an empty or null id returns false without opening the database.
	 */
	public synchronized boolean hasMessage(MessageInfo message) {
		
		if(TextUtils.isEmpty(message.getId())) {
			return false;
		} else {
			this.db = dbHelper.getReadableDatabase();
			
			String query = "select * from T_message where _seq = ?"; 
			String[] params = new String[] {message.getId()};
			Cursor cursor = db.rawQuery(query, params);
			
			return cursor.moveToNext();
		}
	}

	/**
	 * Lists uid's conversations for a paged inbox. The first branch takes rows with notreadnum
	 * above 0, left-joined to Chat_temporary where the row's _from equals its fuid and the uid
	 * matches, so money is 0 without an entry, sorted by money and then dateline, both descending.
	 * The second branch takes rows with notreadnum exactly 0, money fixed at 0, newest first.
	 * Offset and limit apply to the combined rows, and a row with negative notreadnum matches
	 * neither branch.
	 */
	public synchronized List<MessageUserInfo> getMessageUsers(int uid, int offset, int limit) {
		
		List<MessageUserInfo> messageUsers = null;
		Cursor cursor = null;

		try {
			db = dbHelper.getWritableDatabase();
			String query = "select * from(" +
					"  select * from (" +
					"  select ifnull(t2.money,0) as money,t.* from T_newuser  t " +
					"  left join Chat_temporary t2 on t._from=t2.fuid and t.uid=t2.uid " +
					" where  t.uid=" + uid +
					"  and t.notreadnum>0  order by t2.money desc,t.dateline desc " +
					" ) t1 union all " +
					" select * from ( select 0 as money,t3.* from T_newuser  t3" +
					" where   " +
					" t3.uid= " + uid +
					"  and t3.notreadnum=0 " +
					" order  by t3.dateline desc )  t5 " +
					"  ) t6 " +
					" limit " + offset + "," + limit + "  ";
			// The list is created before the query, so an empty result gives an empty list and
			// null comes back only if opening failed.
			messageUsers = new ArrayList<MessageUserInfo>();
			cursor = db.rawQuery(query, null);
			MessageUserInfo messageUser = null;
			while(cursor.moveToNext()) {
				messageUser = new MessageUserInfo(
						cursor.getInt(cursor.getColumnIndex("_from")),
						cursor.getInt(cursor.getColumnIndex("_to")),
						cursor.getString(cursor.getColumnIndex("message")),
						cursor.getInt(cursor.getColumnIndex("type")),
						cursor.getInt(cursor.getColumnIndex("state")),
						cursor.getLong(cursor.getColumnIndex("dateline")),
						cursor.getInt(cursor.getColumnIndex("uid")),
						cursor.getString(cursor.getColumnIndex("avatar")),
						cursor.getInt(cursor.getColumnIndex("gender")),
						cursor.getString(cursor.getColumnIndex("nickname")),
						cursor.getInt(cursor.getColumnIndex("relation")),
						cursor.getInt(cursor.getColumnIndex("fuid")));
				messageUser.setNotReadNum(cursor.getInt(cursor.getColumnIndex("notreadnum")));
				// money is the query's computed column, not a T_newuser column.
				messageUser.setMoney(cursor.getInt(cursor.getColumnIndex("money")));
				messageUser.setIsOfficial(cursor.getString(cursor.getColumnIndex("isOfficial")));
				messageUser.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
				messageUser.setRedirectUrl(cursor.getString(cursor.getColumnIndex("redirectUrl")));
				messageUser.setMemeSize(cursor.getString(cursor.getColumnIndex("memeSize")));
				messageUsers.add(messageUser);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(db != null)
				db.close();
		}
		
		return messageUsers;
	}

	/**
	 * Deletes the message carrying messageKey and keeps its conversation's summary row consistent
	 * with what remains.
	 */
	public synchronized void deleteMessageByKey(String messageKey) {
		
		MessageInfo latestMessageForDb = null;
		
		try {
			//check if the source message with messageKey has been deleted
			MessageInfo sourceMessageInDb = getMessageByKey(messageKey);
			// A null result also covers a failed lookup; summary rows and messages with the key
			// are then both deleted by key.
			if(sourceMessageInDb == null) {
				db = dbHelper.getWritableDatabase();
				String whereClause = "messageKey = ?";
				String[] whereArgs = new String[] {
						messageKey
				};
				db.delete("T_newuser", whereClause, whereArgs);
				db.delete("T_message", "messageKey = ?", new String[] {
						messageKey
				});
			} else {
				// Reopened because getMessageByKey closed db in its finally block;
				// getLatestMessage and updateNewUserFromMessage below use this handle without
				// opening it.
				db = dbHelper.getWritableDatabase();
				db.delete("T_message", "messageKey = ?", new String[] {
					messageKey
				});
				
				// Runs after the delete, so the removed message cannot come back as the newest
				// one.
				latestMessageForDb =  getLatestMessage(sourceMessageInDb.getUid(),
							sourceMessageInDb.getFrom(),
							sourceMessageInDb.getTo());
				
				if(latestMessageForDb != null) {
					// The deleted message's state is passed on so that removing an unread incoming
					// message lowers notreadnum by one. A message the owner sent is passed as read.
					updateNewUserFromMessage(latestMessageForDb,
							sourceMessageInDb.getUid() == sourceMessageInDb.getFrom() ? 1 : sourceMessageInDb.getState());
				} else {
					// The conversation is now empty: the summary row is dropped, but only if it
					// still carries the deleted key.
					db.delete("T_newuser", "messageKey = ?", new String[]{messageKey});
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
	}

	/**
	 * Sets the message's state only when it is currently 2 or 4, then applies the same rule to
	 * summary rows with that message's _from and _to, for any owner. messageState is an int joined
	 * into the SQL text.
	 */
	public synchronized void updateMessageStateById(String id, int messageState) {
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("state", messageState);
			
			db.execSQL("update T_message" + 
					" set state = " + messageState +
					" where _id = ? and ( state = 2 or state = 4 )",
					new Object[] {id}
					);
			
			// Sender and recipient are read after the update, so the summary update runs even when
			// the message itself was not in state 2 or 4.
			String sql = "select _from, _to from T_message where _id = ?"; 
			cursor = db.rawQuery(sql, new String[] {id});
			if(cursor.moveToNext()) {
				int fuid = cursor.getInt(0);
				int to = cursor.getInt(1);
				db.execSQL("update T_newuser set "
						+ "state = " + messageState
						+ " where _from = " + fuid
						+ " and _to = " + to 
						+ " and ( state=2 or state = 4 )");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(db != null)
				db.close();
		}
	}

	/**
	 * Moves uid's messages in state 6 to state 3; summary rows are not touched.
	 */
	public synchronized void clearStateSixMessages(int uid) {
		try {
			db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("state", 3);

			db.update("T_message", values, "state = 6 and uid = ?", new String[]{String.valueOf(uid)});
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
	}

	
	/**
	 * Sets the state of every message and every summary row with this messageKey, whatever their
	 * current state.
	 */
	public synchronized void updateStateByKey(int state, String messageKey) {
		try {

			db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("state", state);

			db.update("T_message", values, "messageKey = ?", new String[]{messageKey});
			
			//更新停留在数据库中的最新消息
			db.execSQL("update T_newuser set "
					+ "state = ? "
					+" where messageKey = ?",
					new String[] {state + "", messageKey});
			
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
	}

	/**
	 * Replaces url and thumburl of messages with this key; summary rows keep their values.
	 */
	public synchronized void updateMediaUrls(String messageKey, String url,
			String thumbUrl) {
		try {
			db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("url", url);
			values.put("thumburl", thumbUrl);

			db.update("T_message", values, "messageKey=?", new String[]{messageKey});
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
	}

	/**
	 * Moves uid's messages whose _from is fuid and whose state is 3 to the given state, then sets
	 * that conversation's notreadnum to 0 whether or not any message changed; the summary row's
	 * state is left as it was.
	 */
	public synchronized void markConversationRead(int state, int fuid, int uid) {
		
		try {
			db = dbHelper.getWritableDatabase();
			
			ContentValues messageValues = new ContentValues();
			messageValues.put("state", state);

			db.update("T_message", messageValues, 
					"state=? and _from = ? and uid = ?",
					new String[]{String.valueOf(3), String.valueOf(fuid), String.valueOf(uid)});
			db.execSQL("update T_newuser" + 
					" set notreadnum = 0 " +
					" where uid = ? and fuid = ?",
					new String[]{uid + "", fuid + ""});
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
	
	}

	/**
	 * Range form of markConversationRead: the to argument is matched against the uid column, and
	 * partners fuidStart through fuidEnd, both included, are covered. Messages from the range in
	 * state 3 take the given state, and every summary row of that owner with fuid in the range
	 * gets notreadnum 0.
	 */
	public synchronized void markRangeRead(int state, int to, int fuidStart, int fuidEnd) {
		
		try {
			db = dbHelper.getWritableDatabase();
			
			ContentValues messageValues = new ContentValues();
			messageValues.put("state", state);

			// Binding order follows the where clause: the state 3 filter, the two bounds, then the
			// owner.
			String toStrings[] = new String[] {
					String.valueOf(3),
					fuidStart + "",
					fuidEnd + "",
					to + ""
			};
			db.update("T_message", messageValues, 
					"state=? and (_from BETWEEN ? AND ?) and uid = ?",
					toStrings);
			
			db.execSQL("update T_newuser" +
					" set notreadnum = 0 " +
					" where uid = ? and (fuid BETWEEN ? AND ?)",
					new String[]{to + "", fuidStart + "", fuidEnd + ""});
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
	
	}

	/**
	 * Moves messages in state 3 whose _to equals from and whose uid equals to into the given
	 * state. The summary update swaps the roles, matching rows whose _from is to and whose _to is
	 * from. Example: from 42, to 7 changes owner 7's messages addressed to 42 and summary rows
	 * with _from 7 and _to 42.
	 */
	public synchronized void updateStateForRecipient(int state, int from, int to) {
		try {
			db = dbHelper.getWritableDatabase();
			
			ContentValues messageValues = new ContentValues();
			messageValues.put("state", state);

			String fromStrings[] = new String[] {
					"3",
					from + "",
					to + ""
			};
			db.update("T_message", messageValues, 
					"state=? and _to = ? and uid = ?",
					fromStrings);
			
			//Try to update the state of the conversation in the table.
			String sql = "update T_newuser set "
						+ "state = ? "
						+ " where _from = ? and "
						+ "_to = ? and "
						+ "state = ?";
			
				// Only summary rows still at state 3 change, so rows already moved to another
				// state keep it.
				String[] params = new String[] {
						state + "",
						to + "",
						from + "",
						"3"
				};
			db.execSQL(sql, params);
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}	
	}

}
