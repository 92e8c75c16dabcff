/*
 * Holds one message as a mutable bean: the pushing user's name, id and avatar, the own user's
 * name, id and avatar, the content and the time. Apart from msgid, these match the column names
 * declared in ImplementForMsg. Setters store values as given without checks, so null is accepted.
 * Unset strings read as empty and unset ids as -1.
 */
package com.garsavik.managers.localStorage;

public class MsgItem {
	
	private String pushname="";//推送给我消息的人的名字
	private int pushid=-1;//推送给我消息的人的的id
	private String pushavatar="";//推送给我消息的人的头像链接
	private String myname="";//我的名字
	private int myid = -1;//我的id
	private String myavatar="";//我的头像
	private String content="";//消息内容
	private String time="";//消息时间
	
	public String getPushname() {
		return pushname;
	}
	public void setPushname(String pushname) {
		this.pushname = pushname;
	}
	public int getPushid() {
		return pushid;
	}
	public void setPushid(int pushid) {
		this.pushid = pushid;
	}
	public String getPushavatar() {
		return pushavatar;
	}
	public void setPushavatar(String pushavatar) {
		this.pushavatar = pushavatar;
	}
	public String getMyname() {
		return myname;
	}
	public void setMyname(String myname) {
		this.myname = myname;
	}
	public int getMyid() {
		return myid;
	}
	public void setMyid(int myid) {
		this.myid = myid;
	}
	public String getMyavatar() {
		return myavatar;
	}
	public void setMyavatar(String myavatar) {
		this.myavatar = myavatar;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
