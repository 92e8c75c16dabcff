/*
 * Feeds the search result list from a list of user entries that setItems replaces and addItems
 * extends; both redraw the list. Each row reuses a recycled view through a ViewHolder kept in the
 * view's tag, then shows the nickname and an avatar that ImageLoader loads from user_img.
 */
package com.garsavik.function.search_people;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.function.R;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import java.util.ArrayList;

public class SearchPeople_Adapter extends BaseAdapter {
	private ArrayList<SearchPeople_Data.user_list> al;
	private LayoutInflater inflater;

	public SearchPeople_Adapter(Context context,
			ArrayList<com.garsavik.function.search_people.SearchPeople_Data.user_list> objects) {
		super();
		// The caller's list is kept as is, and getItems returns that same list, which the activity
		// indexes to find a tapped user.
		this.al = objects;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(ArrayList<com.garsavik.function.search_people.SearchPeople_Data.user_list> objects) {
		// A null list is ignored and the current rows stay.
		if (null != objects) {
			this.al = objects;
			notifyDataSetChanged();
		}
	}

	public void addItems(ArrayList<com.garsavik.function.search_people.SearchPeople_Data.user_list> objects) {
		// A null or empty page is ignored, so no redraw happens.
		if (null != objects && objects.size() != 0) {
			al.addAll(objects);
			notifyDataSetChanged();
		}
	}

	public ArrayList<com.garsavik.function.search_people.SearchPeople_Data.user_list> getItems() {
		return al;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A layout is inflated only when there is no recycled row; otherwise the cached holder
		// skips the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.attention_listitem, parent,
					false);
			holder.avatar = (CircleImageView) convertView
			.findViewById(R.id.attention_list_avatar);
			holder.name = (TextView) convertView
			.findViewById(R.id.attention_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchPeople_Data.user_list conversation = al.get(position);
		holder.name.setText(conversation.nickname);
		// The avatar address is a fixed base prefix followed by user_img.
		ImageLoader.getInstance().displayImage("http://images.example/"+conversation.user_img,
				holder.avatar, ImageManager.getInstance().GetNullDisplayImageOptions());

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
		// Item ids are plain positions, so they are not stable across list changes.
		return position;
	}

	private class ViewHolder {
		CircleImageView avatar;
		TextView name;
	}
}
