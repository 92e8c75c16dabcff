/*
 * Holds one page of the topic list reply: its topics, each with a selection flag, and a more-pages
 * marker.
 */
package com.garsavik.function.topic_list;

import java.util.List;

public class TopicData
{
	public List<topic_info> topic_info;

	public static class topic_info
	{
		public String topic_id;
		public String topic_title;
		public String topic_subtitle;
		public String topic_img;
		
		public boolean ischeck;
	}

	public String is_next;// 是否还有下一页 1.有
}
