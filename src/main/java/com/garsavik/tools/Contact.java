/*
 * Shared key names for the status and info fields of a response.
 */
package com.garsavik.tools;

public class Contact {
	/**
	 * 提示状态
	 */
	public static final String STATUS = "status";
	
	/**
	 * 提示信息
	 */
	public static final String INFO = "info";
}
