/*
 * Declares an empty class with no fields or methods.
 */
package com.garsavik.function.main;

public class GPUImageFilterTools {
}
