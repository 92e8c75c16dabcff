/*
 * Declares string constants naming a local message store's database file, its table, and that
 * table's columns: a message id, the pushing and own user's name, id and avatar, the content and
 * the time.
 */
package com.garsavik.managers.localStorage;

public interface ImplementForMsg {
	
	public static final String DATA_NAME="youlaimusiccache.db";//数据库名
	public static final String TABLE_NAME="youlai_message";//表名
	public static final String TABLE_ID="msgid";
	public static final String PUSH_NAME="pushname";
	public static final String PUSH_ID="pushid";
	public static final String PUSH_AVATAR="pushavatar";
	public static final String MY_NAME="myname";
	public static final String MY_ID="myid";
	public static final String MY_AVATAR="myavatar";
	public static final String CONTENT="content";
	public static final String TIME="time";
}
