/*
 * Empty activity that inherits everything from BaseActivity and adds nothing.
 */
package com.garsavik.function.register;

import com.garsavik.base.BaseActivity;

public class RegisterZeroActivity  extends BaseActivity {
}
