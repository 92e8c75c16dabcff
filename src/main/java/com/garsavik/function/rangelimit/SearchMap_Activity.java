/*
 * Lets the user pick a place name. Edits in the field send AMap input-tip requests, the answers
 * fill the list through Searchmap_Adapter, and back_with ends the activity with the chosen name.
 * The text watcher, the tip callback and the item click all work on the adapter's one item list.
 * Rows from an earlier query are cleared when a new answer arrives or when the field empties.
 */
package com.garsavik.function.rangelimit;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.EditerWatcher_Listener;

import java.util.List;

/**
 * 地点搜索: the typed text brings AMap input tips for the stored province; a tip (or Enter with
 * the typed text) returns RESULT_OK with "search_ss", the place name RangeLimitActivity searches.
 */
public class SearchMap_Activity extends BaseActivity implements Inputtips.InputtipsListener {
	EditText searchmap_myedit;
	TextView searchmap_cancel;
	ListView searchmap_list;
	Searchmap_Adapter adapter;
	Inputtips inputtips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchmap);
		// The activity is passed as the listener, so every answer arrives in onGetInputtips on
		// this activity.
		inputtips = new Inputtips(this, this);
		adapter = new Searchmap_Adapter(this);
		searchmap_list = (ListView) findViewById(R.id.searchmap_list);
		searchmap_list.setAdapter(adapter);
		searchmap_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list that onGetInputtips fills, so the tapped row's
				// Tip name is what gets returned.
				back_with(adapter.getItems().get(position).getName());
			}
		});
		searchmap_cancel = (TextView) findViewById(R.id.searchmap_cancel);
		searchmap_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchmap_myedit = (EditText) findViewById(R.id.searchmap_myedit);
		searchmap_myedit.addTextChangedListener(new EditerWatcher_Listener() {
			@Override
			public void ishaveString(boolean ishave) {
				// afterTextChanged calls this before changes. When the field empties, changes
				// sends no request, so the stale rows must be cleared here. The list is refreshed
				// on every edit, even when nothing was cleared.
				if (!ishave)
					adapter.getItems().clear();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void changes(String text) {
				// Whitespace-only text sends no request. The query is trimmed and passed with the
				// province kept in MyLocalStorage as its area argument.
				if (text.trim().length() > 0)
					inputtips.requestInputtips(text.trim(), MyLocalStorage.getInstance().getProvince());
			}
		});
		searchmap_myedit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Enter acts, so one press returns the result once. A blank
				// field, or any other key, returns false and falls through to normal key handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP
						&& searchmap_myedit.getText().toString().trim().length() > 0) {
					back_with(searchmap_myedit.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		// Each answer replaces the rows; an answer for text since cleared is dropped.
		if (rCode != 0 || tipList == null || searchmap_myedit.getText().toString().trim().length() == 0)
			return;
		adapter.getItems().clear();
		adapter.getItems().addAll(tipList);
		adapter.notifyDataSetChanged();
	}

	private void back_with(String search_ss) {
		Intent data = new Intent();
		data.putExtra("search_ss", search_ss);
		setResult(RESULT_OK, data);
		finish();
	}
}
