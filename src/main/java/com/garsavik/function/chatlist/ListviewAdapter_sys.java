/*
 * Binds Sys_At_Data.cmtatprs_list entries to sys_item_layout rows of a ListView, recycling row
 * views through ViewHolder tags. For each position, getView sets the divider lines and fills in
 * name, time, optional location, avatar and a media preview chosen by mood_type. It then attaches
 * click listeners: avatar and name open OtherUserInfoActivity for that row's user, while the
 * content text and the preview area open MoodWallDetailActivity, but only for music, video and
 * picture moods. SetItems swaps the backing list and AddItems appends to it, and both refresh the
 * list.
 */
package com.garsavik.function.chatlist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.otherUserInfo.OtherUserInfoActivity;
import com.garsavik.tools.UtilTools;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import java.util.ArrayList;

public class ListviewAdapter_sys extends BaseAdapter {

	/**
	 * Backing list, never null after the constructor or SetItems because both put an empty list in
	 * place of null; getCount, getView and the click listeners all read it directly.
	 */
	private ArrayList<Sys_At_Data.cmtatprs_list> al;
	private LayoutInflater inflater;
	Context context;

	/**
	 * Instantiates a new listview adapter.
	 * 
	 * @param context
	 *            the context
	 * @param objects
	 *            the objects
	 */
	public ListviewAdapter_sys(Context context,
			ArrayList<Sys_At_Data.cmtatprs_list> objects) {
		if (objects == null) {
			objects = new ArrayList<Sys_At_Data.cmtatprs_list>();
		}
		al = objects;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public void SetItems(ArrayList<Sys_At_Data.cmtatprs_list> objects) {
		// Keeps the caller's list itself, or an empty one for null. Later AddItems calls append into that same list.
		if (objects == null) {
			objects = new ArrayList<Sys_At_Data.cmtatprs_list>();
		}
		al = objects;
		notifyDataSetChanged();
	}

	/**
	 * 添加列表数据
	 * 
	 * @param objects
	 *            列表数据
	 */
	public void AddItems(ArrayList<Sys_At_Data.cmtatprs_list> objects) {
		// Null or empty input returns early without notifying, so the list is not redrawn.
		if (objects == null || objects.size() == 0) {
			return;
		}
		al.addAll(objects);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first time a row view is used, it is inflated against parent without being attached
		// (the ListView attaches it) and each child is looked up once into the tag; recycled views
		// only read the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sys_item_layout, parent,
					false);
			holder.sys_image = (ImageView) convertView
					.findViewById(R.id.sys_image);
			holder.sys_iv_type = (ImageView) convertView
					.findViewById(R.id.sys_iv_type);
			holder.sys_uname = (TextView) convertView
					.findViewById(R.id.sys_uname);
			holder.sys_tv_content = (TextView) convertView
					.findViewById(R.id.sys_tv_content);
			holder.sys_at = (TextView) convertView.findViewById(R.id.sys_at);
			holder.sys_tv_location = (TextView) convertView
					.findViewById(R.id.sys_tv_location);
			holder.sys_time = (TextView) convertView
					.findViewById(R.id.sys_time);
			holder.line_view_top = (LinearLayout) convertView
					.findViewById(R.id.line_view_top);
			holder.linear_imageclick = (LinearLayout) convertView
					.findViewById(R.id.linear_imageclick);
			holder.line_view_bottom = convertView
					.findViewById(R.id.line_view_bottom);
			holder.sys_avatar = (CircleImageView) convertView
					.findViewById(R.id.sys_avatar);
			convertView.setTag(holder);
		} else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Every branch sets both the top line's visibility and the bottom line's margin, because a
		// recycled row still carries the values from the position it last showed. With three
		// items: position 0 shows the top line and an inset bottom line, position 1 hides the top
		// and keeps the inset, and position 2 hides the top with a flush bottom. A single item
		// gets a top line and a flush bottom.
		if (al.size() == 1) {
			holder.line_view_top.setVisibility(View.VISIBLE);
			// New params are built from the current ones so width and height carry over while only
			// leftMargin is set.
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					holder.line_view_bottom.getLayoutParams()); // 取控件当前的布局参数
			linearParams.leftMargin = 0;
			holder.line_view_bottom.setLayoutParams(linearParams);
		} else {
			if (position == 0) {
				holder.line_view_top.setVisibility(View.VISIBLE);
			} else {
				holder.line_view_top.setVisibility(View.GONE);
			}
			if (al.size() == position + 1) {
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						holder.line_view_bottom.getLayoutParams()); // 取控件当前的布局参数
				linearParams.leftMargin = 0;
				holder.line_view_bottom.setLayoutParams(linearParams);
			} else {
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						holder.line_view_bottom.getLayoutParams()); // 取控件当前的布局参数
				// The inset is the value UtilTools.dip2px returns for 55.0F, cast to int.
				linearParams.leftMargin = (int) UtilTools.dip2px(context, 55.0F);
				holder.line_view_bottom.setLayoutParams(linearParams);
			}
		}

		Sys_At_Data.cmtatprs_list mitem = al.get(position);
		holder.sys_uname.setText(mitem.nickname);
		holder.sys_time.setText(mitem.created_time);

		// Only "0" shows the location, as province and street address joined by a dash; any other
		// value hides it. The field is dereferenced, so it is expected to be non-null, as are
		// mood_type and the other compared strings below.
		if (mitem.is_show_location.equals("0")) {
			holder.sys_tv_location.setVisibility(View.VISIBLE);
			holder.sys_tv_location.setText(mitem.province + " - "
					+ mitem.street_address);
		} else {
			holder.sys_tv_location.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(
				"http://media.example/" + mitem.user_img, holder.sys_avatar,
				ImageManager.getInstance().GetNullDisplayImageOptions());

		// Music previews the album picture with the music badge, video a frame taken from the
		// video with the video badge, and picture a thumbnail with null_image as badge. Any other
		// type hides the click area and loads null_image into both views, so a recycled row does
		// not keep an old preview.
		if (mitem.mood_type.equals("music")) {
			holder.linear_imageclick.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://media.example/" + mitem.qiniu_album_pic
							+ "?imageMogr2/thumbnail/400x400",
					holder.sys_image,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.musictypeicon,
					holder.sys_iv_type,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());

		} else if (mitem.mood_type.equals("video")) {
			holder.linear_imageclick.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://media.example/" + mitem.qiniu_key
							+ "?vframe/png/offset/0.1/w/300/rotate/auto",
					holder.sys_image,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.videotypeicon,
					holder.sys_iv_type,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
		} else if (mitem.mood_type.equals("picture")) {
			holder.linear_imageclick.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://media.example/" + mitem.qiniu_key
							+ "?imageMogr2/thumbnail/400x400",
					holder.sys_image,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.null_image,
					holder.sys_iv_type,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
		} else {
			holder.linear_imageclick.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.null_image,
					holder.sys_image,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.null_image,
					holder.sys_iv_type,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
		}

		holder.sys_tv_content.setText(mitem.content);

		// New listeners are made on every bind so that a recycled row's clicks use its current
		// position; the entry at that position is looked up in al only when the click happens.
		holder.sys_avatar.setOnClickListener(new avatarOnclick(position));
		holder.sys_uname.setOnClickListener(new avatarOnclick(position));
		holder.sys_tv_content.setOnClickListener(new detailOnclick(position));
		holder.linear_imageclick.setOnClickListener(new detailOnclick(position));

		return convertView;
	}

	class avatarOnclick implements View.OnClickListener {
		int position;

		public avatarOnclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, OtherUserInfoActivity.class);
			// Passes the row's user_id as the "user_id" extra.
			intent.putExtra("user_id", al.get(position).user_id);
			context.startActivity(intent);
		}
	}

	class detailOnclick implements View.OnClickListener {

		int position;

		public detailOnclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only media moods open the detail screen; for any other type the content text and
			// area are clickable but do nothing.
			if (al.get(position).mood_type.equals("music")
					|| al.get(position).mood_type.equals("video")
					|| al.get(position).mood_type.equals("picture")) {
				// Records the "other_to_detail" analytics event before the detail screen starts.
				MobclickAgent.onEvent(context, "other_to_detail");
				
				Intent intent = new Intent(context,
						MoodWallDetailActivity.class);
				intent.putExtra("mood_id", al.get(position).mood_id);
				context.startActivity(intent);
			}
		}

	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		return al.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so after SetItems replaces the list the same id can belong to a
		// different entry.
		return position;
	}

	private static class ViewHolder {
		TextView sys_uname;
		CircleImageView sys_avatar;
		TextView sys_tv_content;
		TextView sys_at;
		TextView sys_tv_location;
		TextView sys_time;
		ImageView sys_image;
		ImageView sys_iv_type;
		LinearLayout line_view_top;
		LinearLayout linear_imageclick;
		View line_view_bottom;
	}
}
