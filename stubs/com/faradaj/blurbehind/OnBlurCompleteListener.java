// Stand-in for BlurBehind's OnBlurCompleteListener: called once the screen behind has been blurred.
package com.faradaj.blurbehind;

public interface OnBlurCompleteListener {
	void onBlurComplete();
}
