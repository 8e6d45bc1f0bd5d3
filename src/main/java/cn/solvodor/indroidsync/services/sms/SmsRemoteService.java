/*
 * Declares the same three queries as ISmsService, without Binder plumbing or RemoteException, plus
 * a descriptor string.
 */
package cn.solvodor.indroidsync.services.sms;

public interface SmsRemoteService {
	
	public static final String DESCRIPTOR = "SmsRemoteService";
	
	int get(String name);
	
	Thread[] getThreads(int position, int size);
	
	Message[] getMessages(int thread_id, int position, int size);
}
