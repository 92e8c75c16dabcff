/*
 * Holds a user id and nickname as package-visible fields.
 */
package com.garsavik.function.publish.tag;

public class At_Sb_Item {
	String userid, nickname;
}
