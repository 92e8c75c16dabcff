/*
 * Response fields read after a number change: the new username and token.
 */
package com.garsavik.function.changephone;

public class ChangePhone_Data {
	String username, token;

}
