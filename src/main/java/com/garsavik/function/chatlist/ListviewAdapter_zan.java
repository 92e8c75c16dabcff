/*
 * Binds ZanComment_Data.cmtatprs_list entries to zancomment_item_layout rows of the ListView that
 * Fragment_zan fills, recycling row views through ViewHolder tags. For each position, getView sets
 * the divider lines, writes name, content, time and an action label taken from the entry's type,
 * loads the avatar, and picks a media preview from mood_type. Avatar and name open
 * OtherUserInfoActivity, and the click area always opens MoodWallDetailActivity for the row's
 * mood_id. SetItems replaces the list and AddItems appends to it; Fragment_zan calls the first for
 * page 1 and the second for later pages.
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

public class ListviewAdapter_zan extends BaseAdapter {

	/**
	 * Holds the caller's list itself rather than a copy. Fragment_zan passes an empty ArrayList at
	 * first, then the one it built from each page-1 response, and AddItems later appends into that
	 * same list.
	 */
	private ArrayList<ZanComment_Data.cmtatprs_list> al;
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
	public ListviewAdapter_zan(Context context,
			ArrayList<ZanComment_Data.cmtatprs_list> objects) {
		al = objects;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public void SetItems(ArrayList<ZanComment_Data.cmtatprs_list> objects) {
		al = objects;
		notifyDataSetChanged();
	}

	/**
	 * 添加列表数据
	 * 
	 * @param objects
	 *            列表数据
	 */
	public void AddItems(ArrayList<ZanComment_Data.cmtatprs_list> objects) {
		// Null or empty input returns early without notifying; Fragment_zan may pass an empty list
		// when a later page has no rows.
		if (objects == null || objects.size() == 0) {
			return;
		}
		al.addAll(objects);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use the row is inflated against parent without being attached and each child is
		// looked up once into the tag; recycled rows skip straight to the tag.
		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.zancomment_item_layout,
					parent, false);
			holder.zancomment_uname = (TextView) convertView
					.findViewById(R.id.zancomment_uname);
			holder.zancomment_tv_content = (TextView) convertView
					.findViewById(R.id.zancomment_tv_content);
			holder.zancomment_type = (TextView) convertView
					.findViewById(R.id.zancomment_type);
			holder.zancomment_time = (TextView) convertView
					.findViewById(R.id.zancomment_time);
			holder.zancomment_linear_click = (LinearLayout) convertView
					.findViewById(R.id.zancomment_linear_click);
			holder.line_view_top = (LinearLayout) convertView
					.findViewById(R.id.line_view_top);
			holder.line_view_bottom = convertView
					.findViewById(R.id.line_view_bottom);
			holder.zancomment_image = (ImageView) convertView
					.findViewById(R.id.zancomment_image);
			holder.zancomment_iv_type = (ImageView) convertView
					.findViewById(R.id.zancomment_iv_type);
			holder.zancomment_avatar = (CircleImageView) convertView
					.findViewById(R.id.zancomment_avatar);
			convertView.setTag(holder);
		} else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both the top line and the bottom margin are set in every branch, since a recycled row
		// keeps its last state. For three items: row 0 shows the top line with an inset bottom
		// line, row 1 hides the top with the inset, and row 2 hides the top with a flush bottom.
		// One item shows the top line with a flush bottom.
		if (al.size() == 1) 
		{
			holder.line_view_top.setVisibility(View.VISIBLE);
			// The new params take width and height from the current ones, and only leftMargin is
			// then set.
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
				// The inset is UtilTools.dip2px applied to 55.0F, cast to int.
				linearParams.leftMargin = (int) UtilTools.dip2px(context, 55.0F);
				holder.line_view_bottom.setLayoutParams(linearParams);
			}
		}

		ZanComment_Data.cmtatprs_list conversation = al.get(position);

		holder.zancomment_uname.setText(conversation.nickname);
		holder.zancomment_tv_content.setText(conversation.content);
		holder.zancomment_time.setText(conversation.created_time);
		// Type "1" is labelled as a comment, "2" as a reply, "3" as a like and "4" as an
		// @-mention; other values set no label.
		if (conversation.type.equals("1")) {
			holder.zancomment_type.setText("评论了你");
		} else if (conversation.type.equals("3")) {
			holder.zancomment_type.setText("赞了你");
		} else if (conversation.type.equals("2")) {
			holder.zancomment_type.setText("回复了你");
		} else if (conversation.type.equals("4")) {
			holder.zancomment_type.setText("@了你");
		}
		
		// The avatar is loaded by appending user_img to the media host prefix, using the options
		// from ImageManager.
		ImageLoader.getInstance().displayImage(
				"http://media.example/" + conversation.user_img,
				holder.zancomment_avatar,
				ImageManager.getInstance().GetNullDisplayImageOptions());
		// Music previews the album picture with a music badge, video a frame taken from the video
		// with a video badge, and picture a thumbnail with null_image as badge. Unlike the
		// system-message adapter, this one shows or hides the two image views themselves rather
		// than their container.
		if (conversation.mood_type.equals("music")) {
			holder.zancomment_image.setVisibility(View.VISIBLE);
			holder.zancomment_iv_type.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://media.example/" + conversation.qiniu_album_pic
							+ "?imageMogr2/thumbnail/400x400",
					holder.zancomment_image,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.musictypeicon,
					holder.zancomment_iv_type,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());

		} else if (conversation.mood_type.equals("video")) {
			holder.zancomment_image.setVisibility(View.VISIBLE);
			holder.zancomment_iv_type.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://media.example/" + conversation.qiniu_key
							+ "?vframe/png/offset/0.1/w/300/rotate/auto",
					holder.zancomment_image,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.videotypeicon,
					holder.zancomment_iv_type,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
		} else if (conversation.mood_type.equals("picture")) {
			holder.zancomment_image.setVisibility(View.VISIBLE);
			holder.zancomment_iv_type.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://media.example/" + conversation.qiniu_key
							+ "?imageMogr2/thumbnail/400x400",
					holder.zancomment_image,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.null_image,
					holder.zancomment_iv_type,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
		} else {
			// Other mood types hide both images and load null_image into them, so a recycled row
			// does not briefly show an older preview.
			holder.zancomment_image.setVisibility(View.GONE);
			holder.zancomment_iv_type.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.null_image,
					holder.zancomment_image,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.null_image,
					holder.zancomment_iv_type,
					ImageManager.getInstance()
							.GetNullDisplayImageOptions());
		}
		
		// Listeners are rebuilt on each bind so a recycled row uses its current position; the
		// entry at that position is read from al only when the click happens.
		holder.zancomment_avatar.setOnClickListener(new avatarOnclick(position));
		holder.zancomment_uname.setOnClickListener(new avatarOnclick(position));
		// The click area opens the detail screen whatever the mood_type, unlike
		// ListviewAdapter_sys, which checks the type first.
		holder.zancomment_linear_click.setOnClickListener(new itemonclick(position));
		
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
			// Passes the row's user_id as the "user_id" extra to the profile screen.
			intent.putExtra("user_id", al.get(position).user_id);
			context.startActivity(intent);
		}
	}

	class itemonclick implements View.OnClickListener {

		int position;

		public itemonclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Records the "other_to_detail" analytics event, then starts the detail screen with
			// the entry's mood_id.
			MobclickAgent.onEvent(context, "other_to_detail");
			Intent intent = new Intent(context,
					MoodWallDetailActivity.class);
			intent.putExtra("mood_id", al.get(position).mood_id);
			context.startActivity(intent);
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
		// The id is the position, so after SetItems replaces the list the same id can refer to a
		// different entry.
		return position;
	}

	/**
	 * Stores each row's child views in its tag, so findViewById runs once per inflated row instead
	 * of on every bind.
	 */
	private static class ViewHolder {
		TextView zancomment_uname;
		CircleImageView zancomment_avatar;
		TextView zancomment_tv_content;
		TextView zancomment_type;
		TextView zancomment_time;
		LinearLayout zancomment_linear_click;
		ImageView zancomment_image;
		ImageView zancomment_iv_type;
		LinearLayout line_view_top;
		View line_view_bottom;
	}
}
