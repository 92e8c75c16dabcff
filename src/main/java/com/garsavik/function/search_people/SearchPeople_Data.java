/*
 * Reply of the user search: one page of users, and is_next, where "1" means more.
 */
package com.garsavik.function.search_people;

import java.util.List;

public class SearchPeople_Data {
	public String is_next;
	public List<user_list> user_list;

	public static class user_list {
		public String nickname;
		public String user_id;
		public String user_img;
		public String username;
	}
}
