/*
 * Holds the sex-update response; only the user image field is read.
 */
package com.garsavik.function.changesex;

public class ChangeSex_Data {
    public String user_img;
}
