/*
 * A modal waiting dialog. Its layout is set in the constructor, so setMessage can be called before
 * show, and the spin on the loading image is restarted each time the dialog starts.
 */
package com.garsavik.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.garsavik.function.R;

//等待对话框: a turning image over a message
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.progressdialog);
		// Taps outside do not close it; the cancelable flag is left unchanged, so the back key
		// still can.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// One turn per second around the image's own centre, repeated without end; the linear
		// interpolator keeps the speed even, so the turns join with no pause.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		findViewById(R.id.loadingImageView).startAnimation(rotate);
	}

	/** An empty message hides the text */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
		tvMsg.setVisibility(strMessage == null || strMessage.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}
}
