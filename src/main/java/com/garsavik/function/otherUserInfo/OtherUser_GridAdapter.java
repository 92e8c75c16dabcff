/*
 * Lays out a flat list of moods as list rows of up to three square tiles and opens a detail screen
 * when a tile is tapped. all_items holds every mood in display order, while small_items supplies
 * only the row count, so callers of SetItems, AddItems and AddItem must keep one small_items entry
 * for each started group of three moods. getView maps row n to all_items indices 3n, 3n+1 and
 * 3n+2. It fills each tile's counts, province and image according to the mood type, and stores the
 * tile's flat index in its tag. The shared Myonclick listener reads that tag back to look up the
 * mood id it sends on.
 */
package com.garsavik.function.otherUserInfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.tools.img.ImageManager;

import java.util.ArrayList;

public class OtherUser_GridAdapter extends BaseAdapter{

	/**
	 * Used to inflate rows, to start the detail activity and as the analytics context; getView
	 * returns null without it.
	 */
	Activity context;
	/**
	 * Flat, ordered list of every mood; tile tags index into it, so its order must match what
	 * getView last bound.
	 */
	public ArrayList<OtherUserInfo_Data.mood_list> all_items;//为了单击时候用，保存完整的数据集合
	/**
	 * Only its size matters to getView, which never reads its elements; getItem is the only method
	 * that returns them.
	 */
	public ArrayList<OtherUserInfo_Data.mood_list> small_items;//存在三个以内的数据
	
	public OtherUser_GridAdapter(Activity context)
	{
		this.context=context;
		all_items=new ArrayList<OtherUserInfo_Data.mood_list>();
		small_items=new ArrayList<OtherUserInfo_Data.mood_list>();
	}
	
	/**
	 * 获取数据
	 * @return
	 */
	public ArrayList<OtherUserInfo_Data.mood_list> getItems()
	{
		// Returns the adapter's own list rather than a copy, so edits made through it reach the
		// grid only after notifyDataSetChanged.
		return all_items;
	}
	
	
	/**
	 * 添加项目-将最新（刚刚投递的心情，刷新页面时用）
	 * @param all_tem
	 * @param small_tem
	 */
	public void AddItem(final OtherUserInfo_Data.mood_list all_tem,final OtherUserInfo_Data.mood_list small_tem)
	{
		// Both lists are public fields that outside code can replace; if either has been set to
		// null, the add is dropped silently.
		if(all_items==null||small_items==null)
			return;
		// all_items gets the new entry at the front, so every flat index in all_items moves up by
		// one; small_items gains a row only when the new mood count needs one. The
		// notifyDataSetChanged below rebinds the rows so the click tags match the new indices.
		all_items.add(0,all_tem);
		// A new row is needed only when the new mood starts a fresh group of three. For example, 3
		// moods become 4, and 4 % 3 == 1, so a second row is added; 4 becoming 5 keeps two rows.
		if(all_items.size()%3==1)
			small_items.add(0,small_tem);
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * 设置数据
	 * @param newItems_all
	 * @param newItems_small
	 */
	public void SetItems(final ArrayList<OtherUserInfo_Data.mood_list> newItems_all,final ArrayList<OtherUserInfo_Data.mood_list> newItems_small)
	{
		// Null or empty input in either list leaves the current data untouched and sends no
		// notification, so this cannot be used to empty the grid; use ClearItems for that.
		if(newItems_all==null||newItems_all.size()<=0||newItems_small==null||newItems_small.size()<=0) return;
		// The old contents are dropped before copying, so the new lists fully replace them; the
		// elements themselves are shared with the caller's lists.
		all_items.clear();
		small_items.clear();
		for(int i=0;i<newItems_all.size();i++)
		{
			final OtherUserInfo_Data.mood_list tmp=newItems_all.get(i);
			all_items.add(tmp);
		}
		
		// The caller must pass a small list whose size is all_items.size() divided by three,
		// rounded up; getView trusts that count when it computes indices.
		for(int i=0;i<newItems_small.size();i++)
		{
			final OtherUserInfo_Data.mood_list tmp=newItems_small.get(i);
			small_items.add(tmp);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * 添加数组
	 * @param newItems_all
	 * @param newItems_small
	 */
	public void AddItems(final ArrayList<OtherUserInfo_Data.mood_list> newItems_all,final ArrayList<OtherUserInfo_Data.mood_list> newItems_small)
	{
		// Appends at the end, so row n still maps to indices 3n to 3n+2 across old and new moods.
		// After the append, the small list must again hold one entry per started group of three.
		// For example, 7 existing moods plus 3 new ones need exactly one new row entry: row 2 then
		// fills indices 6 to 8 and row 3 shows index 9 alone.
		if(newItems_all==null||newItems_all.size()<=0||newItems_small==null||newItems_small.size()<=0) return;
		for(int i=0;i<newItems_all.size();i++)
		{
			final OtherUserInfo_Data.mood_list tmp=newItems_all.get(i);
			all_items.add(tmp);
		}
		
		for(int i=0;i<newItems_small.size();i++)
		{
			final OtherUserInfo_Data.mood_list tmp=newItems_small.get(i);
			small_items.add(tmp);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * 清空数据
	 */
	public void ClearItems()
	{
	
		// Both lists are emptied together so that getCount and the flat indices stay consistent,
		// and the notification makes the list drop every row.
		all_items.clear();
		small_items.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Caches one row's views in the convertView tag, so findViewById runs only when a row is first
	 * inflated. Each field set ending in 01, 02 or 03 belongs to one tile slot, left to right, and
	 * linear_moodclick_0x is the tappable tile container.
	 */
	class ViewHolder
	{
		LinearLayout linear_itemdata_01,linear_itemdata_02,linear_itemdata_03;
		public TextView mymood_praise_01,mymood_comment_01,mymood_province_01;//赞赏数，评论数，省份
		public TextView mymood_praise_02,mymood_comment_02,mymood_province_02;//赞赏数，评论数，省份
		public TextView mymood_praise_03,mymood_comment_03,mymood_province_03;//赞赏数，评论数，省份
		
		public ImageView mymooditem_iv_01;//mymooditem图像   如果是图片则显示，音乐则显示音乐的专辑封面，视频则显示这视频
		public ImageView mymooditem_iv_02;//mymooditem图像   如果是图片则显示，音乐则显示音乐的专辑封面，视频则显示这视频
		public ImageView mymooditem_iv_03;//mymooditem图像   如果是图片则显示，音乐则显示音乐的专辑封面，视频则显示这视频
		
		public ImageView mymooditem_imagetype_01;//op image 是音乐描述时候  顶起播放时候用   
		public ImageView mymooditem_imagetype_02;//op image 是音乐描述时候  顶起播放时候用   
		public ImageView mymooditem_imagetype_03;//op image 是音乐描述时候  顶起播放时候用   
		
		public LinearLayout linear_moodclick_01;
		public LinearLayout linear_moodclick_02;
		public LinearLayout linear_moodclick_03;
	}
	
	@Override
	public int getCount() {
		// One list row per small_items entry; each row shows up to three moods from all_items.
		return small_items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the small_items entry for the row, not any of the all_items moods shown in that
		// row.
		return small_items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取一行（最多三个心情）的视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view keeps the visibility, images and tags from its previous row, so every
		// slot used below is reset for the current row.
		if(convertView==null)
		{
			holder = new ViewHolder();
			// Without a context nothing can be inflated, so null is returned to the list instead
			// of a view.
			if(context==null) return null;
			//装载同一布局文件
			convertView = context.getLayoutInflater().inflate(R.layout.listview_item_to_gridview, null);
			
			holder.linear_itemdata_01=(LinearLayout)convertView.findViewById(R.id.linear_itemdata_01);
			holder.linear_itemdata_02=(LinearLayout)convertView.findViewById(R.id.linear_itemdata_02);
			holder.linear_itemdata_03=(LinearLayout)convertView.findViewById(R.id.linear_itemdata_03);
			
			//第一个     外关联
			
			holder.mymooditem_iv_01=(ImageView)convertView.findViewById(R.id.mymooditem_iv_01);
			holder.mymooditem_imagetype_01=(ImageView)convertView.findViewById(R.id.mymooditem_image_type_01);
			holder.mymood_praise_01=(TextView)convertView.findViewById(R.id.mymood_praise_01);
			holder.mymood_province_01=(TextView)convertView.findViewById(R.id.mymood_province_01);
			holder.mymood_comment_01=(TextView)convertView.findViewById(R.id.mymood_comment_01);
			holder.linear_moodclick_01=(LinearLayout)convertView.findViewById(R.id.linear_moodclick_01);
			
			//第二个
			holder.mymooditem_iv_02=(ImageView)convertView.findViewById(R.id.mymooditem_iv_02);
			holder.mymooditem_imagetype_02=(ImageView)convertView.findViewById(R.id.mymooditem_image_type_02);
			holder.mymood_praise_02=(TextView)convertView.findViewById(R.id.mymood_praise_02);
			holder.mymood_province_02=(TextView)convertView.findViewById(R.id.mymood_province_02);
			holder.mymood_comment_02=(TextView)convertView.findViewById(R.id.mymood_comment_02);
			holder.linear_moodclick_02=(LinearLayout)convertView.findViewById(R.id.linear_moodclick_02);
			
			//第三个
			holder.mymooditem_iv_03=(ImageView)convertView.findViewById(R.id.mymooditem_iv_03);
			holder.mymooditem_imagetype_03=(ImageView)convertView.findViewById(R.id.mymooditem_image_type_03);
			holder.mymood_praise_03=(TextView)convertView.findViewById(R.id.mymood_praise_03);
			holder.mymood_province_03=(TextView)convertView.findViewById(R.id.mymood_province_03);
			holder.mymood_comment_03=(TextView)convertView.findViewById(R.id.mymood_comment_03);
			holder.linear_moodclick_03=(LinearLayout)convertView.findViewById(R.id.linear_moodclick_03);
			
			// The holder rides on the view so that later binds of this recycled row can skip the
			// lookups.
			convertView.setTag(holder);
		}else
		{
			//取出布局信息
			holder = (ViewHolder)convertView.getTag();
		}

		//父类
		holder.linear_itemdata_01.setVisibility(View.GONE);
		holder.linear_itemdata_02.setVisibility(View.GONE);
		holder.linear_itemdata_03.setVisibility(View.GONE);
		
		// Each tile is a square a third of the screen wide minus 8 px. For a 1080 px screen this
		// gives 360 - 8 = 352 px per tile, and 3 × 352 plus the margins 8 + 4 + 4 + 8 adds back up
		// to 1080. The first tile has an 8 px left margin, the middle one 4 px, and the last one 4
		// px on the left and 8 px on the right.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(Main_activity.screen_width/3-8, Main_activity.screen_width/3-8);
		lp1.leftMargin=8;
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(Main_activity.screen_width/3-8, Main_activity.screen_width/3-8);
		lp2.leftMargin=4;
		
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(Main_activity.screen_width/3-8, Main_activity.screen_width/3-8);
		lp3.leftMargin=4;	
		lp3.rightMargin=8;
		
		// The same 3 px top gap on every tile keeps consecutive rows evenly spaced.
		lp1.topMargin=3;
		lp2.topMargin=3;
		lp3.topMargin=3;
		
		// The params are rebuilt and applied on every bind, including recycled views, so tile
		// sizes always follow the current Main_activity.screen_width.
		holder.linear_moodclick_01.setLayoutParams(lp1);
		holder.linear_moodclick_02.setLayoutParams(lp2);
		holder.linear_moodclick_03.setLayoutParams(lp3);

		OtherUserInfo_Data.mood_list tmp=null;
		OtherUserInfo_Data.mood_list tmp1=null;
		OtherUserInfo_Data.mood_list tmp2=null;
		
		// First flat index shown in this row. For example, row 2 starts at all_items index 6.
		int int_position=position*3;
		// Only the last row can be partial, and only when the mood count is not a multiple of
		// three. For example, with 8 moods and 3 rows, row 2 takes this branch with remainder 2
		// and shows indices 6 and 7. A last row with a count that is a multiple of three falls to
		// the full-row branch below.
		if(small_items.size()==(position+1)&&all_items.size()%3!=0)
		{
			// Remainder 1: the last row holds a single mood at int_position. For example, with 4
			// moods, row 1 shows index 3 only.
			if(all_items.size()%3==1&&all_items.size()>=int_position)
			{
				tmp=all_items.get(int_position);

				holder.mymood_praise_01.setText(tmp.praise_count);
				holder.mymood_comment_01.setText(tmp.comment_count);
				holder.mymood_province_01.setText(tmp.province);
				// type must not be null, because equals is called on it. For any other value, the
				// image and the type icon are left as they were from the view's last bind.
				if(tmp.type.equals("music"))//如果是背景音乐 给起始按钮 同步更新 专辑
				{
					holder.mymooditem_imagetype_01.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.musictypeicon, holder.mymooditem_imagetype_01, ImageManager.getInstance().GetNullDisplayImageOptions());
					ImageLoader.getInstance().displayImage("http://media.example/"+tmp.qiniu_album_pic+"?imageMogr2/thumbnail/400x400", holder.mymooditem_iv_01, ImageManager.getInstance().GetNullDisplayImageOptions());
				}else if(tmp.type.equals("video"))
				{
					holder.mymooditem_imagetype_01.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.videotypeicon, holder.mymooditem_imagetype_01, ImageManager.getInstance().GetNullDisplayImageOptions());
					ImageLoader.getInstance().displayImage("http://media.example/"+tmp.qiniu_key+"?vframe/png/offset/0.1/w/300/rotate/auto", holder.mymooditem_iv_01, ImageManager.getInstance().GetNullDisplayImageOptions());
				}else if(tmp.type.equals("picture"))
				{
					holder.mymooditem_imagetype_01.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage("http://media.example/"+tmp.qiniu_key+"?imageMogr2/thumbnail/400x400", holder.mymooditem_iv_01, ImageManager.getInstance().GetNullDisplayImageOptions());
				}else if(tmp.type.equals("tag"))//仅仅是爱好分享
				{
					holder.mymooditem_imagetype_01.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.null_image, holder.mymooditem_iv_01, ImageManager.getInstance().GetNullDisplayImageOptions());
				}
				
				// Slots 2 and 3 have no mood in this row, so they are hidden. Otherwise a recycled
				// view would keep showing, and reacting to taps on, moods from whatever row it
				// held before.
				holder.linear_moodclick_02.setVisibility(View.GONE);
				holder.linear_moodclick_03.setVisibility(View.GONE);
				
				// The flat index stored here is what Myonclick reads to pick the mood from
				// all_items.
				holder.linear_moodclick_01.setTag(int_position);//用作数据索引
			}
			
			// Remainder 2: the last row holds two moods, at int_position and int_position + 1.
			// This test and the one above are exclusive, so only one of them runs on a given bind.
			if(all_items.size()%3==2&&all_items.size()>=int_position+1)
			{
				// Slot 2 is made visible again because an earlier remainder-1 bind of this
				// recycled view may have hidden it.
				holder.linear_moodclick_02.setVisibility(View.VISIBLE);
				tmp=all_items.get(int_position);
				
				holder.linear_moodclick_01.setTag(int_position);//用作数据索引
				
				holder.mymood_praise_01.setText(tmp.praise_count);
				holder.mymood_comment_01.setText(tmp.comment_count);
				holder.mymood_province_01.setText(tmp.province);
				if(tmp.type.equals("music"))//如果是背景音乐 给起始按钮 同步更新 专辑
				{
					holder.mymooditem_imagetype_01.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.musictypeicon, holder.mymooditem_imagetype_01, ImageManager.getInstance().GetNullDisplayImageOptions());
					ImageLoader.getInstance().displayImage("http://media.example/"+tmp.qiniu_album_pic+"?imageMogr2/thumbnail/400x400", holder.mymooditem_iv_01, ImageManager.getInstance().GetNullDisplayImageOptions());
				}else if(tmp.type.equals("video"))
				{
					holder.mymooditem_imagetype_01.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.videotypeicon, holder.mymooditem_imagetype_01, ImageManager.getInstance().GetNullDisplayImageOptions());
					ImageLoader.getInstance().displayImage("http://media.example/"+tmp.qiniu_key+"?vframe/png/offset/0.1/w/300/rotate/auto", holder.mymooditem_iv_01, ImageManager.getInstance().GetNullDisplayImageOptions());
				}else if(tmp.type.equals("picture"))
				{
					holder.mymooditem_imagetype_01.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage("http://media.example/"+tmp.qiniu_key+"?imageMogr2/thumbnail/400x400", holder.mymooditem_iv_01, ImageManager.getInstance().GetNullDisplayImageOptions());
				}else if(tmp.type.equals("tag"))//仅仅是爱好分享
				{
					holder.mymooditem_imagetype_01.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.null_image, holder.mymooditem_iv_01, ImageManager.getInstance().GetNullDisplayImageOptions());
				}
				
				// The second mood of a two-item last row; its index always exists because the
				// remainder is 2.
				tmp1=all_items.get(int_position+1);
				
				// The tag is set before the tile is filled, so slot 2 of this row points at the
				// next flat index.
				holder.linear_moodclick_02.setTag(int_position+1);//用作数据索引
				
				holder.mymood_praise_02.setText(tmp1.praise_count);
				holder.mymood_comment_02.setText(tmp1.comment_count);
				holder.mymood_province_02.setText(tmp1.province);
				if(tmp1.type.equals("music"))//如果是背景音乐 给起始按钮 同步更新 专辑
				{
					holder.mymooditem_imagetype_02.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.musictypeicon, holder.mymooditem_imagetype_02, ImageManager.getInstance().GetNullDisplayImageOptions());
					ImageLoader.getInstance().displayImage("http://media.example/"+tmp1.qiniu_album_pic+"?imageMogr2/thumbnail/400x400", holder.mymooditem_iv_02, ImageManager.getInstance().GetNullDisplayImageOptions());
				}else if(tmp1.type.equals("video"))
				{
					holder.mymooditem_imagetype_02.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.videotypeicon, holder.mymooditem_imagetype_02, ImageManager.getInstance().GetNullDisplayImageOptions());
					ImageLoader.getInstance().displayImage("http://media.example/"+tmp1.qiniu_key+"?vframe/png/offset/0.1/w/300/rotate/auto", holder.mymooditem_iv_02, ImageManager.getInstance().GetNullDisplayImageOptions());
				}else if(tmp1.type.equals("picture"))
				{
					holder.mymooditem_imagetype_02.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage("http://media.example/"+tmp1.qiniu_key+"?imageMogr2/thumbnail/400x400", holder.mymooditem_iv_02, ImageManager.getInstance().GetNullDisplayImageOptions());
				}else if(tmp1.type.equals("tag"))//仅仅是爱好分享
				{
					holder.mymooditem_imagetype_02.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.null_image, holder.mymooditem_iv_02, ImageManager.getInstance().GetNullDisplayImageOptions());
				}
				
				
				// Only slot 3 is empty in a two-item row.
				holder.linear_moodclick_03.setVisibility(View.GONE);
				
			}
			
		}else
		{
			// All three slots are shown again, because a recycled view may have had slots 2 and 3
			// hidden by an earlier partial-row bind.
			holder.linear_moodclick_01.setVisibility(View.VISIBLE);
			holder.linear_moodclick_02.setVisibility(View.VISIBLE);
			holder.linear_moodclick_03.setVisibility(View.VISIBLE);
			
			// Full rows read three consecutive moods. This depends on small_items matching the
			// mood count: any row that is not the last must have three moods behind it in
			// all_items.
			tmp=all_items.get(int_position);

			holder.linear_moodclick_01.setTag(int_position);//用作数据索引
			
			holder.mymood_praise_01.setText(tmp.praise_count);
			holder.mymood_comment_01.setText(tmp.comment_count);
			holder.mymood_province_01.setText(tmp.province);
			if(tmp.type.equals("music"))//如果是背景音乐 给起始按钮 同步更新 专辑
			{
				holder.mymooditem_imagetype_01.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.musictypeicon, holder.mymooditem_imagetype_01, ImageManager.getInstance().GetNullDisplayImageOptions());
				ImageLoader.getInstance().displayImage("http://media.example/"+tmp.qiniu_album_pic+"?imageMogr2/thumbnail/400x400", holder.mymooditem_iv_01, ImageManager.getInstance().GetNullDisplayImageOptions());
			}else if(tmp.type.equals("video"))
			{
				holder.mymooditem_imagetype_01.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.videotypeicon, holder.mymooditem_imagetype_01, ImageManager.getInstance().GetNullDisplayImageOptions());
				ImageLoader.getInstance().displayImage("http://media.example/"+tmp.qiniu_key+"?vframe/png/offset/0.1/w/300/rotate/auto", holder.mymooditem_iv_01, ImageManager.getInstance().GetNullDisplayImageOptions());
			}else if(tmp.type.equals("picture"))
			{
				holder.mymooditem_imagetype_01.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("http://media.example/"+tmp.qiniu_key+"?imageMogr2/thumbnail/400x400", holder.mymooditem_iv_01, ImageManager.getInstance().GetNullDisplayImageOptions());
			}else if(tmp.type.equals("tag"))//仅仅是爱好分享
			{
				holder.mymooditem_imagetype_01.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.null_image, holder.mymooditem_iv_01, ImageManager.getInstance().GetNullDisplayImageOptions());
			}
			

			// Slot 2 follows the same type rules as slot 1, drawing from the next flat index.
			tmp1=all_items.get(int_position+1);

			holder.linear_moodclick_02.setTag(int_position+1);//用作数据索引
			
			holder.mymood_praise_02.setText(tmp1.praise_count);
			holder.mymood_comment_02.setText(tmp1.comment_count);
			holder.mymood_province_02.setText(tmp1.province);
			if(tmp1.type.equals("music"))//如果是背景音乐 给起始按钮 同步更新 专辑
			{
				holder.mymooditem_imagetype_02.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.musictypeicon, holder.mymooditem_imagetype_02, ImageManager.getInstance().GetNullDisplayImageOptions());
				ImageLoader.getInstance().displayImage("http://media.example/"+tmp1.qiniu_album_pic+"?imageMogr2/thumbnail/400x400", holder.mymooditem_iv_02, ImageManager.getInstance().GetNullDisplayImageOptions());
			}else if(tmp1.type.equals("video"))
			{
				holder.mymooditem_imagetype_02.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.videotypeicon, holder.mymooditem_imagetype_02, ImageManager.getInstance().GetNullDisplayImageOptions());
				ImageLoader.getInstance().displayImage("http://media.example/"+tmp1.qiniu_key+"?vframe/png/offset/0.1/w/300/rotate/auto", holder.mymooditem_iv_02, ImageManager.getInstance().GetNullDisplayImageOptions());
			}else if(tmp1.type.equals("picture"))
			{
				holder.mymooditem_imagetype_02.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("http://media.example/"+tmp1.qiniu_key+"?imageMogr2/thumbnail/400x400", holder.mymooditem_iv_02, ImageManager.getInstance().GetNullDisplayImageOptions());
			}else if(tmp1.type.equals("tag"))//仅仅是爱好分享
			{
				holder.mymooditem_imagetype_02.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.null_image, holder.mymooditem_iv_02, ImageManager.getInstance().GetNullDisplayImageOptions());
			}
			
			
			// The third mood always exists for a last row that reaches this branch, since that
			// needs a count that is a multiple of three. For earlier rows it exists only while
			// small_items is kept in step with all_items.
			tmp2=all_items.get(int_position+2);
			
			// This tag lets a tap on the third tile resolve to int_position + 2 in all_items.
			holder.linear_moodclick_03.setTag(int_position+2);//用作数据索引
			
			holder.mymood_praise_03.setText(tmp2.praise_count);
			holder.mymood_comment_03.setText(tmp2.comment_count);
			holder.mymood_province_03.setText(tmp2.province);
			if(tmp2.type.equals("music"))//如果是背景音乐 给起始按钮 同步更新 专辑
			{
				holder.mymooditem_imagetype_03.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.musictypeicon, holder.mymooditem_imagetype_03, ImageManager.getInstance().GetNullDisplayImageOptions());
				ImageLoader.getInstance().displayImage("http://media.example/"+tmp2.qiniu_album_pic+"?imageMogr2/thumbnail/400x400", holder.mymooditem_iv_03, ImageManager.getInstance().GetNullDisplayImageOptions());
			}else if(tmp2.type.equals("video"))
			{
				holder.mymooditem_imagetype_03.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.videotypeicon, holder.mymooditem_imagetype_03, ImageManager.getInstance().GetNullDisplayImageOptions());
				ImageLoader.getInstance().displayImage("http://media.example/"+tmp2.qiniu_key+"?vframe/png/offset/0.1/w/300/rotate/auto", holder.mymooditem_iv_03, ImageManager.getInstance().GetNullDisplayImageOptions());
			}else if(tmp2.type.equals("picture"))
			{
				holder.mymooditem_imagetype_03.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("http://media.example/"+tmp2.qiniu_key+"?imageMogr2/thumbnail/400x400", holder.mymooditem_iv_03, ImageManager.getInstance().GetNullDisplayImageOptions());
			}else if(tmp2.type.equals("tag"))//仅仅是爱好分享
			{
				holder.mymooditem_imagetype_03.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.null_image, holder.mymooditem_iv_03, ImageManager.getInstance().GetNullDisplayImageOptions());
			}
			
	
		}
		
		// One listener serves all three tiles, because it reads the index from the tapped view's
		// tag rather than holding it. A new instance is created on every bind.
		Myonclick tmp_myonclick=new Myonclick();
		holder.linear_moodclick_01.setOnClickListener(tmp_myonclick);
		holder.linear_moodclick_02.setOnClickListener(tmp_myonclick);
		holder.linear_moodclick_03.setOnClickListener(tmp_myonclick);
		
		return convertView;
	}
	
	/**
	 * Turns a tile tap into a detail-screen launch by resolving the tile's stored flat index
	 * against all_items.
	 */
	class Myonclick implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			
			// Logs an analytics event for the jump to the detail screen before the screen is
			// opened.
			MobclickAgent.onEvent(context,"other_to_detail");
			
			// getView stores the tag as an Integer; it is turned into text and parsed back to get
			// the all_items index.
			int data_int=Integer.valueOf(v.getTag().toString());
			Intent intent=new Intent(context,MoodWallDetailActivity.class);
			// The index is resolved when the tap happens, so it is correct only while all_items
			// has not changed since the row was last bound. The add and set methods rebind rows
			// through notifyDataSetChanged to keep it so.
			intent.putExtra("mood_id", all_items.get(data_int).mood_id);
			context.startActivity(intent);
			
		}
		
	}
}
