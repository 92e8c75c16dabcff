/*
 * Wraps one nested noread_info object whose four unread counts are each kept as a String.
 */
package com.garsavik.function.main.fragment;

public class Msg_main_Data {
    public noread_info noread_info;

    public static class noread_info {
        public String all; // 全部
        public String pinglun; // 评论
        public String dianzan; // 点赞
        public String at; // @的消息
    }
}
