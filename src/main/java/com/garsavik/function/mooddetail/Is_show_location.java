/*
 * Holds a mood id together with its location visibility flag, both kept as strings.
 */
package com.garsavik.function.mooddetail;

public class Is_show_location {
	public String mood_id;
	public String is_show_location;
}
