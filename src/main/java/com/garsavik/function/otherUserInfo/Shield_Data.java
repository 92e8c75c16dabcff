/*
 * Model holding one string field, is_blacked, with no behavior.
 */
package com.garsavik.function.otherUserInfo;

public class Shield_Data {

	public String is_blacked;
	
}
