/*
 * Stand-in for the phone's SMS provider (authorities "sms" and "mms-sms"), which Robolectric lacks.
 * It keeps SMS messages, their threads and canonical addresses in an in-memory SQLite database,
 * with only what SmsService and its tests call.
 */
package telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

public class TelephonyProvider extends ContentProvider{
	
	private static final Uri SMS_URI = Uri.parse("content://sms");
	private static final Uri MMS_SMS_URI = Uri.parse("content://mms-sms/");
	
	private SQLiteOpenHelper mHelper;
	
	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)");
				db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, recipient_ids TEXT)");
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,"
						+ " body TEXT, date INTEGER, type INTEGER, read INTEGER, status INTEGER DEFAULT -1,"
						+ " error_code INTEGER DEFAULT 0, locked INTEGER DEFAULT 0)");
				// MAX(date) is the only min/max aggregate, so SQLite takes the bare body from the newest row.
				db.execSQL("CREATE VIEW conversations AS SELECT thread_id AS _id, recipient_ids,"
						+ " MAX(date) AS date, body AS snippet, COUNT(*) AS message_count,"
						+ " SUM(read = 0) = 0 AS read, SUM(error_code != 0) > 0 AS error, 0 AS has_attachment"
						+ " FROM sms JOIN threads ON threads._id = thread_id GROUP BY thread_id");
			}
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String table = "sms";
		List<String> path = uri.getPathSegments();
		if("mms-sms".equals(uri.getAuthority())) {
			if("conversations".equals(path.get(0))) {
				table = "conversations";
			} else {
				table = "canonical_addresses";
				selection = "_id = ?";
				selectionArgs = new String[]{path.get(1)};
			}
		}
		return mHelper.getReadableDatabase().query(table, projection, selection, selectionArgs,
				null, null, sortOrder);
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		long addressId = idOf(db, "canonical_addresses", "address", values.getAsString("address"));
		values.put("thread_id", idOf(db, "threads", "recipient_ids", String.valueOf(addressId)));
		long id = db.insert("sms", null, values);
		getContext().getContentResolver().notifyChange(SMS_URI, null);
		getContext().getContentResolver().notifyChange(MMS_SMS_URI, null);
		return ContentUris.withAppendedId(SMS_URI, id);
	}
	
	/**
	 * The _id of the row whose column holds the value, inserting that row when there is none.
	 */
	private long idOf(SQLiteDatabase db, String table, String column, String value) {
		Cursor c = db.query(table, new String[]{"_id"}, column + " = ?", new String[]{value},
				null, null, null);
		try {
			if(c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put(column, value);
		return db.insert(table, null, values);
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes no rows and returns 0, unlike the phone's SMS provider, which updates the
		// matching messages.
		return 0;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and returns 0, unlike the phone's SMS provider, which removes the
		// matching messages.
		return 0;
	}

}
