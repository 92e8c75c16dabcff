package com.garsavik.tools;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that reports whether the field has text, its length, its text, and each inserted
 * piece with its index.
 */
public abstract class EditerWatcher_Listener implements TextWatcher {

	/** Called after every change: true while the field holds text. */
	public abstract void ishaveString(boolean ishave);

	/** Length of the text after every change. */
	public void changesSize(int size) {
	}

	/** The text after every change. */
	public void changes(String text) {
	}

	/** The inserted text and its index (is_input true), or "" and the index of a deletion or replacement. */
	public void inputs_position(String s, int position, boolean is_input) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (count > before) {
			// An IME may rewrite its composing region: only the part past the old one is new.
			inputs_position(s.subSequence(start + before, start + count).toString(), start + before, true);
		} else {
			inputs_position("", start, false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		ishaveString(s.length() > 0);
		changesSize(s.length());
		changes(s.toString());
	}
}
