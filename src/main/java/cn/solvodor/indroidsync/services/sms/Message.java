/*
 * Holds one message record as immutable data so that it can cross a Binder call as a Parcelable or
 * be serialized. writeToParcel and CREATOR.createFromParcel must handle the same fields in the
 * same order and with the same types.
 */
package cn.solvodor.indroidsync.services.sms;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Message implements Serializable, Parcelable{
	
	private long _id; /* id */
    private long thread_id; /* thread_id */
    private long date; /* date */
    private String body; /* body the content of sms*/
    private int type;
    private long status;
    private int err_code; /* err_code */
    private int locked; /* 0:unlock; 1:lock*/
    private int flag; /* 0:sms; 1:mms */
    
	/**
	 * Stores every value as given, with no checks.
	 */
	public Message(long _id, long thread_id, long date, String body, int type,
			long status, int err_code, int locked, int flag) {
		super();
		this._id = _id;
		this.thread_id = thread_id;
		this.date = date;
		this.body = body;
		this.type = type;
		this.status = status;
		this.err_code = err_code;
		this.locked = locked;
		this.flag = flag;
	}

	public long get_id() {
		return _id;
	}

	public long getThread_id() {
		return thread_id;
	}

	public long getDate() {
		return date;
	}

	public String getBody() {
		return body;
	}

	public int getType() {
		return type;
	}

	public long getStatus() {
		return status;
	}

	public int getErr_code() {
		return err_code;
	}

	public int getLocked() {
		return locked;
	}
	
	/**
	 * Only flag 0 counts as SMS; 1 or any other value returns false.
	 */
	public boolean isSms() {
		return (flag == 0);
	}

	@Override
	public int describeContents() {
		// No field holds a file descriptor, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order and width of these writes is the wire format: long, long, long, string, int,
		// long, int, int, int. createFromParcel reads them back in this exact order, so any field
		// added or moved must be changed in both places.
		dest.writeLong(_id);
		dest.writeLong(thread_id);
		dest.writeLong(date);
		dest.writeString(body);
		dest.writeInt(type);
		dest.writeLong(status);
		dest.writeInt(err_code);
		dest.writeInt(locked);
		dest.writeInt(flag);
	}
	
	/**
	 * Used by Parcel.createTypedArray in ISmsService's Proxy to rebuild the Message arrays
	 * returned by getMessages.
	 */
	public static final Parcelable.Creator<Message> CREATOR = new Creator<Message>(){

		@Override
		public Message createFromParcel(Parcel in) {
			long _id = in.readLong();
			long thread_id = in.readLong();
			long date = in.readLong();
			String body = in.readString();
			int type = in.readInt();
			long status = in.readLong();
			// The parcel value goes back into the err_code field through the constructor's seventh
			// argument.
			int error = in.readInt();
			int locked = in.readInt();
			int flag = in.readInt();
			return new Message(_id, thread_id, date, body, type, status,
					error, locked, flag);
		}
		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
		
	};

	@Override
	public String toString() {
		// Includes the full message body.
		return "Message [_id=" + _id + ", thread_id=" + thread_id + ", date="
				+ date + ", body=" + body + ", type=" + type + ", status="
				+ status + ", err_code=" + err_code + ", locked=" + locked
				+ ", flag=" + flag + "]";
	}

}
