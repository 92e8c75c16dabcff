/*
 * Adapter for the search history list: each row shows one stored string with a delete icon.
 * Tapping the text passes that string to SearchActivity.click_search_cache. Tapping the icon
 * removes the row, saves the rest through MyLocalStorage.setMusicCache (null when the list is
 * empty) and updates the activity's clear-history label. The listeners cast context to
 * SearchActivity, so the adapter must be built with that activity.
 */
package com.garsavik.function.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavik.function.R;
import com.garsavik.managers.localStorage.MyLocalStorage;

import java.util.ArrayList;

/**
 * 搜索历史记录adapter
 * **/
public class Seach_cacheListAdapter extends BaseAdapter {
	Context context;

	ArrayList<String> al = null;//数据源
	LayoutInflater lif = null;

	public Seach_cacheListAdapter(Context context,ArrayList<String> al) {
		this.context = context;
		this.al = al;
		lif = LayoutInflater.from(context);
	}

	/**
	 * A null list keeps the current data but still refreshes the list view.
	 */
	public void setItem(ArrayList<String> al) {
		if (al != null) {
			this.al = al;
		}
		notifyDataSetChanged();
	}
	/**
	 * Appends into the list the adapter already holds, so that list, possibly the caller's own,
	 * must be non-null and changes in place.
	 */
	public void addItem(ArrayList<String> al) {
		if (al != null) {
			if (al.size()!=0) {
				this.al.addAll(al);
			}
		}
		notifyDataSetChanged();
	}
	
	public ArrayList<String> getArray() {
		return al;
	}
	
	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int arg0) {
		return al.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Rows are recycled through the ViewHolder tag. Both listeners are rebuilt on every bind
	 * because a recycled row may now show a different position.
	 */
	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder vholder = null;
		if (v == null) {
			vholder = new ViewHolder();
			v = lif.inflate(R.layout.seachcachelist_item, null);
			vholder.seachcache_item_dele = (ImageView) v.findViewById(R.id.seachcache_item_dele);
			vholder.seachcache_item_text = (TextView) v.findViewById(R.id.seachcache_item_text);
			v.setTag(vholder);
		}else {
			vholder = (ViewHolder) v.getTag();
		}
		vholder.seachcache_item_text.setText(al.get(position));
		vholder.seachcache_item_dele.setOnClickListener(new dele_click(position));
		vholder.seachcache_item_text.setOnClickListener(new text_click(position));
		return v;
	}

	class ViewHolder {
		ImageView seachcache_item_dele;
		TextView seachcache_item_text;
	}
	class dele_click implements View.OnClickListener {

		int position;
		public dele_click(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View arg0) {
			// The position was captured at bind time; notifyDataSetChanged rebinds the rows so the
			// remaining listeners get their new positions.
			getArray().remove(position);
			notifyDataSetChanged();
			if(getArray().size()==0) {
				MyLocalStorage.getInstance().setMusicCache(null);
				((SearchActivity) context).search_clearcache_tv.setText("暂无历史记录");
			}else {
				// Passing a presized array lets toArray fill it and return it, so the saved
				// history keeps the list's order.
				String[] ssl = new String[getArray().size()];
				String[] ssl1 = getArray().toArray(ssl);
				MyLocalStorage.getInstance().setMusicCache(ssl1);
				((SearchActivity) context).search_clearcache_tv.setText("清空历史记录");
			}
		}
	}
	class text_click implements View.OnClickListener {

		int position;
		public text_click(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View arg0) {
			((SearchActivity) context).click_search_cache(getArray().get(position));
		}
	}
}
