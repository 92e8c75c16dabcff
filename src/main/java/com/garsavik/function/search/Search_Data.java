/*
 * Parsed search reply: one page of songs, plus is_next, which keeps the load-more footer shown
 * when "1".
 */
package com.garsavik.function.search;

import java.util.List;

public class Search_Data {
	public List<song_list> song_list;
	public String is_next;

	public static class song_list {
		public String song_id;
		public String song_link;
		public String singer;
		public String song_pic;
		public String song_name;
	}
}
