/*
 * Defines a Binder interface for reading SMS data from another process: an int lookup by name, a
 * page of threads, and a page of messages from one thread. Stub runs on the serving side, where
 * onTransact checks the interface token, reads the arguments, calls the abstract methods and
 * writes a no-exception marker followed by the result. asInterface gives callers either the local
 * Stub or a Proxy that packs each call into a Parcel, sends it by transaction code and reads the
 * reply. Both sides must agree on the descriptor, the codes and the order in which arguments are
 * written.
 */
package cn.solvodor.indroidsync.services.sms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ISmsService extends IInterface{
	
	
	abstract class Stub extends Binder implements ISmsService{
		
		/**
		 * Interface token that every Proxy call writes first and that onTransact checks, so both
		 * ends must use this exact string.
		 */
		private static final String DESCRIPTOR = "cn.solvodor.indroidsync.services.sms.ISmsService";
		
		/**
		 * Codes count up from FIRST_CALL_TRANSACTION so they stay apart from system codes such as
		 * INTERFACE_TRANSACTION; Proxy and onTransact must use the same value for each method.
		 */
		static final int TRANSACTION_get = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getThreads = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getMessages = (IBinder.FIRST_CALL_TRANSACTION + 2);
		
		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
			// finds it when caller and service share a process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Returns null for a null binder, the object itself when the binder is local (calls then
		 * skip parceling), and otherwise a Proxy that sends the calls over the binder.
		 */
		public static ISmsService asInterface(IBinder obj) {
			if(obj == null) {
				return null;
			}
			
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(iin !=null && (iin instanceof ISmsService)) {
				return (ISmsService)iin;
			}
			
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch(code) {
			// Answers the framework's descriptor query with this interface's name.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			
			case TRANSACTION_get: {
				// Rejects the call if the token the caller wrote is not DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
                _arg0 = data.readString();
				int _result = this.get(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
			}
			
			case TRANSACTION_getThreads: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				int _arg1;
                // Arguments are read in the order Proxy.getThreads writes them: position, then
                // size.
                _arg0 = data.readInt();
                _arg1 = data.readInt();
                Thread[] _result = this.getThreads(_arg0, _arg1);
                reply.writeNoException();
                // Writes the array length and then each element, or a marker for a null array;
                // Proxy rebuilds the array with Thread.CREATOR.
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
			}
			
			case TRANSACTION_getMessages: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				int _arg1;
				int _arg2;
				_arg0 = data.readInt();
				_arg1 = data.readInt();
				_arg2 = data.readInt();
				Message[] _result = this.getMessages(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				return true;
			}
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements ISmsService{
			
			/**
			 * Binder of the remote Stub; every call is sent through it.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public int get(String name) throws RemoteException {
			       // Parcels come from a shared pool and are recycled in finally, even when
			       // transact or readException throws.
			       Parcel _data = Parcel.obtain();
			        Parcel _reply = Parcel.obtain();
			        int _result;
			        try {
			           _data.writeInterfaceToken(DESCRIPTOR);
			           _data.writeString(name);
			           mRemote.transact(Stub.TRANSACTION_get, _data, _reply, 0);
			            // Rethrows an exception the remote side wrote in place of
			            // writeNoException, before any result is read.
			            _reply.readException();
			           _result = _reply.readInt();
			        } finally {
			           _reply.recycle();
			           _data.recycle();
			        }
			       return _result;
			}

			@Override
			public Thread[] getThreads(int position, int size)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
		        Parcel _reply = Parcel.obtain();
		        Thread[] _result;
		        try {
		           _data.writeInterfaceToken(DESCRIPTOR);
		           _data.writeInt(position);
		           _data.writeInt(size);
		           mRemote.transact(Stub.TRANSACTION_getThreads, _data, _reply, 0);
		            _reply.readException();
		           _result = _reply.createTypedArray(Thread.CREATOR);
		        } finally {
		           _reply.recycle();
		           _data.recycle();
		        }
		      return _result;
			}

			@Override
			public Message[] getMessages(int thread_id, int position, int size)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
		        Parcel _reply = Parcel.obtain();
		        Message[] _result;
		        try {
		           _data.writeInterfaceToken(DESCRIPTOR);
		           _data.writeInt(thread_id);
		           _data.writeInt(position);
		           _data.writeInt(size);
		           mRemote.transact(Stub.TRANSACTION_getMessages, _data, _reply, 0);
		            _reply.readException();
		           // Uses the length that writeTypedArray put in the reply, so a null array sent
		           // by the service comes back as null.
		           _result = _reply.createTypedArray(Message.CREATOR);
		        } finally {
		           _reply.recycle();
		           _data.recycle();
		        }
		        return _result;
			}
			
		}
		
	}
	
	int get(String name) throws RemoteException;
	
	Thread[] getThreads(int position, int size) throws RemoteException;
	
	Message[] getMessages(int thread_id, int position, int size) throws RemoteException;

}
