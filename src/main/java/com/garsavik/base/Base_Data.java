/*
 * Empty parse target for responses where only the message matters.
 */
package com.garsavik.base;

public class Base_Data {

}
