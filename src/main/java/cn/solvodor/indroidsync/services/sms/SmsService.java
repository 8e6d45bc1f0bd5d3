/*
 * Lets bound clients page through the phone's SMS threads and messages, and tells other components
 * when that data changes. onCreate registers two observers that stay registered until onDestroy,
 * and each turns a provider notification into a broadcast tagged with its own table name. The
 * binder answers each call with a fresh provider query. It pages by moving the cursor to the
 * requested position and reading rows until the requested size. Thread rows get their addresses
 * through one extra canonical-address lookup per recipient.
 */
package cn.solvodor.indroidsync.services.sms;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves ISmsService to clients that bind with Sms.SMS_SERVICE_ACTION, reading the phone's SMS
 * provider, and broadcasts Sms.DIRTY_CHANGE_ACTION when the provider's data changes.
 */
public class SmsService extends Service{
	
	private static final Uri SMS_URI = Uri.parse("content://sms");
	private static final Uri MMS_SMS_URI = Uri.parse("content://mms-sms/");
	/**
	 * Thread pages read the conversations list from this URI; its recipient_ids column is what
	 * getAddress turns into phone numbers.
	 */
	private static final Uri THREADS_URI = Uri.parse("content://mms-sms/conversations?simple=true");
	private static final String CANONICAL_ADDRESS = "content://mms-sms/canonical-address/";
	
	/**
	 * getThreads reads these columns by index, so the order is binding: 0 to 6 feed the Thread
	 * constructor and 7 is recipient_ids.
	 */
	private static final String[] THREAD_COLUMNS = {"_id", "date", "message_count", "snippet",
		"read", "error", "has_attachment", "recipient_ids"};
	/**
	 * getMessages reads these by index in this order, so reordering them shifts every Message
	 * field.
	 */
	private static final String[] MESSAGE_COLUMNS = {"_id", "thread_id", "date", "body", "type",
		"status", "error_code", "locked"};
	
	private final SmsBinder mBinder = new SmsBinder();
	private final ContentObserver mMessageObserver = new DirtyObserver(Sms.MESSAGE_TABLE);
	private final ContentObserver mThreadObserver = new DirtyObserver(Sms.THREAD_TABLE);
	
	@Override
	public void onCreate() {
		super.onCreate();
		// With notifyForDescendants set to true, changes on child URIs such as a single message
		// also reach the observers.
		getContentResolver().registerContentObserver(SMS_URI, true, mMessageObserver);
		getContentResolver().registerContentObserver(MMS_SMS_URI, true, mThreadObserver);
	}
	
	@Override
	public void onDestroy() {
		// Without unregistering, the resolver would keep calling the observers and sending
		// broadcasts after the service is gone.
		getContentResolver().unregisterContentObserver(mMessageObserver);
		getContentResolver().unregisterContentObserver(mThreadObserver);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	private class DirtyObserver extends ContentObserver{
		
		private final String table;
		
		DirtyObserver(String table) {
			// With no Handler, onChange runs directly on the thread that delivers the notification
			// instead of being posted to a looper.
			super(null);
			this.table = table;
		}
		
		@Override
		public void onChange(boolean selfChange) {
			// One provider change can reach both observers, giving one broadcast per table name.
			sendBroadcast(new Intent(Sms.DIRTY_CHANGE_ACTION).putExtra(Sms.DIRTY_TABLE_EXTRA, table));
		}
	}
	
	private class SmsBinder extends ISmsService.Stub implements SmsRemoteService{
		
		@Override
		public int get(String name) {
			Uri uri;
			// Only the two known table names map to a URI; any other name returns -1 without a
			// query.
			if(Sms.THREAD_TABLE.equals(name)) {
				uri = THREADS_URI;
			} else if(Sms.MESSAGE_TABLE.equals(name)) {
				uri = SMS_URI;
			} else {
				return -1;
			}
			// Only _id is projected because only the row count is used; a null cursor also gives
			// -1.
			Cursor c = getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
			if(c == null) {
				return -1;
			}
			try {
				return c.getCount();
			} finally {
				c.close();
			}
		}
		
		@Override
		public Thread[] getThreads(int position, int size) {
			// Sorting by date descending makes position 0 the most recent thread.
			Cursor c = getContentResolver().query(THREADS_URI, THREAD_COLUMNS, null, null, "date DESC");
			if(c == null) {
				// Null, not an empty array, signals that the provider could not be queried.
				return null;
			}
			List<Thread> threads = new ArrayList<Thread>();
			try {
				// moveToPosition returns false when position is outside the rows, so the result is
				// empty. For example, with 2 threads, (1, 1) gives the older thread and (2, 10)
				// gives nothing.
				for(boolean more = c.moveToPosition(position); more && threads.size() < size; more = c.moveToNext()) {
					threads.add(new Thread(c.getLong(0), getAddress(c.getString(7)), c.getLong(1),
							c.getInt(2), c.getString(3), c.getInt(4), c.getInt(5), c.getInt(6)));
				}
			} finally {
				c.close();
			}
			return threads.toArray(new Thread[0]);
		}
		
		/**
		 * The addresses of the space-separated canonical address ids, joined with ",".
		 */
		private String getAddress(String recipient_ids) {
			List<String> addresses = new ArrayList<String>();
			// Trimming and splitting on runs of spaces keeps repeated spaces from yielding empty
			// ids, so " 3  7 " gives "3" and "7".
			for(String id : recipient_ids.trim().split(" +")) {
				Cursor c = getContentResolver().query(Uri.parse(CANONICAL_ADDRESS + id),
						new String[]{"address"}, null, null, null);
				// An id with no cursor or no row is skipped, so the result can list fewer
				// addresses than there are ids.
				if(c == null) {
					continue;
				}
				try {
					if(c.moveToFirst()) {
						addresses.add(c.getString(0));
					}
				} finally {
					c.close();
				}
			}
			// Two found addresses 5551 and 5552 give "5551,5552"; if none are found, the result is
			// an empty string.
			return String.join(",", addresses);
		}
		
		@Override
		public Message[] getMessages(int thread_id, int position, int size) {
			// The thread id is passed as a bound argument, so an unknown thread gives an empty
			// array rather than null.
			Cursor c = getContentResolver().query(SMS_URI, MESSAGE_COLUMNS, "thread_id = ?",
					new String[]{String.valueOf(thread_id)}, "date DESC");
			if(c == null) {
				return null;
			}
			List<Message> messages = new ArrayList<Message>();
			try {
				for(boolean more = c.moveToPosition(position); more && messages.size() < size; more = c.moveToNext()) {
					messages.add(new Message(c.getLong(0), c.getLong(1), c.getLong(2), c.getString(3),
							c.getInt(4), c.getLong(5), c.getInt(6), c.getInt(7), 0));
				}
			} finally {
				c.close();
			}
			return messages.toArray(new Message[0]);
		}
	}

}
