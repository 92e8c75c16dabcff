/*
 * Reply of the point_praise request; the adapter treats is_praised "1" as praised.
 */
package com.garsavik.function.mooddetail;

public class Moodwall_ispraised_Data {
	public String is_praised;
}
