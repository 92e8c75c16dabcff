/*
 * Backs the search result list: holds the shown songs and draws each as a thumbnail beside "name -
 * singer" text. The activity replaces the list for page 1 with setItem, appends later pages with
 * addItem, and reads the live list through getItem() to handle clicks. Both updaters notify the
 * list even when they change nothing.
 */
package com.garsavik.function.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.function.R;
import com.garsavik.tools.img.ImageManager;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

	Context context;

	/**
	 * Positions match ListView rows above the footer.
	 */
	ArrayList<Search_Data.song_list> al;
	LayoutInflater lif;

	
	public SearchAdapter(Context context, ArrayList<Search_Data.song_list> al) {
		super();
		this.context = context;
		this.al = al;
		lif = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored, but the view is still refreshed.
	 */
	public void setItem(ArrayList<Search_Data.song_list> al) {
		if (al != null) {
			this.al = al;
		}
		notifyDataSetChanged();
	}

	public void addItem(ArrayList<Search_Data.song_list> al) {
		if (al != null && al.size() != 0) {
			this.al.addAll(al);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy, so callers see and can change the adapter's data.
	 */
	public ArrayList<Search_Data.song_list> getItem() {
		return al;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vholder;
		// Rows are reused: a row is inflated only when none is recycled, and its views are cached
		// in a ViewHolder tag.
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = lif.inflate(R.layout.searchlist_item, null);
			vholder.searchlist_image = (ImageView) convertView
					.findViewById(R.id.searchlist_image);
			vholder.searchlist_name = (TextView) convertView
					.findViewById(R.id.searchlist_name);
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}
		// A null name or singer is shown as the text "null".
		vholder.searchlist_name.setText(new StringBuilder(String.valueOf(al.get(position).song_name))
										.append(" - ")
										.append(al.get(position).singer)
										.toString());
		// The image address is built from song_pic with a 400x400 thumbnail query appended, and
		// the image loader fills the row's image view.
		ImageLoader.getInstance().displayImage(  "http://images.example/" + al.get(
				position).song_pic+ "?imageMogr2/thumbnail/400x400" , vholder.searchlist_image,
				ImageManager.getInstance().GetNullDisplayImageOptions());
		return convertView;
	}

	class ViewHolder {
		ImageView searchlist_image;
		TextView searchlist_name;
	}

}
