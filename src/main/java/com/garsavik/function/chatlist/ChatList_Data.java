/*
 * Response shape holding a list of user entries, each with id, nickname, image, sex and
 * hx_username.
 */
package com.garsavik.function.chatlist;

import java.util.List;

public class ChatList_Data {
    public static class user_info {
        public String user_id;
        public String nickname;
        public String user_img;
        public String sex;
        public String hx_username;
    }

    public List< user_info > user_info;
}
