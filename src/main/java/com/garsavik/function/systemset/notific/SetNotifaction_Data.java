/*
 * Holds the server's three push flags parsed from the push_info reply.
 */
package com.garsavik.function.systemset.notific;

public class SetNotifaction_Data {

	public static class push_info{
		public String at_push;
		public String dianzan_push;
		public String pinglun_push;
	}
	
	public push_info push_info;
	
}
