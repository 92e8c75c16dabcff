/*
 * Binds user records returned for a location to rows showing avatar, nickname, time and signature,
 * with a divider under the last row. SurroundingList_People_Frag replaces the data with setItems
 * for page 1 and appends to it with addItems for later pages. Tapping a row, its avatar, name or
 * signature opens OtherUserInfoActivity, while the jump button opens Test_surroundActivity. Both
 * clicks read the host activity's class_array_count through the fragment passed to the
 * constructor.
 */
package com.garsavik.function.surrounding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;
import com.garsavik.function.otherUserInfo.OtherUserInfoActivity;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import java.util.ArrayList;

public class SurroundingListPeopleAdapter extends BaseAdapter {
	private LayoutInflater lif;
	/**
	 * Backing list; after setItems it is the caller's own list, so addItems and getItems act on
	 * that same list.
	 */
	private ArrayList<SurroundingListPeople_Data.user_list> al;
	Context context;
	SurroundingList_People_Frag frag_obj;

	public SurroundingListPeopleAdapter(Context context, SurroundingList_People_Frag mfrag) {
		lif = LayoutInflater.from(context);
		al = new ArrayList<>();
		this.context = context;
		frag_obj = mfrag;

	}

	/**
	 * Stores the given list itself instead of copying it, also an empty one. A null list is ignored.
	 */
	public void setItems(ArrayList<SurroundingListPeople_Data.user_list> objects) {
		if (objects == null) {
			return;
		}
		al = objects;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list and redraws; null or empty input changes nothing, so no redraw
	 * happens for it.
	 */
	public void addItems(ArrayList<SurroundingListPeople_Data.user_list> objects) {
		if (objects == null || objects.size() == 0) {
			return;
		}
		al.addAll(objects);
		notifyDataSetChanged();
	}

	public ArrayList<SurroundingListPeople_Data.user_list> getItems() {
		return al;
	}

	/**
	 * Row views are looked up once per inflated row and kept in the row's tag, so recycled rows
	 * skip findViewById.
	 */
	private class ViewHolder {
		CircleImageView surround_people_avatar;
		TextView surround_people_nickname, surround_people_time, surround_people_content;
		ButtonIcon surround_people_jumpunity;
		public View view_line;
		public LinearLayout linear_surround_list;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lif.inflate(R.layout.surroundinglistitem, null);
			holder.surround_people_avatar = (CircleImageView) convertView.findViewById(R.id.surround_people_avatar);
			holder.surround_people_nickname = (TextView) convertView.findViewById(R.id.surround_people_nickname);
			holder.linear_surround_list = (LinearLayout) convertView.findViewById(R.id.linear_surround_list);
			holder.surround_people_time = (TextView) convertView.findViewById(R.id.surround_people_time);
			holder.surround_people_content = (TextView) convertView.findViewById(R.id.surround_people_content);
			holder.surround_people_jumpunity = (ButtonIcon) convertView.findViewById(R.id.surround_people_jumpunity);
			holder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SurroundingListPeople_Data.user_list conversation = al.get(position);

		// The divider shows only under the last row, and a single row is also the last. With 5
		// rows, only position 4 shows it. It is set on every bind because recycled rows keep their
		// previous state.
		if (al.size() == 1) {
			holder.view_line.setVisibility(View.VISIBLE);
		} else {
			if (position == al.size() - 1) {
				holder.view_line.setVisibility(View.VISIBLE);
			} else {
				holder.view_line.setVisibility(View.GONE);
			}
		}

		holder.surround_people_nickname.setText(conversation.nickname);
		holder.surround_people_time.setText(conversation.lnglat_time);
		holder.surround_people_content.setText(conversation.signature);
		// The avatar URL is a fixed base plus user_img; the display options come from
		// ImageManager's null-display set.
		ImageLoader.getInstance().displayImage("http://images.example/" + conversation.user_img, holder.surround_people_avatar, ImageManager.getInstance().GetNullDisplayImageOptions());

		// Listeners are replaced on every bind because a recycled row now stands for a different
		// position.
		holder.surround_people_nickname.setOnClickListener(new onclickname(position));
		holder.surround_people_avatar.setOnClickListener(new onclickname(position));
		holder.surround_people_content.setOnClickListener(new onclickname(position));
		holder.linear_surround_list.setOnClickListener(new onclickname(position));
		holder.surround_people_jumpunity.setOnClickListener(new onclickjump(position));

		return convertView;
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
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	/**
	 * Opens Test_surroundActivity for the row's user, passing uid with type "uid" plus the host's
	 * class_array_count. The analytics event is logged even when no fragment is attached, but
	 * nothing starts then.
	 */
	class onclickjump implements View.OnClickListener {
		int position;

		public onclickjump(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			MobclickAgent.onEvent(context, "simple_user_jump_to_unity");
			Intent intent = new Intent(context, Test_surroundActivity.class);
			Bundle data = new Bundle();
			if (frag_obj != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				data.putSerializable("class_array_count", frag_obj.context.class_array_count);
				data.putString("uid", al.get(position).user_id);
				data.putString("type", "uid");
				intent.putExtras(data);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Opens OtherUserInfoActivity with the row's user_id and the host's class_array_count; the
	 * position is looked up at click time, so it indexes the list as it is then.
	 */
	class onclickname implements View.OnClickListener {
		int position;

		public onclickname(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(context, OtherUserInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Bundle data = new Bundle();
			data.putSerializable("class_array_count", frag_obj.context.class_array_count);
			data.putString("user_id", al.get(position).user_id);
			intent.putExtras(data);
			context.startActivity(intent);
		}
	}

}
