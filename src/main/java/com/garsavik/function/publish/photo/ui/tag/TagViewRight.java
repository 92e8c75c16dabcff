package com.garsavik.function.publish.photo.ui.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavik.function.R;

/**
 * 朝左的标签：标记点在右边，文字在左边（布局 tag_view_right）。
 */
public class TagViewRight extends TagView {

	public TagViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tag_view_right, this);
		textview = (TextView) findViewById(R.id.textview);
		brandIcon = (ImageView) findViewById(R.id.brandIcon);
		geoIcon = (ImageView) findViewById(R.id.geoIcon);
		imagetag_delete = (ImageView) findViewById(R.id.imagetag_delete);
		rela_animation = (RelativeLayout) findViewById(R.id.rela_animation);
		rela_tag_bg = (RelativeLayout) findViewById(R.id.rela_tag_bg);
		blackIcon1 = (ImageView) findViewById(R.id.blackIcon1);
		blackIcon2 = (ImageView) findViewById(R.id.blackIcon2);
	}
}
