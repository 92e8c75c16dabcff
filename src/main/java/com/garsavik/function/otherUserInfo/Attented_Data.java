/*
 * Carries one public string field, is_attented, with no behaviour.
 */
package com.garsavik.function.otherUserInfo;

public class Attented_Data {
	public String is_attented;
}
