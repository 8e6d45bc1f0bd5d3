/*
 * Tests SmsService as a remote client would see it, through the AIDL proxy. setUp resolves the
 * service action, runs the service's onCreate and wraps its binder so that every call is
 * marshalled through Parcels. Tests that need data register TelephonyProvider under the sms and
 * mms-sms authorities and insert three messages in two threads. They then check counts,
 * newest-first paging, field mapping and the broadcasts sent on change. Queries made without that
 * provider check the null results.
 */
package cn.solvodor.indroidsync.services.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telephony.TelephonyProvider;

/**
 * Binds SmsService as a remote client does, through the Proxy, against the stand-in SMS provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsServiceTest {
	
	private Context context;
	private ResolveInfo resolved;
	private ISmsService sms;
	
	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Sms.SMS_SERVICE_ACTION);
		// This resolution goes through the manifest, so the first test checks that the action is
		// declared for SmsService.
		resolved = context.getPackageManager().resolveService(intent, 0);
		// create() runs onCreate, registering the observers, before onBind hands out the binder.
		final IBinder binder = Robolectric.buildService(SmsService.class, intent).create().get().onBind(intent);
		// A plain Binder has no local interface attached, so asInterface wraps it in a Proxy. Each
		// call is then parcelled and forwarded to the real stub.
		sms = ISmsService.Stub.asInterface(new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return binder.transact(code, data, reply, flags);
			}
		});
	}
	
	/**
	 * Threads by address: 5551 gets a1 and a2 (a2 newest, with an error), 5552 gets unread b1.
	 */
	private void insertMessages() {
		// The provider must be registered before any insert or query. Without it, the resolver
		// returns null cursors, which withoutProviderReadsGiveNull relies on.
		Robolectric.buildContentProvider(TelephonyProvider.class).create("sms;mms-sms");
		// Address 5551 gets canonical id 1 and thread 1; 5552 gets id 2 and thread 2. Messages get
		// _id 1, 2, 3 in insertion order.
		insert(message("5551", "a1", 1000, 1, 1));
		insert(message("5552", "b1", 2000, 1, 0));
		ContentValues a2 = message("5551", "a2", 3000, 2, 1);
		// Only a2 sets these columns, so a1 and b1 keep the provider defaults of status -1, error
		// 0 and unlocked.
		a2.put("status", 0);
		a2.put("error_code", 5);
		a2.put("locked", 1);
		insert(a2);
	}
	
	private ContentValues message(String address, String body, long date, int type, int read) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		values.put("type", type);
		values.put("read", read);
		return values;
	}
	
	private void insert(ContentValues values) {
		context.getContentResolver().insert(Uri.parse("content://sms"), values);
	}
	
	@Test
	public void actionResolvesToServiceAndGivesProxy() {
		assertEquals(SmsService.class.getName(), resolved.serviceInfo.name);
		assertFalse(sms instanceof ISmsService.Stub);
	}
	
	@Test
	public void getCountsRowsOfTable() throws RemoteException {
		insertMessages();
		assertEquals(2, sms.get(Sms.THREAD_TABLE));
		assertEquals(3, sms.get(Sms.MESSAGE_TABLE));
		// "mms" is not a known table name, so get returns -1.
		assertEquals(-1, sms.get("mms"));
	}
	
	@Test
	public void getThreadsNewestFirstByPage() throws RemoteException {
		insertMessages();
		Thread[] threads = sms.getThreads(0, 10);
		assertEquals(2, threads.length);
		Thread a = threads[0];
		assertEquals("5551", a.getAddress());
		// The 5551 thread comes first because its newest message, a2, has date 3000. It is read
		// since no message in it is unread, and it is in error because a2 has error_code 5.
		assertEquals(3000, a.getDate());
		assertEquals(2, a.getMessage_count());
		assertEquals("a2", a.getSnippet());
		assertEquals(1, a.getRead());
		assertEquals(1, a.getError());
		assertEquals(0, a.getHas_attachment());
		assertEquals(a.get_id(), sms.getMessages((int) a.get_id(), 0, 1)[0].getThread_id());
		
		// Position 1 skips the newest thread, leaving the 5552 thread, which is unread because b1
		// has read 0.
		Thread[] page = sms.getThreads(1, 1);
		assertEquals(1, page.length);
		assertEquals("5552", page[0].getAddress());
		assertEquals(0, page[0].getRead());
		assertEquals(0, page[0].getError());
		// Position 2 is past both threads, which gives an empty array, not null.
		assertEquals(0, sms.getThreads(2, 10).length);
	}
	
	@Test
	public void getMessagesOfOneThreadNewestFirst() throws RemoteException {
		insertMessages();
		int thread_id = (int) sms.getThreads(0, 1)[0].get_id();
		Message[] messages = sms.getMessages(thread_id, 0, 10);
		assertEquals(2, messages.length);
		Message m = messages[0];
		// a2 was the third insert, so its _id is 3.
		assertEquals(3, m.get_id());
		assertEquals(thread_id, m.getThread_id());
		assertEquals(3000, m.getDate());
		assertEquals("a2", m.getBody());
		assertEquals(2, m.getType());
		assertEquals(0, m.getStatus());
		assertEquals(5, m.getErr_code());
		assertEquals(1, m.getLocked());
		assertEquals(true, m.isSms());
		// a1 set no status, so it carries the provider default of -1.
		assertEquals(-1, messages[1].getStatus());
		assertEquals("a1", sms.getMessages(thread_id, 1, 1)[0].getBody());
		assertEquals(0, sms.getMessages(999, 0, 10).length);
	}
	
	@Test
	public void withoutProviderReadsGiveNull() throws RemoteException {
		assertNull(sms.getThreads(0, 10));
		assertNull(sms.getMessages(1, 0, 10));
	}
	
	@Test
	public void insertBroadcastsBothTables() {
		final List<String> tables = new ArrayList<String>();
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				tables.add(intent.getStringExtra(Sms.DIRTY_TABLE_EXTRA));
			}
		}, new IntentFilter(Sms.DIRTY_CHANGE_ACTION), Context.RECEIVER_NOT_EXPORTED);
		Robolectric.buildContentProvider(TelephonyProvider.class).create("sms;mms-sms");
		insert(message("5551", "a1", 1000, 1, 1));
		// Idling the main looper delivers the queued broadcasts before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Sorting makes the check independent of which observer's broadcast arrives first.
		tables.sort(null);
		assertArrayEquals(new String[]{Sms.MESSAGE_TABLE, Sms.THREAD_TABLE}, tables.toArray());
	}

}
