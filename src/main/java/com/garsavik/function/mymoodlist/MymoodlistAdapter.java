/*
 * Backs a list of mood posts with a BaseAdapter over an in-memory ArrayList of MoodlistItem rows.
 * Callers fill the list through AddItem, SetItems, AddItems or ClearItems, and each of these
 * notifies the list view so getView rebinds the rows. getView reuses row views through a
 * ViewHolder kept in the view tag. It draws the counts, a type badge and a thumbnail, and uses
 * each row's isvisibility flag to switch between a selection mode and a normal mode. A tap on a
 * row either toggles its ischoose flag in selection mode or opens the detail screen for that
 * mood's id.
 */
package com.garsavik.function.mymoodlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.tools.img.ImageManager;

import java.util.ArrayList;

public class MymoodlistAdapter extends BaseAdapter{


	/**
	 * Used both to inflate rows and as the context that starts the detail screen and records the
	 * analytics event.
	 */
	Activity context;
	public ArrayList<MoodlistItem> items;

	/**
	 * Passed to the detail screen as is_from_mycenter. It stays false unless the two-argument
	 * constructor sets it.
	 */
	boolean is_my_center = false;
	public MymoodlistAdapter(Activity context){
		this.context = context;
		items = new ArrayList<MoodlistItem>();
	}

	public MymoodlistAdapter(Activity context, boolean is_my_center){
		this.context = context;
		items = new ArrayList<MoodlistItem>();
		this.is_my_center = is_my_center;
	}
	/**
	 * One row's data. Every value is kept as a string except the two UI flags: ischoose marks a
	 * row as selected, and isvisibility puts the row into selection mode.
	 */
	public static class MoodlistItem{
		public String nickname ;
		public String province;
		public String praise_count;
		public String comment_count;
		public String img;
		public String type;
		public String qiniu_key;
		public String address;
		public String user_img;
		public String qiniu_album_pic;
		public String content;
		public String mood_id;
		public String created_time;
		public boolean ischoose = false;
		public boolean isvisibility = false;
		public String is_show_location;
		public String brand_status;

		public String anonymous;
	}
	/**
	 * getView sets this to the row it bound most recently, and the click listener reads it back.
	 */
	public MoodlistItem item;
	/**
	 * Inserts at index 0 so the new item shows at the top. A null argument is ignored and causes
	 * no refresh.
	 */
	public void AddItem(MoodlistItem newitem){
		if(newitem!=null){
			items.add(0, newitem);
			this.notifyDataSetChanged();
		}
	}

	public ArrayList<MoodlistItem> getItems(){
		return items;
	}

	/**
	 * Replaces the contents in place. The same list object is kept and the given items are copied
	 * into it, so later changes to the caller's list do not appear here. Null leaves the list
	 * untouched, while an empty list clears it and refreshes.
	 */
	public void SetItems(ArrayList<MoodlistItem> newlistitems){
		if(newlistitems!=null){
			items.clear();
			for (int i = 0; i < newlistitems.size(); i++) {
				MoodlistItem item = newlistitems.get(i);
				items.add(item);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Appends after the existing rows. Null or empty input returns without a refresh.
	 */
	public void AddItems(ArrayList<MoodlistItem> newlistitems){
		if(newlistitems!=null && newlistitems.size()>0){
			for (int i = 0; i < newlistitems.size(); i++) {
				MoodlistItem item = newlistitems.get(i);
				items.add(item);
			}
			this.notifyDataSetChanged();
		}
	}

	public void ClearItems(){
		items.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return  items.get(position);
	}

	/**
	 * The row position doubles as the id, so ids shift when rows are inserted. For example,
	 * AddItem moves every existing row down by one.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once. Recycled rows reuse the
		// holder stored in the tag and skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.mymood_list_item, null);
			holder.mymooditem_iv = (ImageView) convertView
					.findViewById(R.id.mymooditem_iv);
			holder.iv_location_seeoff = (ImageView)convertView.findViewById(R.id.iv_location_seeoff);
			holder.iv_location_viewseeoff = (ImageView)convertView.findViewById(R.id.iv_location_viewseeoff);
			holder.linear_itemdata = (LinearLayout) convertView
					.findViewById(R.id.linear_itemdata);

			holder.linear_moodclick = (LinearLayout) convertView
					.findViewById(R.id.linear_moodclick);
			holder.linear_moodclick02 = (LinearLayout) convertView
					.findViewById(R.id.linear_moodclick02);

			holder.mymood_checkBox = (CheckBox) convertView
					.findViewById(R.id.mymood_checkBox);

			holder.mymooditem_imagetype =(ImageView) convertView
					.findViewById(R.id.mymooditem_image_type);
			holder.mymood_praise = (TextView) convertView
					.findViewById(R.id.mymood_praise);
			holder.mymood_province = (TextView) convertView
					.findViewById(R.id.mymood_province);
			holder.mymood_comment = (TextView) convertView
					.findViewById(R.id.mymood_comment);
			holder.mymooditem_texttype = (TextView) convertView
					.findViewById(R.id.mymooditem_texttype);
			holder.mymood_rela =(RelativeLayout) convertView
					.findViewById(R.id.mymood_rela);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = items.get(position);


		// The checked state and the view marker must be reset on every bind, because a recycled
		// row still carries the previous row's state.
		if(items.get(position).ischoose){
			holder.mymood_checkBox.setChecked(true);
			holder.iv_location_viewseeoff.setVisibility(View.VISIBLE);
		}else{
			holder.mymood_checkBox.setChecked(false);
			holder.iv_location_viewseeoff.setVisibility(View.GONE);
		}

		// In selection mode the checkbox and its click area show, the location marker hides and
		// the view marker follows ischoose.
		// Otherwise the markers show only when is_show_location is exactly "1"; null counts as
		// off.
		if(item.isvisibility){
			holder.mymood_checkBox.setVisibility(View.VISIBLE);
			holder.linear_moodclick02.setVisibility(View.VISIBLE);
			holder.iv_location_seeoff.setVisibility(View.GONE);
			holder.iv_location_viewseeoff.setVisibility(item.ischoose ? View.VISIBLE : View.GONE);
		}else{
			holder.mymood_checkBox.setVisibility(View.GONE);
			holder.linear_moodclick02.setVisibility(View.GONE);

			if(item.is_show_location!=null   && item.is_show_location.equals("1")){
				holder.iv_location_seeoff.setVisibility(View.VISIBLE);
				holder.iv_location_viewseeoff.setVisibility(View.VISIBLE);
			}else{
				holder.iv_location_seeoff.setVisibility(View.GONE);
				holder.iv_location_viewseeoff.setVisibility(View.GONE);
			}
		}
		holder.mymood_praise.setText(item.praise_count);
		holder.mymood_comment.setText(item.comment_count);
		holder.mymood_province.setText(item.province);

		// Each type picks its own thumbnail. Music uses qiniu_album_pic, video and picture build
		// their URLs from qiniu_key, and tag shows the text content over a blank drawable. Music
		// and video also show a type badge; picture and tag hide it.
		if (item.type.equals("music")) {
			// Cleared so that a recycled row which last showed tag text does not keep it.
			holder.mymooditem_texttype.setText("");
			holder.mymooditem_imagetype.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.musictypeicon,
					holder.mymooditem_imagetype,
					ImageManager.getInstance().GetNullDisplayImageOptions());

			ImageLoader.getInstance().displayImage("http://cdn.example/"+item.qiniu_album_pic+"?imageMogr2/thumbnail/400x400",
					holder.mymooditem_iv,
					ImageManager.getInstance().GetNullDisplayImageOptions());

		} else if (item.type.equals("video")) {
			holder.mymooditem_texttype.setText("");
			holder.mymooditem_imagetype.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.videotypeicon,
					holder.mymooditem_imagetype,
					ImageManager.getInstance().GetNullDisplayImageOptions());

			ImageLoader.getInstance().displayImage("http://cdn.example/"+item.qiniu_key+"?vframe/png/offset/0.1/w/300/rotate/auto",
					holder.mymooditem_iv,
					ImageManager.getInstance().GetNullDisplayImageOptions());

		} else if (item.type.equals("picture")) {
			holder.mymooditem_texttype.setText("");
			holder.mymooditem_imagetype.setVisibility(View.GONE);


			ImageLoader.getInstance().displayImage("http://cdn.example/"+item.qiniu_key+"?imageMogr2/thumbnail/400x400",
					holder.mymooditem_iv,ImageManager.getInstance().GetNullDisplayImageOptions());

		} else if (item.type.equals("tag")) {
			holder.mymooditem_imagetype.setVisibility(View.GONE);
			holder.mymooditem_texttype.setText(item.content);

			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.null_image,
					holder.mymooditem_iv,
					ImageManager.getInstance().GetNullDisplayImageOptions());
		}
		// The position tag lets the click listener confirm that this checkbox still belongs to the
		// row it was created for after the view has been recycled.
		holder.mymood_checkBox.setTag(position);
		// A fresh listener is attached on every bind, holding this row's position and its
		// isvisibility as of bind time. A mode change therefore takes effect only after the row is
		// rebound, for example after notifyDataSetChanged.
		holder.linear_moodclick02.setOnClickListener(new onclicklistener(position,holder.mymood_checkBox,item.isvisibility,holder.iv_location_viewseeoff));
		holder.mymood_rela.setOnClickListener(new onclicklistener(position,holder.mymood_checkBox,item.isvisibility,holder.iv_location_viewseeoff));
		return convertView;
	}
	class ViewHolder{
		ImageView mymooditem_iv;
		ImageView iv_location_seeoff,iv_location_viewseeoff;
		ImageView mymooditem_imagetype;
		LinearLayout linear_itemdata;
		TextView mymood_praise,mymood_province,mymood_comment,mymooditem_texttype;
		LinearLayout linear_moodclick;
		LinearLayout linear_moodclick02;
		CheckBox mymood_checkBox;
		RelativeLayout mymood_rela;
	}
	/**
	 * Copies a checkbox's checked state into the ischoose flag of its row.
	 */
	private class Oncheckchange implements CompoundButton.OnCheckedChangeListener{
		int position;
		public Oncheckchange(int position) {
			this.position=position;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			items.get(position).ischoose = isChecked;
		}

	}

	/**
	 * Handles taps on both the row body and the checkbox area. What it does depends on the isvisi
	 * value captured when the row was bound.
	 */
	private class onclicklistener implements View.OnClickListener{
		int position;
		CheckBox box;
		boolean isvisi;
		ImageView iv_location_viewseeoff;
		public onclicklistener(int position,CheckBox box,boolean isvisi,ImageView iv_location_viewseeoff) {
			this.position=position;
			this.box=box;
			this.isvisi  = isvisi;
			this.iv_location_viewseeoff = iv_location_viewseeoff;
		}

		@Override
		public void onClick(View arg0) {
			// In selection mode a tap flips the checkbox, the item's ischoose flag and the view
			// marker together so they stay in step. It acts only when the shared item is in
			// selection mode and the box's tag equals this listener's position, for example tag 3
			// with position 3 ("3" equals "3").
			if(isvisi){
				if(item.isvisibility && box.getTag().toString().equals(position+"")){
					if(box.isChecked()){
						box.setChecked(false);
						items.get(position).ischoose = false;
						iv_location_viewseeoff.setVisibility(View.GONE);
					}else {
						box.setChecked(true);
						items.get(position).ischoose = true;
						iv_location_viewseeoff.setVisibility(View.VISIBLE);
					}
				}
			}else{
				// Outside selection mode a tap logs an analytics event and opens the detail screen
				// with the row's mood_id and the is_my_center flag.
				MobclickAgent.onEvent(context,"other_to_detail");
				Intent intent = new Intent(context,MoodWallDetailActivity.class);
				intent.putExtra("mood_id", items.get(position).mood_id);
				intent.putExtra("is_from_mycenter", is_my_center);
				context.startActivity(intent);
			}
		}

	}

}
