/*
 * Holds a summary of one conversation thread as immutable data that crosses Binder calls as a
 * Parcelable or can be serialized. writeToParcel fixes the field order, and
 * CREATOR.createFromParcel reads the fields back in that same order.
 */
package cn.solvodor.indroidsync.services.sms;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Inside this package the simple name Thread refers to this class rather than java.lang.Thread, so
 * code here that needs a real thread must use the qualified name.
 */
public class Thread implements Serializable, Parcelable{
	
	private long _id;
	private String address;
    private long date; /* date */
    private int message_count; /*message count*/
    private String snippet; /* content */
    private int read; /* 0:unread; 1:read */
    private int error;
    private int has_attachment; /* 0:false; 1:true*/
   
    
	/**
	 * Stores every value as given, with no checks.
	 */
	public Thread(long _id, String address, long date, int message_count,
			String snippet, int read, int error, int has_attachment) {
		super();
		this._id = _id;
		this.address = address;
		this.date = date;
		this.message_count = message_count;
		this.snippet = snippet;
		this.read = read;
		this.error = error;
		this.has_attachment = has_attachment;
	}

	public long get_id() {
		return _id;
	}

	public String getAddress() {
		return address;
	}

	public long getDate() {
		return date;
	}

	public int getMessage_count() {
		return message_count;
	}

	public String getSnippet() {
		return snippet;
	}

	public int getRead() {
		return read;
	}

	public int getError() {
		return error;
	}

	public int getHas_attachment() {
		return has_attachment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Wire order is long, string, long, int, string, int, int, int; writeString also accepts
		// null, and readString gives it back as null.
		dest.writeLong(_id);
		dest.writeString(address);
		dest.writeLong(date);
		dest.writeInt(message_count);
		dest.writeString(snippet);
		dest.writeInt(read);
		dest.writeInt(error);
		dest.writeInt(has_attachment);
	}
	
	/**
	 * Used by Parcel.createTypedArray in ISmsService's Proxy to rebuild the Thread arrays returned
	 * by getThreads.
	 */
	public static final Parcelable.Creator<Thread> CREATOR = new Creator<Thread>(){

		@Override
		public Thread createFromParcel(Parcel in) {
			long _id = in.readLong();
			String address = in.readString();
			long date = in.readLong();
			int message_count = in.readInt();
			String snippet = in.readString();
			int read = in.readInt();
			int error = in.readInt();
			int has_attachment = in.readInt();
			return new Thread(_id, address, date, message_count,
					snippet, read, error, has_attachment);
		}
		@Override
		public Thread[] newArray(int size) {
			return new Thread[size];
		}		
	};

	@Override
	public String toString() {
		// Includes the address and snippet text.
		return "Thread [_id=" + _id + ", address=" + address + ", date=" + date
				+ ", message_count=" + message_count + ", snippet=" + snippet
				+ ", read=" + read + ", error=" + error + ", has_attachment="
				+ has_attachment + "]";
	}

}
