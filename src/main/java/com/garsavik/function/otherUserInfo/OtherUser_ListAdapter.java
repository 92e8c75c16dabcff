/*
 * Binds one user's list of mood posts to list rows, recycling row views through a ViewHolder
 * stored in each view's tag. The owning OtherUserInfoActivity supplies the layout inflater, starts
 * every screen a row opens, and provides new_array for the surround screen. Each click listener
 * keeps only a row position and looks the post up in items when clicked, so items must still hold
 * that position at click time. Praising goes through doscene_zan, which writes the returned state
 * back into items and animates the heart view it was handed.
 */
package com.garsavik.function.otherUserInfo;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.mooddetail.Moodwall_ispraised_Data;
import com.garsavik.function.surrounding.Test_surroundActivity;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import java.util.ArrayList;

public class OtherUser_ListAdapter extends BaseAdapter{
	/**
	 * Owning screen, used to inflate rows, start activities, log events and read new_array.
	 */
	OtherUserInfoActivity context;
	/**
	 * Post bound most recently by getView; each bind overwrites it, so it reflects only the last
	 * row drawn.
	 */
	public OtherUserInfo_Data.mood_list item;
	/**
	 * Backing list in display order; getView and every click listener index into it by position.
	 */
	public ArrayList<OtherUserInfo_Data.mood_list> items;

	public OtherUser_ListAdapter(OtherUserInfoActivity context){
		this.context=context;
		items= new ArrayList<OtherUserInfo_Data.mood_list>();
	}
	public ArrayList<OtherUserInfo_Data.mood_list> getItems(){
		return items;
	}
	/**
	 * Inserts at index 0 so the new post shows at the top; a null item is ignored and no refresh
	 * happens.
	 */
	public void AddItem(OtherUserInfo_Data.mood_list newItem){
		if(null!=newItem){
			items.add(0,newItem);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Replaces the contents only when newItems has at least one entry; a null or empty list leaves
	 * the current rows untouched, so ClearItems is the only way to empty the list.
	 */
	public void SetItems(ArrayList<OtherUserInfo_Data.mood_list> newItems){
		if (null!=newItems&&newItems.size()>0){
			items.clear();
			OtherUserInfo_Data.mood_list item;
			for (int i=0;i<newItems.size();i++){
				item=newItems.get(i);
				items.add(item);
			}
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends after the existing rows, e.g. 10 rows plus 5 new gives the new ones positions 10 to
	 * 14; null or empty input does nothing.
	 */
	public void AddItems(ArrayList<OtherUserInfo_Data.mood_list> newItems){
		if (null!=newItems&&newItems.size()>0){
			OtherUserInfo_Data.mood_list item;
			for (int i=0;i<newItems.size();i++){
				item=newItems.get(i);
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
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift by one for every row after AddItem.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh view is inflated and searched for its children; a recycled view reuses the
		// holder kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = context.getLayoutInflater().inflate(R.layout.detail_surround_listitem, null);

			holder.slidingitem_linearforpic = (LinearLayout) convertView.findViewById(R.id.slidingitem_linearforpic);
			holder.surround_zan_linear_click=(LinearLayout) convertView.findViewById(R.id.surround_zan_linear_click);
			holder.slidingitem_image = (ImageView) convertView.findViewById(R.id.slidingitem_image);
			holder.surround_zan_image = (ImageView) convertView.findViewById(R.id.surround_zan_image);
			holder.slidingitem_image_type = (ImageView) convertView.findViewById(R.id.slidingitem_image_type);
			holder.slidingitem_userimage = (com.garsavik.tools.model.CircleImageView) convertView.findViewById(R.id.slidingitem_userimage);

			holder.slidingitem_nickname = (TextView) convertView.findViewById(R.id.slidingitem_nickname);
			holder.slidingitem_time = (TextView) convertView.findViewById(R.id.slidingitem_time);
			holder.slidingitem_address = (TextView) convertView.findViewById(R.id.slidingitem_address);
			holder.slidingitem_content = (TextView) convertView.findViewById(R.id.slidingitem_content);
			holder.bticon_jump_unity=(ButtonIcon) convertView.findViewById(R.id.bticon_jump_unity);
			holder.surround_comment_bt=(ButtonIcon) convertView.findViewById(R.id.surround_comment_bt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The main image is made square at screen width on every bind, e.g. a 1080 px wide screen
		// gives 1080x1080.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Main_activity.screen_width,Main_activity.screen_width);
		holder.slidingitem_image.setLayoutParams(lp1);

		item = items.get(position);
		
		// A blank distance becomes "-1", which falls outside the 0 to 500 range below and hides
		// the jump button.
		if(item.distance.toString()==""||item.distance.toString()==null||item.distance.toString().equals("")){
			item.distance="-1";
		}
		// The jump button shows only when the distance parses to a value from 0 to 500 inclusive;
		// e.g. "320" shows it, while "-1" or "501" hides it.
		if((Float.valueOf(item.distance)>=0)&&(Float.valueOf(item.distance)<=500)){
			holder.bticon_jump_unity.setVisibility(View.VISIBLE);
		}else{
			holder.bticon_jump_unity.setVisibility(View.GONE);
		}
		
		
		holder.slidingitem_nickname.setText(item.nickname);
		holder.slidingitem_time.setText(item.created_time);
		// The address shows only when is_show_location is "0"; any other value sets empty text, so
		// a recycled row keeps no old address.
		if(item.is_show_location.equals("0")){
		holder.slidingitem_address.setText(item.street_address);
		}else{
			holder.slidingitem_address.setText("");
		}
		holder.slidingitem_content.setText(item.content);

		// The avatar URL is the media host plus user_img, with a 400x400 thumbnail query.
		ImageLoader.getInstance().displayImage("http://media.example/" + item.user_img + "?imageMogr2/thumbnail/400x400", holder.slidingitem_userimage, ImageManager.getInstance().GetNullDisplayImageOptions());

		// The type picks the badge and the main image source: music uses the album picture, video
		// a frame taken at offset 0.1 of qiniu_key, picture the key itself, and tag a built-in
		// drawable. Any other type sets neither, so a recycled row keeps the previous row's badge
		// and image.
		if (item.type.equals("music")) {
			holder.slidingitem_image_type.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.music_bg, holder.slidingitem_image_type, ImageManager.getInstance().GetNullDisplayImageOptions());

			ImageLoader.getInstance().displayImage("http://media.example/" + item.qiniu_album_pic + "?imageMogr2/thumbnail/400x400", holder.slidingitem_image, ImageManager.getInstance().GetNullDisplayImageOptions());
		} else if (item.type.equals("video")) {
			holder.slidingitem_image_type.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.video_bg, holder.slidingitem_image_type, ImageManager.getInstance().GetNullDisplayImageOptions());
			ImageLoader.getInstance().displayImage("http://media.example/" + item.qiniu_key + "?vframe/png/offset/0.1/w/300/rotate/auto",
					holder.slidingitem_image, ImageManager.getInstance().GetNullDisplayImageOptions());
		} else if (item.type.equals("picture")) {
			holder.slidingitem_image_type.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("http://media.example/" + item.qiniu_key + "?imageMogr2/thumbnail/400x400", holder.slidingitem_image,
					ImageManager.getInstance().GetNullDisplayImageOptions());
		} else if (item.type.equals("tag")) {
			holder.slidingitem_image_type.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.nic, holder.slidingitem_image,
					ImageManager.getInstance().GetNullDisplayImageOptions());
		}
		
		// The heart follows is_praised as stored in items, which doscene_zan updates after a
		// successful request.
		if(item.is_praised.equals("1")){
			holder.surround_zan_image.setBackgroundResource(R.drawable.heart31);
		}else{
			holder.surround_zan_image.setBackgroundResource(R.drawable.heart1);
		}

		// Listeners are recreated on every bind so they carry this row's position, not that of the
		// recycled view's earlier row.
		holder.slidingitem_linearforpic.setOnClickListener(new Onclick_to_detail(position,false));
		holder.slidingitem_content.setOnClickListener(new Onclick_to_detail(position,false));
		holder.slidingitem_time.setOnClickListener(new Onclick_to_detail(position,false));
		// The comment button opens the same detail screen with iscomment true; the other detail
		// targets pass false.
		holder.surround_comment_bt.setOnClickListener(new Onclick_to_detail(position,true));
		holder.slidingitem_nickname.setOnClickListener(new Onclick_to_personal(position));
		holder.slidingitem_userimage.setOnClickListener(new Onclick_to_personal(position));
		holder.bticon_jump_unity.setOnClickListener(new Onclick_jump_unity(position));
		holder.surround_zan_linear_click.setOnClickListener(new onclick_zan(position,holder.surround_zan_image));
		
		return convertView;
	}
	
	
	/**
	 * Sends a praise request for one post; the is_praised value in the reply picks which one-shot
	 * heart animation plays on the given view.
	 */
	private void doscene_zan(String mood_id, String mood_user_id,ImageView surround_zan_image) {
		
		HttpAPI.request("/api/mood/point_praise", HttpAPI.map("mood_id", mood_id,"system_type","android","mood_user_id",mood_user_id),
				Moodwall_ispraised_Data.class, new HttpAPI.Listener<Moodwall_ispraised_Data>() {
					@Override
					public void onSuccess(Moodwall_ispraised_Data data, String message) {
						super.onSuccess(data, message);
						// Keeps the row's praise state so a later bind shows the server's value.
						for (OtherUserInfo_Data.mood_list row : items) {
							if (mood_id.equals(row.mood_id)) {
								row.is_praised = data.is_praised;
							}
						}
						
						if(data.is_praised.equals("1")){
							// The background is set before getBackground so the cast receives the
							// new AnimationDrawable; setOneShot stops it after a single pass.
							surround_zan_image.setBackgroundResource(R.anim.heart_gif);
							
							AnimationDrawable animationDrawable = (AnimationDrawable) surround_zan_image.getBackground();
							animationDrawable.setOneShot(true);
							animationDrawable.start();
						}else{
							surround_zan_image.setBackgroundResource(R.anim.heart_gif_false);
							AnimationDrawable animationDrawable = (AnimationDrawable) surround_zan_image.getBackground();
							animationDrawable.setOneShot(true);
							animationDrawable.start();
						}
					}
				});
		
	}
	/**
	 * Child views looked up once per inflated row and kept in that row's tag.
	 */
	class ViewHolder {
		LinearLayout slidingitem_linearforpic,surround_zan_linear_click;
		ImageView slidingitem_image,slidingitem_image_type,surround_zan_image;

		TextView slidingitem_nickname, slidingitem_time, slidingitem_address, slidingitem_content;
		com.garsavik.tools.model.CircleImageView slidingitem_userimage;
		ButtonIcon bticon_jump_unity,surround_comment_bt;
	}
	
	
	/**
	 * Holds the heart view of the row it was bound to, so the result animation plays there.
	 */
	class onclick_zan implements View.OnClickListener{
		int position;
        ImageView surround_zan_image;
		public onclick_zan(int position,ImageView surround_zan_image){
			this.position=position;
			this.surround_zan_image=surround_zan_image;
		}
		
		@Override
		public void onClick(View arg0) {
			// Reads the post's mood_id and owner user_id from items at click time, using whatever
			// post then sits at this position.
			doscene_zan(items.get(position).mood_id,items.get(position).user_id,surround_zan_image);
		}
		
	}
	class Onclick_to_detail implements View.OnClickListener{
		int position;
		boolean iscomment;
		public Onclick_to_detail(int position,boolean iscomment){
			this.position=position;
			this.iscomment=iscomment;
		}
		
		@Override
		public void onClick(View arg0) {
			// Logs an analytics event before opening the post's detail screen with its mood_id.
			MobclickAgent.onEvent(context, "other_to_detail");
			Intent intent = new Intent(context, MoodWallDetailActivity.class);
			intent.putExtra("mood_id", items.get(position).mood_id);
			intent.putExtra("iscomment", iscomment);
			context.startActivity(intent);
		}
		
	}
	
	class Onclick_to_personal implements View.OnClickListener{
		int position;
		public Onclick_to_personal(int position){
			this.position=position;
		}
		@Override
		public void onClick(View arg0) {
			// Opens the profile screen for the post's author, identified by user_id.
			Intent intent = new Intent(context, OtherUserInfoActivity.class);
			intent.putExtra("user_id", items.get(position).user_id);
			context.startActivity(intent);
		}
		
	}
	
	class Onclick_jump_unity implements View.OnClickListener{
		int position;
		public Onclick_jump_unity(int position){
			this.position=position;
		}
		@Override
		public void onClick(View arg0) {
			MobclickAgent.onEvent(context, "simple_sign_jump_to_unity");
			Intent intent = new Intent(context, Test_surroundActivity.class);
			Bundle data = new Bundle();
			// The bundle carries the activity's new_array, the fixed type "personal_moodid", and
			// this row's mood and author ids.
			data.putSerializable("class_array_count", context.new_array);
			data.putString("type", "personal_moodid");
			data.putString("mood_id", items.get(position).mood_id);
			data.putString("uid", items.get(position).user_id);
			intent.putExtras(data);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// brings an existing instance to the front instead of creating a new one
			context.startActivity(intent);
		}
		
	}
}
