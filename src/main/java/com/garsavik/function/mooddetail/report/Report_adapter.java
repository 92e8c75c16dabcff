/*
 * Turns the list of report reasons into checkbox rows with single selection. The list is the same
 * one ReportActivity built and reads back through getList, so the selection flags set here are
 * what submit sees. Tapping a row's container clears every flag, sets the tapped one and redraws.
 */
package com.garsavik.function.mooddetail.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavik.function.R;

import java.util.ArrayList;

public class Report_adapter extends BaseAdapter {

	Context context;
	LayoutInflater lif;
	ArrayList<ReportActivity.Report_item> al = new ArrayList<ReportActivity.Report_item>();

	public Report_adapter(Context context, ArrayList<ReportActivity.Report_item> al) {
		this.context = context;
		this.al = al;
		this.lif = LayoutInflater.from(context);
	}

	/**
	 * A null list keeps the current one, but the view is still refreshed.
	 */
	public void setItem(ArrayList<ReportActivity.Report_item> al) {
		if (al != null) {
			this.al = al;
		}
		notifyDataSetChanged();
	}

	public ArrayList<ReportActivity.Report_item> getList() {
		return al;
	}

	/**
	 * Appends to the held list, which is the same list object passed into the constructor.
	 */
	public void addItem(ArrayList<ReportActivity.Report_item> al) {
		if (al != null && al.size() != 0) {
			this.al.addAll(al);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the same list as getList; this no-argument overload sits beside the adapter's
	 * getItem(int).
	 */
	public ArrayList<ReportActivity.Report_item> getItem() {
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

	class ViewHolder {
		TextView reportlist_name;
		CheckBox reportlist_checkbox;
		LinearLayout linear_reportlist_checkbox;
		View report_line;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vholder;
		// Recycled rows reuse the holder stored in the tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = lif.inflate(R.layout.reportlist_item, null);
			vholder.reportlist_checkbox = (CheckBox) convertView
					.findViewById(R.id.reportlist_checkbox);
			vholder.reportlist_name = (TextView) convertView
					.findViewById(R.id.reportlist_name);
			vholder.linear_reportlist_checkbox = (LinearLayout) convertView
					.findViewById(R.id.linear_reportlist_checkbox);
			vholder.report_line = convertView
					.findViewById(R.id.report_line);
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}

		vholder.reportlist_name.setText(al.get(position).report_name);
		vholder.reportlist_checkbox.setChecked(al.get(position).isclick);
		// A fresh listener is attached on every bind, because a recycled view may now show a
		// different position.
		vholder.linear_reportlist_checkbox
				.setOnClickListener(new onclickListener(position));

		// The divider is hidden only under the last row, so with a single reason no divider shows.
		if (position == al.size() - 1) {
			vholder.report_line.setVisibility(View.GONE);
		} else {
			vholder.report_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class onclickListener implements View.OnClickListener {

		int position;

		public onclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Clearing all flags before setting one keeps exactly one reason selected after any
			// tap.
			for (int i = 0; i < al.size(); i++) {
				al.get(i).isclick = false;
			}
			al.get(position).isclick = true;
			notifyDataSetChanged();
		}
	}

}
