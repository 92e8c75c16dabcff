/*
 * List adapter for map search Tip items, where each row shows the tip's name and its district.
 * setItems replaces the backing list and addItems appends to it; both ignore null or empty input
 * and otherwise refresh the list. getView reuses recycled rows through a ViewHolder stored as the
 * view's tag.
 */
package com.garsavik.function.rangelimit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.garsavik.function.R;

import java.util.ArrayList;

public class Searchmap_Adapter extends BaseAdapter{
	private ArrayList<Tip> al;
	private LayoutInflater lif;
	
	Context context;
	
	public Searchmap_Adapter(Context context){
		this.lif=LayoutInflater.from(context);
		this.al=new ArrayList<Tip>();
		this.context = context;
	} 
	
	/**
	 * A null or empty list is ignored, so this method cannot clear the rows. A non-empty list is
	 * stored as the same object, so a later addItems call appends into the caller's list.
	 */
	public void setItems(ArrayList<Tip> objects) {
		if (objects == null || objects.size() == 0) {
			return;
		} 
		
		this.al = objects;
		notifyDataSetChanged();
	}
	
	public void addItems(ArrayList<Tip> objects){
		if (objects == null || objects.size() == 0) {
			return;
		} 
		
		this.al.addAll(objects);
		notifyDataSetChanged();
	}
	
	public ArrayList<Tip> getItems(){
		return al;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Only a new row inflates the layout and looks up its views; a recycled row gets its
		// holder back from the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=lif.inflate(R.layout.searchmap_item, null);
			holder.searchmap_item_textview = (TextView) convertView.findViewById(R.id.searchmap_item_textview);
			holder.searchmap_item_textview02 = (TextView) convertView.findViewById(R.id.searchmap_item_textview02);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.searchmap_item_textview.setText(al.get(position).getName());
		holder.searchmap_item_textview02.setText(al.get(position).getDistrict());
		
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
		// The row id is simply the position, so ids change whenever items are replaced.
		return position;
	}
	
	private class ViewHolder{
		TextView searchmap_item_textview,searchmap_item_textview02;
    }
}
