package com.garsavik.function.publish.photo.views;

/**
 * 判断工具。
 */
public class IsUtils {

	/** True when both are null or both hold the same text. */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
