/*
 * One chat row: a user's details plus a msgcount string and the last EMMessage.
 */
package com.garsavik.function.chatlist;

import com.easemob.chat.EMMessage;

/*聊天列表项实体*/
public class ChatList_item {
    public String user_id;
    public String nickname;
    public String user_img;
    public String sex;
    public String hx_username;
    public String msgcount;
    public EMMessage lastMessage;
}
