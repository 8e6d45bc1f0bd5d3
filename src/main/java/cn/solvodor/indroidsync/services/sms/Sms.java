/*
 * Shared string constants: the action naming the SMS service, a change broadcast action with its
 * table extra, and two table names.
 */
package cn.solvodor.indroidsync.services.sms;

public class Sms {
	
	public static final String SMS_SERVICE_ACTION = "cn.solvodor.indroidsync.SMS_SERVICE";
	
	public static final String DIRTY_CHANGE_ACTION = "cn.solvodor.indroidsync.services.DIRTY_CHANGE_ACTION";
	public static final String DIRTY_TABLE_EXTRA = "dirty_table";
	
	public static final String THREAD_TABLE = "thread";
	public static final String MESSAGE_TABLE = "message";

}
