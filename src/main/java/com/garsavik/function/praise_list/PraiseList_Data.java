/*
 * Reply for one page: the praising users, and is_next, which the activity compares with "1" on
 * page 1.
 */
package com.garsavik.function.praise_list;

import java.util.List;

public class PraiseList_Data
{
	public List<praise_userlist> praise_userlist;

	public String is_next;

	public static class praise_userlist{
		public String user_id;
		public String user_img;
		public String nickname;
		public String hx_username;
		public String username;
		public String sex;
	}
}
