// Stand-in for the ListUtils helper of the ad-carousel library.
package com.ad.utils;

import java.util.List;

public class ListUtils {

	/** The list's size, 0 for null. */
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
