/*
 * Binds a list of tag_list records to list rows with a square image, and sends taps on each row to
 * other screens or to a praise request. Callers fill the list through AddItem, SetItems or
 * AddItems, and each of them calls notifyDataSetChanged; getView then reads items by position and
 * reuses row views through a ViewHolder kept as the view tag. The constructor used sets the mode:
 * mtype 0 ties clicks to a hosting MoodWallDetailActivity, whose player is paused and whose
 * new_array is passed on. A non-null tag_frag supplies that array instead, and isunity_list
 * changes which controls are shown.
 */
package com.garsavik.function.mooddetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;
import com.garsavik.function.mooddetail.MoodwallDetail_Surround_Data.tag_list;
import com.garsavik.function.otherUserInfo.OtherUserInfoActivity;
import com.garsavik.function.surrounding.SurroundingList_Tag_Frag;
import com.garsavik.function.surrounding.Test_surroundActivity;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import java.util.ArrayList;

public class MoodwallDetail_Surround_Adapter extends BaseAdapter {

	/**
	 * Backing list for every position-based lookup in getView and the click listeners; it is
	 * public, so outside edits need a notifyDataSetChanged call to show up.
	 */
	public ArrayList<tag_list> items;
	Activity context;
	/**
	 * Overwritten on every getView call, so it only ever holds the item of the row bound most
	 * recently.
	 */
	public tag_list item;
	/**
	 * Used as both width and height of each row's main image, which makes it a square of this many
	 * pixels.
	 */
	int screen_width;

	boolean isunity_list = false;
	SurroundingList_Tag_Frag tag_frag = null;
	/**
	 * Stays -1 unless the first constructor sets it; click handlers cast context to
	 * MoodWallDetailActivity only when it equals 0.
	 */
	int mtype = -1;

	/**
	 * Used from a MoodWallDetailActivity when type is 0; isunity_list stays false and tag_frag
	 * stays null.
	 */
	public MoodwallDetail_Surround_Adapter(Activity context, int screenwidth,
			int type) {
		this.context = context;
		this.screen_width = screenwidth;
		items = new ArrayList<tag_list>();
		mtype = type;
	}

	/**
	 * Leaves mtype at -1, so no click handler in this mode casts context to
	 * MoodWallDetailActivity.
	 */
	public MoodwallDetail_Surround_Adapter(Activity context, int screenwidth,
			boolean isunity_list, SurroundingList_Tag_Frag tag_frag) {
		this.context = context;
		this.isunity_list = isunity_list;
		this.screen_width = screenwidth;
		items = new ArrayList<tag_list>();
		this.tag_frag = tag_frag;
	}

	public ArrayList<tag_list> getItems() {
		return items;
	}

	/**
	 * Inserts at index 0, so the newest item appears at the top; a null argument is ignored and
	 * triggers no refresh.
	 */
	public void AddItem(tag_list newItem) {
		if (newItem != null) {
			items.add(0, newItem);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the contents only when newItems has at least one element; a null or empty list
	 * leaves the current items shown rather than clearing them. Elements are copied one by one
	 * into the adapter's own list, so later changes to the caller's list do not affect it.
	 */
	public void SetItems(ArrayList<tag_list> newItems) {
		if (newItems != null && newItems.size() > 0) {
			items.clear();
			for (int i = 0; i < newItems.size(); i++) {
				tag_list item = newItems.get(i);
				items.add(item);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends after the existing items, for paging; as in SetItems, null or empty input does
	 * nothing.
	 */
	public void AddItems(ArrayList<tag_list> newItems) {
		if (newItems != null && newItems.size() > 0) {
			for (int i = 0; i < newItems.size(); i++) {
				tag_list item = newItems.get(i);
				items.add(item);
			}
			notifyDataSetChanged();
		}
	}

	public void ClearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its views; a recycled row gets its
		// cached holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Without an Activity there is no inflater, so the row cannot be built.
			if (context == null)
				return null;
			LayoutInflater inflator = context.getLayoutInflater();
			convertView = inflator.inflate(R.layout.detail_surround_listitem,
					null);

			holder.surround_line = convertView.findViewById(R.id.surround_line);

			holder.bticon_jump_unity = (ButtonIcon) convertView
					.findViewById(R.id.bticon_jump_unity);

			holder.surround_comment_bt = (ButtonIcon) convertView
					.findViewById(R.id.surround_comment_bt);
			holder.slidingitem_linearforpic = (LinearLayout) convertView
					.findViewById(R.id.slidingitem_linearforpic);

			holder.surround_zan_linear_click = (LinearLayout) convertView
					.findViewById(R.id.surround_zan_linear_click);

			holder.slidingitem_image = (ImageView) convertView
					.findViewById(R.id.slidingitem_image);

			holder.surround_zan_image = (ImageView) convertView
					.findViewById(R.id.surround_zan_image);

			holder.slidingitem_image_type = (ImageView) convertView
					.findViewById(R.id.slidingitem_image_type);

			holder.slidingitem_userimage = (CircleImageView) convertView
					.findViewById(R.id.slidingitem_userimage);

			holder.slidingitem_nickname = (TextView) convertView
					.findViewById(R.id.slidingitem_nickname);

			holder.slidingitem_time = (TextView) convertView
					.findViewById(R.id.slidingitem_time);

			holder.slidingitem_address = (TextView) convertView
					.findViewById(R.id.slidingitem_address);
			holder.slidingitem_content = (TextView) convertView
					.findViewById(R.id.slidingitem_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reapplied on every bind, so a recycled row also gets a square image of screen_width on
		// each side.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				screen_width, screen_width);
		holder.slidingitem_image.setLayoutParams(lp1);

		item = items.get(position);

		holder.slidingitem_nickname.setText(item.nickname);
		holder.slidingitem_time.setText(item.created_time);
		// The address view ends up GONE in both modes; outside the unity list its text is still
		// filled: street_address when is_show_location is "0", and blank for any other value.
		if (isunity_list) {
			holder.slidingitem_address.setVisibility(View.GONE);
		} else {
			holder.slidingitem_address.setVisibility(View.GONE);
			if (item.is_show_location.equals("0")) {
				holder.slidingitem_address.setText((item.street_address));
			} else {
				holder.slidingitem_address.setText("");
			}

		}
		// An empty content string hides both the divider line and the content text; any other
		// value shows both.
		if (item.content.equals("")) {
			holder.surround_line.setVisibility(View.GONE);
			holder.slidingitem_content.setVisibility(View.GONE);
		} else {
			holder.surround_line.setVisibility(View.VISIBLE);
			holder.slidingitem_content.setVisibility(View.VISIBLE);
		}
		// A missing distance becomes "-1", which lies outside the 0 to 500 range below, so the
		// jump button stays hidden. The replacement is written back into the item.
		if (item.distance == null
				|| item.distance.toString().equals("")) {
			item.distance = "-1";
		}

		// 距离在0到500之间才显示跳转按钮
		if (!isunity_list) {
			// Distance must parse as a float: "320" gives 320.0 and shows the button, while "600"
			// or the "-1" set above hides it. In the unity list the button is always shown.
			if (Float.valueOf(item.distance.toString()) <= 500
					&& Float.valueOf(item.distance.toString()) >= 0) {
				holder.bticon_jump_unity.setVisibility(View.VISIBLE);
			} else {
				holder.bticon_jump_unity.setVisibility(View.GONE);
			}
		} else {
			holder.bticon_jump_unity.setVisibility(View.VISIBLE);
		}

		holder.slidingitem_content.setText(item.content);

		ImageLoader.getInstance().displayImage(
				"http://images.example/" + item.user_img
						+ "?imageMogr2/thumbnail/400x400",
				holder.slidingitem_userimage,
				ImageManager.getInstance().GetNullDisplayImageOptions());

		// The type decides the main image: music uses the album picture, video a frame from
		// qiniu_key, picture a thumbnail of qiniu_key, and tag a local placeholder. For any other
		// type neither image view is touched here.
		if (item.type.equals("music")) {
			holder.slidingitem_image_type.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.musictypeicon,
					holder.slidingitem_image_type,
					ImageManager.getInstance().GetNullDisplayImageOptions());

			ImageLoader
					.getInstance()
					.displayImage(
							"http://images.example/" + item.qiniu_album_pic
									+ "?imageMogr2/thumbnail/400x400",
							holder.slidingitem_image,
							ImageManager.getInstance()
									.GetNullDisplayImageOptions());

		} else if (item.type.equals("video")) {

			holder.slidingitem_image_type.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.videotypeicon,
					holder.slidingitem_image_type,
					ImageManager.getInstance().GetNullDisplayImageOptions());
			// 视频取一帧作为缩略图
			ImageLoader
					.getInstance()
					.displayImage(
							"http://images.example/" + item.qiniu_key
									+ "?vframe/png/offset/0.1/w/300/rotate/auto",
							holder.slidingitem_image,
							ImageManager.getInstance()
									.GetNullDisplayImageOptions());

		} else if (item.type.equals("picture")) {
			holder.slidingitem_image_type.setVisibility(View.GONE);
			ImageLoader
					.getInstance()
					.displayImage(
							"http://images.example/" + item.qiniu_key
									+ "?imageMogr2/thumbnail/400x400",
							holder.slidingitem_image,
							ImageManager.getInstance()
									.GetNullDisplayImageOptions());

		} else if (item.type.equals("tag")) {
			holder.slidingitem_image_type.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.null_image,
					holder.slidingitem_image,
					ImageManager.getInstance().GetNullDisplayImageOptions());
		}
		// Only "1" shows the filled heart; any other value shows the empty one.
		if (item.is_praised.equals("1")) {
			holder.surround_zan_image
					.setBackgroundResource(R.drawable.heart31);
		} else {
			holder.surround_zan_image.setBackgroundResource(R.drawable.heart1);
		}

		// New listeners are made on each bind so a recycled row never keeps the position of the
		// row it showed before; the comment button alone passes true for iscomment.
		holder.slidingitem_linearforpic
				.setOnClickListener(new Onclick_to_detail(position, false));

		holder.slidingitem_content
				.setOnClickListener(new Onclick_to_detail(position, false));

		holder.slidingitem_time
				.setOnClickListener(new Onclick_to_detail(position, false));

		holder.surround_comment_bt
				.setOnClickListener(new Onclick_to_detail(position, true));

		holder.slidingitem_nickname.setOnClickListener(new Onclick_to_personal(
				position));

		holder.slidingitem_userimage
				.setOnClickListener(new Onclick_to_personal(position));

		holder.bticon_jump_unity
				.setOnClickListener(new onclick_jump_unity(position));

		// The heart ImageView is handed to the listener so the praise reply can animate it without
		// rebinding the row.
		holder.surround_zan_linear_click.setOnClickListener(new onclick_zan(
				position, holder.surround_zan_image));

		return convertView;
	}

	/**
	 * Caches the row's child views so scrolling skips repeated findViewById calls.
	 */
	static class ViewHolder {
		ImageView slidingitem_image, surround_zan_image, slidingitem_image_type;
		LinearLayout slidingitem_linearforpic,surround_zan_linear_click;
		ButtonIcon surround_comment_bt, bticon_jump_unity;
		CircleImageView slidingitem_userimage;
		TextView slidingitem_nickname, slidingitem_time, slidingitem_address,
				slidingitem_content;
		View surround_line;
	}

	/**
	 * Stores the position rather than the item, so onClick sends the mood_id and user_id of
	 * whatever item is at that index when tapped.
	 */
	class onclick_zan implements View.OnClickListener {
		int position;
		ImageView surround_zan_image;

		public onclick_zan(int position, ImageView surround_zan_image) {
			this.position = position;
			this.surround_zan_image = surround_zan_image;
		}

		@Override
		public void onClick(View v) {
			doscene_zan(items.get(position).mood_id,
					items.get(position).user_id, surround_zan_image);

		}

	}

	/**
	 * 对心心的请求 ，包括点心和取消点心
	 * 
	 * @param detail_mood_id
	 * @param like_user_id
	 * @param surround_zan_image
	 */
	private void doscene_zan(String detail_mood_id, String like_user_id,
			final ImageView surround_zan_image) {
		HttpAPI.request("/api/mood/point_praise",
				HttpAPI.map("mood_id", detail_mood_id,
						"system_type", "android", "mood_user_id", like_user_id),
				Moodwall_ispraised_Data.class,
				new HttpAPI.Listener<Moodwall_ispraised_Data>() {
					@Override
					public void onSuccess(Moodwall_ispraised_Data data,
							String message) {
						super.onSuccess(data, message);

						// The reply applies to every item with the same mood_id, so duplicates in
						// the list stay in step; the stored value is what the next getView uses
						// for the heart.
						for (tag_list t : items) {
							if (detail_mood_id.equals(t.mood_id)) {
								t.is_praised = data.is_praised;
							}
						}

						// The background resource must be an animation drawable for the cast to
						// work; setOneShot(true) plays it once and stops on its last frame instead
						// of looping.
						if (data.is_praised.equals("1")) {
							surround_zan_image
									.setBackgroundResource(R.anim.heart_gif);
							AnimationDrawable animationDrawable = (AnimationDrawable) surround_zan_image
									.getBackground();
							animationDrawable.setOneShot(true);
							animationDrawable.start();
						} else {
							surround_zan_image
									.setBackgroundResource(R.anim.heart_gif_false);
							AnimationDrawable animationDrawable = (AnimationDrawable) surround_zan_image
									.getBackground();
							animationDrawable.setOneShot(true);
							animationDrawable.start();
						}

					}
				});
	}

	/**
	 * Opens Test_surroundActivity for the tapped row's mood, after logging the
	 * simple_sign_jump_to_unity event.
	 */
	class onclick_jump_unity implements View.OnClickListener {
		int position;

		public onclick_jump_unity(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "simple_sign_jump_to_unity");
			Intent intent = new Intent(context, Test_surroundActivity.class);

			Bundle data = new Bundle();

			// Pauses the host activity's player before leaving the screen; only the mtype 0 mode
			// has that host.
			if (mtype == 0) {
				if (((MoodWallDetailActivity) context).player != null) {
					((MoodWallDetailActivity) context).player.pause();
				}
			}
			// The array passed on comes from tag_frag's context when a fragment was given, and
			// from the host's new_array in the mtype 0 mode; otherwise none is put in the bundle.
			if (tag_frag != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				data.putSerializable("class_array_count",
						tag_frag.context.class_array_count); // 传递代号数组
			} else {
				if (mtype == 0) {
					data.putSerializable(
							"class_array_count",
							((MoodWallDetailActivity) context).new_array); // 传递代号数组
				}
			}
			data.putString("mood_id", items.get(position).mood_id);
			data.putString("type", "mood_id");
			intent.putExtras(data);
			// Adding the flag a second time on the tag_frag path changes nothing, because intent
			// flags are combined with a bitwise OR.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
		}

	}

	/**
	 * Opens another user's profile; nickname and avatar taps both route here with the row's
	 * user_id.
	 */
	class Onclick_to_personal implements View.OnClickListener {
		int position;

		public Onclick_to_personal(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (mtype == 0) {
				if (((MoodWallDetailActivity) context).player != null) {
					((MoodWallDetailActivity) context).player.pause();
				}
			}
			Intent intent = new Intent(context, OtherUserInfoActivity.class);
			intent.putExtra("user_id", items.get(position).user_id);
			context.startActivity(intent);

		}

	}

	/**
	 * Opens MoodWallDetailActivity for the row's mood; iscomment is true only for the comment
	 * button.
	 */
	class Onclick_to_detail implements View.OnClickListener {
		int position;
		boolean iscomment;

		public Onclick_to_detail(int position, boolean iscomment) {
			this.position = position;
			this.iscomment = iscomment;
		}

		@Override
		public void onClick(View v) {
			if (mtype == 0) {
				if (((MoodWallDetailActivity) context).player != null) {
					((MoodWallDetailActivity) context).player.pause();
				}
			}
			Intent intent = new Intent(context, MoodWallDetailActivity.class);
			Bundle data = new Bundle();
			// Unlike the jump handler, REORDER_TO_FRONT is added here only when tag_frag is
			// present.
			if (tag_frag != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				data.putSerializable("class_array_count",
						tag_frag.context.class_array_count); // 传递代号数组
			} else {
				if (mtype == 0) {
					data.putSerializable(
							"class_array_count",
							((MoodWallDetailActivity) context).new_array); // 传递代号数组
				}
			}

			data.putString("mood_id", items.get(position).mood_id);
			// Both booleans are always written, so the detail screen can read them without
			// defaults.
			data.putBoolean("is_gone_slidingup", true);
			data.putBoolean("iscomment", iscomment);
			intent.putExtras(data);
			context.startActivity(intent);
		}

	}
}
