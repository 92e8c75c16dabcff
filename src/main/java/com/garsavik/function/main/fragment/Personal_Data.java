/*
 * Holds the user-center reply. doscene reads signature and the three count fields, all kept as
 * strings so setText shows them as text.
 */
package com.garsavik.function.main.fragment;

public class Personal_Data {
    public String attentme_num;
    public String content_count;
    public String hx_username;
    public String is_noread;
    public String is_noread_at;
    public String meattent_num;
    public String nickname;
    public String sex;
    public String signature;
    public String user_id;
    public String user_img;
    public String username;

}
