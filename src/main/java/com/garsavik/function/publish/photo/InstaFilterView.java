/*
 * A filter choice tile showing a filter's name, icon and selected mark. As an Observer it
 * highlights itself when the notified value matches its filter name.
 */
package com.garsavik.function.publish.photo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavik.function.R;
import com.garsavik.function.publish.photo.views.BitmapImageView;
import com.garsavik.function.publish.photo.views.IsUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 描述：滤镜选项视图，选中时高亮显示
 **/

public class InstaFilterView extends
		RelativeLayout implements
		Observer
{
	private InstaFilter_Data mTheme;

	private BitmapImageView mIcon;

	private TextView mTitle;

	private ImageView mSelectedIcon;

	/**
	 * Only a selected filter gets the blue style here; otherwise the layout's own look stays until
	 * setClick or update runs.
	 */
	public InstaFilterView(Context context,
			InstaFilter_Data theme)
	{
		super(context);

		mTheme = theme;

		LayoutInflater.from(context).inflate(
				R.layout.view_theme_item, this);

		mIcon = (BitmapImageView) findViewById(R.id.icon);
		mSelectedIcon = (ImageView) findViewById(R.id.selected);
		mTitle = (TextView) findViewById(R.id.title);

		mTitle.setText(mTheme.instan_name);

		mSelectedIcon.setImageResource(R.drawable.record_theme_square_selected);
		if (mTheme.isclick)
		{
			mSelectedIcon.setVisibility(View.VISIBLE);
			mTitle.setTextColor(Color
					.argb(0xff, 45,124,234));
		}

	}

	public BitmapImageView getIcon()
	{
		return mIcon;
	}

	public void setClick(boolean isclick)
	{
		if (isclick)
		{
			mSelectedIcon.setVisibility(View.VISIBLE);
			mTitle.setTextColor(Color
					.argb(0xff, 45,124,234));
		} else
		{
			// GONE rather than INVISIBLE, and the title turns white at alpha 0x7d, about half
			// opacity.
			mSelectedIcon.setVisibility(View.GONE);
			mTitle.setTextColor(Color
					.argb(0x7d, 255, 255, 255));
		}
	}

	@Override
	public void update(
			Observable observable,
			Object data)
	{
		if (data == null || mTheme == null)
		{
			return;
		}

		// The notified value is matched through toString against instan_name, so one notification
		// highlights the matching tile and dims the other observing tiles.
		if (IsUtils.equals(mTheme.instan_name,
				data.toString()))
		{
			mSelectedIcon.setVisibility(View.VISIBLE);
			mTitle.setTextColor(Color.argb(0xff,  45,124,234));
		} else
		{
			mSelectedIcon.setVisibility(View.GONE);
			mTitle.setTextColor(Color.argb(0x7d,  255, 255, 255));
		}

	}
}
