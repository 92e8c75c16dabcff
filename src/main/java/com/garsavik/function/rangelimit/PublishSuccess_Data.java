/*
 * Plain data holder with one public mood_id string field.
 */
package com.garsavik.function.rangelimit;

public class PublishSuccess_Data {
	public String mood_id;
}
