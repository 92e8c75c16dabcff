/*
 * Backs a horizontal list of topic thumbnails. Callers replace, prepend to, append to or clear a
 * list of tag_list entries, and each change calls notifyDataSetChanged so the list view rebuilds
 * its rows through getView. getView inflates or reuses a row and keeps its two image views in a
 * ViewHolder stored as the row's tag. It then picks which thumbnail and type icon to load from the
 * entry's type.
 */
package com.garsavik.function.main.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.function.R;
import com.garsavik.function.main.fragment.Frag_Hot_Data.tag_list;
import com.garsavik.tools.img.ImageManager;

import java.util.ArrayList;

public class Adapter_TopicHorizontalListview extends BaseAdapter {

	/**
	 * Returns the adapter's own list, so changes made through it do not call notifyDataSetChanged.
	 */
	public ArrayList<tag_list> getItems() {
		return items;
	}

	/**
	 * Inserts at index 0 so the newest entry shows first; a null item is ignored and nothing is
	 * refreshed.
	 */
	public void AddItem(tag_list item) {
		if (item != null) {
			items.add(0, item);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * A null or empty argument leaves the current entries in place rather than clearing them.
	 */
	public void SetItems(ArrayList<tag_list> items) {
		if (items != null && items.size() > 0) {
			this.items.clear();
			for (int i = 0; i < items.size(); i++) {
				tag_list item = items.get(i);
				this.items.add(item);
			}
			this.notifyDataSetChanged();
		}
	}

	public void AddItems(ArrayList<tag_list> items) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				tag_list item = items.get(i);
				this.items.add(item);
			}
			this.notifyDataSetChanged();
		}
	}

	public void ClearItems() {
		this.items.clear();
		this.notifyDataSetChanged();
	}

	Activity context;
	public ArrayList<tag_list> items;
	/**
	 * Each getView call overwrites this with the entry it binds.
	 */
	public tag_list item;

	public Adapter_TopicHorizontalListview(Activity context) {
		this.context = context;
		items = new ArrayList<tag_list>();

	}

	@Override
	public int getCount() {

		return this.items.size();
	}

	@Override
	public Object getItem(int position) {

		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids shift whenever AddItem inserts at the front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// With no recycled row a new one is inflated and its views are looked up once; a recycled
		// row brings its holder back through the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			if (context != null) {
				convertView = context.getLayoutInflater().inflate(
						R.layout.topic_horizontal_item, null);
			} else {
				return null;
			}

			holder.topic_h_image = (ImageView) convertView
					.findViewById(R.id.topic_h_image);
			holder.topic_h_type = (ImageView) convertView
					.findViewById(R.id.topic_h_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = this.items.get(position);

		// type must be non-null, or equals throws. Music shows the album picture with a music
		// icon, video a frame from the video key with a video icon, and picture the key's
		// thumbnail with the icon hidden. Tag shows a placeholder. Any other type matches no
		// branch, so a recycled row keeps the images it was last bound with.
		if (item.type.equals("music")) {
			holder.topic_h_type.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.musictypeicon, holder.topic_h_type,
					ImageManager.getInstance().GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage(
					"http://media-cdn.example/" + item.qiniu_album_pic
							+ "?imageMogr2/thumbnail/400x400", holder.topic_h_image,
					ImageManager.getInstance().GetNullDisplayImageOptions());
		} else if (item.type.equals("video")) {
			holder.topic_h_type.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.videotypeicon, holder.topic_h_type,
					ImageManager.getInstance().GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage(
					"http://media-cdn.example/" + item.qiniu_key
							+ "?vframe/png/offset/0.1/w/300/rotate/auto",
					holder.topic_h_image,
					ImageManager.getInstance().GetNullDisplayImageOptions());
		} else if (item.type.equals("picture")) {
			holder.topic_h_type.setVisibility(View.GONE);
			holder.topic_h_type.setImageResource(R.drawable.null_image);
			ImageLoader.getInstance().displayImage(
					"http://media-cdn.example/" + item.qiniu_key
							+ "?imageMogr2/thumbnail/400x400", holder.topic_h_image,
					ImageManager.getInstance().GetNullDisplayImageOptions());
		} else if (item.type.equals("tag")) {
			holder.topic_h_type.setImageResource(R.drawable.null_image);
			holder.topic_h_type.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.null_image, holder.topic_h_image,
					ImageManager.getInstance().GetNullDisplayImageOptions());

		}

		return convertView;

	}

	class ViewHolder {
		ImageView topic_h_image;
		ImageView topic_h_type;
	}

}
