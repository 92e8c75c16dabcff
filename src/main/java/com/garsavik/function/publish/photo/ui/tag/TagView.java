/*
 * Draws one tag on a picture: an icon, a text label, a delete button and a looping pulse. A
 * subclass calls inflateTag with its side's layout. setData then stores the TagInfo, picks the
 * icon by tag type and restarts the animation chain. The chain runs white on viewPointer, black on
 * blackIcon1, black on blackIcon2, and back to white while isShow stays true. The listener setters
 * wire clicks, and moves over 5 pixels on both axes are taken from the children.
 */
package com.garsavik.function.publish.photo.ui.tag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavik.function.R;

/**
 * 单个标记
 */
public class TagView extends
		RelativeLayout implements
		View.OnClickListener
{

	protected TextView textview;
	protected ImageView brandIcon;
	protected ImageView geoIcon;
	protected ImageView imagetag_delete;
	protected RelativeLayout rela_animation;
	public ImageView blackIcon1;
	public ImageView blackIcon2;
	private TagInfo taginfo;
	public ImageView viewPointer;
	private TagViewListener listener;
	private TagViewLongListener longlistener;
	public boolean isShow = false;
	private Handler handler = new Handler();
	public Animation blackAnimation1;
	public Animation blackAnimation2;
	public Animation whiteAnimation;
	protected RelativeLayout rela_tag_bg; 
	
	public TagView(Context context)
	{
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Loaded twice so each black step has its own Animation object and listener.
		blackAnimation1 = AnimationUtils.loadAnimation(context, R.anim.black_anim);
		blackAnimation2 = AnimationUtils.loadAnimation(context, R.anim.black_anim);
		whiteAnimation = AnimationUtils.loadAnimation(context, R.anim.white_anim);
	}

	/** 装载一侧的布局并取出其中的视图 (TagViewLeft, TagViewRight) */
	protected void inflateTag(int layout)
	{
		// Must run before setData or any listener setter, since those read the views found here.
		LayoutInflater.from(getContext()).inflate(layout, this);
		textview = (TextView) findViewById(R.id.textview);
		brandIcon = (ImageView) findViewById(R.id.brandIcon);
		geoIcon = (ImageView) findViewById(R.id.geoIcon);
		imagetag_delete = (ImageView) findViewById(R.id.imagetag_delete);
		rela_animation = (RelativeLayout) findViewById(R.id.rela_animation);
		rela_tag_bg = (RelativeLayout) findViewById(R.id.rela_tag_bg);
		blackIcon1 = (ImageView) findViewById(R.id.blackIcon1);
		blackIcon2 = (ImageView) findViewById(R.id.blackIcon2);
	}

	
	/**
	 * 清除动画播放
	**/
	public final void clearAnim() {
		// Clears isShow; a step already posted still starts, but the chain ends when that step
		// finishes.
		blackIcon1.clearAnimation();
		blackIcon2.clearAnimation();
		viewPointer.clearAnimation();
		isShow = false;
	}

	/**
	 * 黑色动画播放
	**/
	public final void startBlackAnimation1(final ImageView imageView) {
		blackAnimation1.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation arg0) {
				// isShow is read when this step ends, not when the runnable posted 10 ms later
				// runs, so clearAnim in that gap lets one more step play.
				if(isShow) {
					handler.postDelayed(new Runnable() {
						public void run() {
							imageView.clearAnimation();
							blackAnimation1.reset();
							startBlackAnimation2(blackIcon2);
						}
					}, 10);
				}
			}
		});
		imageView.clearAnimation();
		imageView.startAnimation(blackAnimation1);
	}
	/**
	 * 黑色动画播放
	**/
	public final void startBlackAnimation2(final ImageView imageView) {
		blackAnimation2.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation arg0) {
				if(isShow) {
					handler.postDelayed(new Runnable() {
						public void run() {
							imageView.clearAnimation();
							blackAnimation2.reset();
							startWhiteAnimation(viewPointer);
						}
					}, 10);
				}
			}
		});
		imageView.clearAnimation();
		imageView.startAnimation(blackAnimation2);
	}

	/**
	 * 白色动画播放
	**/
	public final void startWhiteAnimation(final ImageView imageView) {
		whiteAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation arg0) {
				if(isShow) {
					handler.postDelayed(new Runnable() {
						public void run() {
							imageView.clearAnimation();
							whiteAnimation.reset();
							startBlackAnimation1(blackIcon1);
						}
					}, 10);
				}
			}
		});
		imageView.clearAnimation();
		imageView.startAnimation(whiteAnimation);
	}
	
	
	protected final void setVisible()
	{
		// Type and text are applied only when both the text view and a TagInfo exist; either way
		// the animation is cleared and restarted.
		if (this.textview != null && taginfo != null)
		{
			// Point types show brandIcon and hide geoIcon, other types the reverse; each branch
			// also sets viewPointer, the view the white step animates.
			if (TagInfo.Type.CustomPoint == taginfo.type
					|| TagInfo.Type.OfficalPoint == taginfo.type)
			{

				this.viewPointer = this.geoIcon;

				this.geoIcon.setVisibility(View.GONE);
				this.brandIcon.setVisibility(View.VISIBLE);
			} else
			{

				this.viewPointer = this.brandIcon;

				this.geoIcon.setVisibility(View.VISIBLE);
				this.brandIcon.setVisibility(View.GONE);
			}

			this.textview.setText(taginfo.sign_content);
			this.textview.setVisibility(View.VISIBLE);
		}
		
		// clearAnim sets isShow to false, so show below restarts the chain from the white step
		// instead of skipping it.
		clearAnim();
		rela_animation.bringToFront();
		this.show();
	}
	
	public void show()
	{
		// Keeps a second show call during the loop from starting a parallel chain.
		if(!isShow)
		{
			isShow = true;
			this.startWhiteAnimation(viewPointer);
		}
	}
	
	public void setData(TagInfo mTagInfo) {
		this.taginfo = mTagInfo;
		setVisible();
	}

	public TagInfo getData() {
		return taginfo;
	}
	
	public void setTagViewListener(final TagViewListener listener,boolean istextview)
	{
		// A text-only tag reports the text view as the clicked view and hides the delete button;
		// otherwise this TagView is reported and also becomes its own click listener.
		if(istextview)
		{
			//如果是纯文字标签
			textview.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					listener.onTagViewClicked(arg0, taginfo);
				}
			});
			imagetag_delete.setVisibility(View.GONE);
		}else
		{
			
			textview.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					listener.onTagViewClicked(TagView.this, taginfo);
				}
			});
			this.listener = listener;
			this.setOnClickListener(this);
		}
		
	}
	
	@Override
	public void onClick(View arg0)
	{
		
	}
	
	
	public void setTagViewDeletListener(final TagViewDeletListener dellistener,boolean istextview)
	{
		// Non-text tags only; text-only tags get no delete callback.
		if(!istextview)
		{
			this.setOnClickListener(this);
			imagetag_delete.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					dellistener.onTagViewDeletClicked(TagView.this, taginfo);
				}
			});
		}
	}
	
	public void setTagViewChangeListener(final TagViewChangeListener dellistener,boolean istextview)
	{
		if(!istextview)
		{
			rela_animation.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					dellistener.onTagViewChangeClicked(TagView.this, taginfo);
				}
			});
		}
	}

	public interface TagViewListener
	{
		public void onTagViewClicked(View v, TagInfo taginfo);
	}
	
	public interface TagViewLongListener
	{
		public void onTagViewLongClicked(View v, TagInfo taginfo);
	}
	
	public interface TagViewDeletListener
	{
		public void onTagViewDeletClicked(View v, TagInfo taginfo);
	}
	
	public interface TagViewChangeListener
	{
		public void onTagViewChangeClicked(View v, TagInfo taginfo);
	}
	
	
	/**
	 * mTouch holds the down position and sTouch the latest move position, in this view's
	 * coordinates.
	 */
	int mTouchX, mTouchY, sTouchX, sTouchY;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				mTouchX = (int) ev.getX();
				mTouchY = (int) ev.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				sTouchX = (int) ev.getX();
				sTouchY = (int) ev.getY();

				// Both axes must pass 5 pixels: a move of (8, 8) is intercepted, so children get a
				// cancel and this view handles the rest; a move of (20, 3) is not.
				if (Math.abs(sTouchX - mTouchX) > 5 && Math.abs(sTouchY - mTouchY) > 5)
					return true;
			}
			break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
}
