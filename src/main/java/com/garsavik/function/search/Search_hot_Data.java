/*
 * Parsed hot-song reply; each entry's song_name becomes one clickable search tag.
 */
package com.garsavik.function.search;

import java.util.List;

public class Search_hot_Data {
	public List<remen_song_names> remen_song_names;

	public static class remen_song_names {
		public String song_name;
	}
}
