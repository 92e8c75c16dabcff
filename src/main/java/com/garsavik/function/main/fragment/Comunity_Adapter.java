/*
 * Feeds a list of posts from the same tag_list entries, with the same replace, prepend, append and
 * clear operations; each change calls notifyDataSetChanged. getView inflates or reuses a row and
 * caches its two image views and four text views in a ViewHolder stored as the row's tag. It fills
 * in the praise, comment and province text, then uses the entry's type to pick the picture, the
 * type icon and the text shown over the row.
 */
package com.garsavik.function.main.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.function.R;
import com.garsavik.function.main.fragment.Frag_Hot_Data.tag_list;
import com.garsavik.tools.img.ImageManager;

import java.util.ArrayList;

public class Comunity_Adapter extends BaseAdapter {

	/**
	 * Returns the adapter's own list; editing it directly skips notifyDataSetChanged, so the view
	 * is not refreshed.
	 */
	public ArrayList<tag_list> getItems() {
		return items;
	}

	/**
	 * Puts the item at the top of the list; null is ignored without a refresh.
	 */
	public void AddItem(tag_list item) {
		if (item != null) {
			items.add(0, item);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Copies the given entries into the adapter's own list in order. Null or empty input does
	 * nothing, so it cannot be used to empty the list; use ClearItems for that.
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

	/**
	 * Appends after the current entries; null or empty input triggers no refresh.
	 */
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

	/**
	 * Supplies the layout inflater; if it is null, getView returns null instead of a row.
	 */
	Activity context;
	public ArrayList<tag_list> items;
	/**
	 * Holds whichever entry getView bound most recently.
	 */
	public tag_list item;

	public Comunity_Adapter(Activity context) {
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

		// Ids are positions, so an entry's id changes when AddItem pushes it down by one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new row is inflated and its six views are looked up only here; recycled rows reuse the
		// holder saved in their tag.
		if (convertView == null) {

			holder = new ViewHolder();

			if (context != null) {
				convertView = context.getLayoutInflater().inflate(
						R.layout.mymood_list_item, null);
			} else {
				return null;
			}

			holder.mymooditem_iv = (ImageView) convertView
					.findViewById(R.id.mymooditem_iv);
			holder.mymooditem_imagetype = (ImageView) convertView
					.findViewById(R.id.mymooditem_image_type);
			holder.mymood_praise = (TextView) convertView
					.findViewById(R.id.mymood_praise);
			holder.mymood_province = (TextView) convertView
					.findViewById(R.id.mymood_province);
			holder.mymooditem_texttype = (TextView) convertView
					.findViewById(R.id.mymooditem_texttype);
			holder.mymood_comment = (TextView) convertView
					.findViewById(R.id.mymood_comment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = this.items.get(position);
		// These three fields are set on every row before the type branch, so recycled rows never
		// show the previous entry's counts or province.
		holder.mymood_praise.setText(item.praise_count);
		holder.mymood_comment.setText(item.comment_count);
		holder.mymood_province.setText(item.province);

		// type must be non-null or equals throws. Media types clear the overlay text so a recycled
		// tag row's text does not remain. Music and video show their type icon with the album
		// picture or a video frame; picture hides the icon.
		if (item.type.equals("music")) {
			holder.mymooditem_imagetype.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.musictypeicon,
					holder.mymooditem_imagetype,
					ImageManager.getInstance().GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage(
					"http://media-cdn.example/" + item.qiniu_album_pic
							+ "?imageMogr2/thumbnail/400x400", holder.mymooditem_iv,
					ImageManager.getInstance().GetNullDisplayImageOptions());

			holder.mymooditem_texttype.setText("");
		} else if (item.type.equals("video")) {
			holder.mymooditem_imagetype.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.videotypeicon,
					holder.mymooditem_imagetype,
					ImageManager.getInstance().GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage(
					"http://media-cdn.example/" + item.qiniu_key
							+ "?vframe/png/offset/0.1/w/300/rotate/auto",
					holder.mymooditem_iv,
					ImageManager.getInstance().GetNullDisplayImageOptions());

			holder.mymooditem_texttype.setText("");
		} else if (item.type.equals("picture")) {
			holder.mymooditem_imagetype.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					"http://media-cdn.example/" + item.qiniu_key
							+ "?imageMogr2/thumbnail/400x400", holder.mymooditem_iv,
					ImageManager.getInstance().GetNullDisplayImageOptions());
			holder.mymooditem_texttype.setText("");
		} else if (item.type.equals("tag")) {
			holder.mymooditem_imagetype.setVisibility(View.GONE);
			holder.mymooditem_texttype.setText(item.content);
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.null_image, holder.mymooditem_iv,
					ImageManager.getInstance().GetNullDisplayImageOptions());
		}

		return convertView;

	}

	class ViewHolder {
		ImageView mymooditem_iv;
		ImageView mymooditem_imagetype;
		TextView mymooditem_texttype;
		TextView mymood_praise;
		TextView mymood_comment;
		TextView mymood_province;
	}

}
