/*
 * Hides the soft keyboard for the window holding the given view, using that view's window token;
 * skipped if the input service is unavailable.
 */
package com.garsavik.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputTools {

	/** 隐藏软键盘 */
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
