/*
 * Declares an empty class with no fields, methods or supertype beyond Object.
 */
package com.garsavik.function.publish.photo.ui.picture;

public class TakePicActivity
{
}
