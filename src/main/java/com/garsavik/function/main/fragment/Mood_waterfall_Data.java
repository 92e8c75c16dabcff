/*
 * Holds one page of mood posts as tag_list entries plus the is_next field, with every field,
 * counts and flags included, kept as a String.
 */
package com.garsavik.function.main.fragment;

import java.util.List;

public class Mood_waterfall_Data {
    public List<tag_list> tag_list;
    public String is_next;

    static public class tag_list {
        public String mood_id;
        public String content;
        public String praise_count;
        public String comment_count;
        public String created_time;
        public String user_id;
        public String nickname;
        public String qiniu_key;
        public String user_img;
        public String is_praised;
        public String hx_username;
        public String sex;
    }
}
