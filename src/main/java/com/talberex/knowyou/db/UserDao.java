/*
 * Stores chat contacts in a local SQLite table keyed by username, with nickname and avatar
 * columns. Each UserDao makes its own open helper. getContactList reads the whole table into a map
 * keyed by username, and saveContact inserts or overwrites one row. Both close the helper when
 * done, so each call opens the database again.
 */
package com.talberex.knowyou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地聊天联系人（用户名、昵称、头像）
 */
public class UserDao {
	private static final String TABLE = "users";
	private static final String COLUMN_NAME_ID = "username";
	private static final String COLUMN_NAME_NICK = "nick";
	private static final String COLUMN_NAME_AVATAR = "avatar";
	private SQLiteOpenHelper helper;

	public UserDao(Context context) {
		// Uses the application context, so the helper never holds an Activity; schema version 1,
		// with an upgrade that does nothing.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "knowyou_contacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// username is the primary key, so there is at most one row per user.
				db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
						+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_AVATAR + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public Map<String, EaseUser> getContactList() {
		Map<String, EaseUser> users = new HashMap<String, EaseUser>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE, null, null, null, null, null, null);
		// An empty table gives an empty map, not null.
		while (cursor.moveToNext()) {
			EaseUser user = new EaseUser(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
			user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
			user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
			users.put(user.getUsername(), user);
		}
		cursor.close();
		helper.close();
		return users;
	}

	public void saveContact(EaseUser user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_NICK, user.getNick());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		// replace removes any row with the same username and inserts the new values, so after two
		// saves only the last nickname and avatar remain.
		helper.getWritableDatabase().replace(TABLE, null, values);
		helper.close();
	}
}
