/*
 * Builds a dialog with a grid of text labels, each paired with a fixed icon by its position. The
 * caller gives the Builder the labels and an item click listener and then calls create. create
 * inflates the layout, attaches an adapter when there are labels, and returns a CustomDialog
 * rather than an instance of this class. The Builder keeps that dialog, so showdialog and
 * dismissdialog work only after create.
 */
package com.garsavik.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.function.R;
import com.garsavik.tools.img.ImageManager;

import java.util.ArrayList;

//自定义的弹出式对话框
public class CustomDialog_item extends Dialog {

	public CustomDialog_item(Context context, int theme) {
		super(context, theme);

	}

	public CustomDialog_item(Context context) {
		super(context);
	}


	public static class Builder {

		private Context context;
		private View contentView;
		AdapterView.OnItemClickListener itemclick;
		CustomDialog dialog;
		ArrayList<String> al;

		public Builder(Context context) {
			this.context = context;
		}



		public Builder setContentView(View v) {

			this.contentView = v;
			return this;
		}
		
		/**
		 * Both values are read by create, so this must come first; an empty or null list leaves
		 * the grid with no adapter.
		 */
		public Builder setOnItemclick_listener(ArrayList<String> al,AdapterView.OnItemClickListener itemclick)
		{
			this.al = al;
			this.itemclick = itemclick;
			return this;
		}
		
		public void dismissdialog()
		{
			// dialog is set only by create; calling this or showdialog before it throws a
			// NullPointerException.
			dialog.dismiss();
		}
		
		public void showdialog()
		{
			dialog.show();
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			dialog = new CustomDialog(context, R.style.DialogExit);
			// Tapping outside the dialog closes it.
			dialog.setCanceledOnTouchOutside(true);
			View layout = inflater.inflate(R.layout.custom_exitdialog_layout_item, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			GridView custom_layout_item_grid = (GridView) layout.findViewById(R.id.custom_layout_item_grid);
			if(al != null && al.size() != 0){
				String_Adapter string_a = new String_Adapter(context, al);
				custom_layout_item_grid.setAdapter(string_a);
			}
			// Set even when no adapter was attached; a null itemclick leaves the grid with no
			// listener.
			custom_layout_item_grid.setOnItemClickListener(itemclick);
			dialog.setContentView(layout);
			return dialog;
		}
		
		class ViewHolder {
			ImageView custom_layout_item_list_itemiv;
			TextView custom_layout_item_list_itemtv;
		}
		
		public class String_Adapter extends BaseAdapter
		{
			
			/**
			 * The label at position i uses Resouce_id[i], so the list must hold at most four
			 * labels.
			 */
			int[] Resouce_id = {R.drawable.meipai_image_take,R.drawable.meipai_video_take,R.drawable.meipai_photo_choose,R.drawable.meipai_video_choose};

			Context context;
			LayoutInflater lif;
			public ArrayList<String> items;

			public String_Adapter(Context context, ArrayList<String> al)
			{
				this.context = context;
				this.lif = LayoutInflater.from(context);
				items = al;
			}

			public ArrayList<String> getItems()
			{
				return items;
			}

			@Override
			public int getCount()
			{
				return items.size();
			}

			@Override
			public Object getItem(int position)
			{
				return items.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ViewHolder holder;
				if (convertView == null)
				{
					holder = new ViewHolder();
					// Without a context no row is built and null is returned.
					if (context != null)
					{
						convertView = lif.inflate(R.layout.custom_layout_item_list_tv, null);

						holder.custom_layout_item_list_itemiv = (ImageView) convertView.findViewById(R.id.custom_layout_item_list_itemiv);
						holder.custom_layout_item_list_itemtv = (TextView) convertView.findViewById(R.id.custom_layout_item_list_itemtv);
						
						convertView.setTag(holder);
						
					}else
						return null;

				} else
				{
					// A recycled row already carries its holder in its tag.
					holder = (ViewHolder) convertView.getTag();
				}

				holder.custom_layout_item_list_itemtv.setText(items.get(position));
				ImageLoader.getInstance().displayImage("drawable://"+Resouce_id[position], holder.custom_layout_item_list_itemiv, ImageManager.getInstance().GetNullDisplayImageOptions());
				
				return convertView;
			}

		}
		
	}
}
