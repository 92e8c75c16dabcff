/*
 * Holds a status value and its message text, as two strings.
 */
package com.garsavik.tools;

public class CheckInfo {

	/**
	 * 提示状态
	 */
	public String status;
	
	/**
	 * 提示信息
	 */
	public String info;
}
