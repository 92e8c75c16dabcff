/*
 * Lets the user search songs by name and pick one to publish. Before any text is entered, a panel
 * shows hot-song tags fetched from the server and a local history of at most ten past queries.
 * Every search path (button, Enter key, tag, history entry) stores the query, swaps that panel for
 * the result list and calls doScene with page 1. Results are paged: a swipe reloads page 1, and
 * scrolling to the visible footer loads the next page, while STATUS and request_seq keep
 * overlapping or stale replies out. Picking a song opens the publish screen, whose success result
 * is passed on to this screen's caller.
 */
package com.garsavik.function.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonIcon;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.Base_Data;
import com.garsavik.function.R;
import com.garsavik.function.publish.music.PublishTypeMusicActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.InputTools;
import com.garsavik.tools.model.SearchViewEditText;

import java.util.ArrayList;

/*
 * 搜索
 */
public class SearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	View footerview, footervie_clear;
	SearchViewEditText search_myedit;//含功能删除的输入控件
	ImageView search_back;//返回箭头
	TextView search_clearcache_tv;
	ButtonIcon search_del;//删除按钮
	ButtonFlat search_doing;//搜索的提交按钮
	ListView search_list;//搜索到的结果

	int screen_width;
	/**
	 * 1 while a search request is pending and 0 after the latest reply or error; load-more on
	 * scroll only starts when it is 0.
	 */
	int STATUS = 0;
	/** Numbers each search request; a reply to any but the latest is ignored. */
	int request_seq = 0;
	/**
	 * Read from the launching intent in onCreate and only forwarded to the publish screen.
	 */
	boolean is_topic = false;//是否是话题
	String topic_id="";
	LayoutInflater lif;
	LinearLayout linear_music_root;
	TagCloudView mTagcloudview;//标签云控件
	/**
	 * Hot song names in server order; the tag built at index i searches arl.get(i) when clicked.
	 */
	ArrayList<String> arl;
	ArrayList<String> al_cache;//历史记录 list
	Seach_cacheListAdapter cacheAdapter;
	ListView seach_cacheList;//历史记录

	private Animation animation_alpha_Visi, animation_alpha_Gone;
	private AnimationSet animationSet_Visi, animationSet_Gone;

	Intent intent;

	AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {
		//监听滚动状态
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			switch (scrollState) {
			// The footer counts in getCount(), so the last visible position equals getCount()-1
			// only when the footer row is on screen. It must also be shown (it is hidden when no
			// more pages exist), and no request may be pending.
			case SCROLL_STATE_IDLE:
				// 滚动到底部
				if (search_list.getLastVisiblePosition() == (search_list
						.getCount() - 1)&&footerview.isShown()&&STATUS==0) {
						loadmore();
				}
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				// Dragging the list closes the soft keyboard.
				InputTools.HideKeyboard(search_list);
				break;
			default:
				break;
			}
		}

		//在滚动
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	int page = 1;
	SearchAdapter madapter;
	SwipeRefreshLayout refresh_view;
	Search_Data mdata = null;
	Search_hot_Data hot_data;

	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer row has no song. Rows above it share positions with the adapter list, so
			// position indexes that list directly.
			if (view == footerview) {
				return;
			}
			// Reports the chosen song to the stats endpoint before opening the publish screen;
			// that reply is not used.
			doScene_write_tohot(madapter.getItem().get(position).song_id);
			intent = new Intent(SearchActivity.this,PublishTypeMusicActivity.class);
			
			intent.putExtra("song_id", madapter.getItem().get(position).song_id);
			intent.putExtra("singer", madapter.getItem().get(position).singer);
			intent.putExtra("song_link", madapter.getItem().get(position).song_link);
			intent.putExtra("song_name", madapter.getItem().get(position).song_name);
			intent.putExtra("song_pic", madapter.getItem().get(position).song_pic);
			intent.putExtra("is_topic", is_topic);
			intent.putExtra("topic_id", topic_id);
			
			// Request code 99 is matched in onActivityResult.
			startActivityForResult(intent,99);
		}
	};

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_back:
				finish();
				break;
			case R.id.search_del:
				search_myedit.setText("");
				break;
			case R.id.search_doing:
				// Whitespace-only input is ignored. Otherwise the query is stored in history
				// before the panels switch and page 1 is requested; the untrimmed text is what
				// gets sent.
				if (!TextUtils.isEmpty(search_myedit.getText().toString()
						.trim())) {
					putInCache();
					have_text();
					page = 1;
					doScene(search_myedit.getText().toString());
				}
				break;
			case R.id.search_clearcache_tv:
				// Clears the stored history, then the shown list, and relabels the footer with the
				// empty-history text.
				MyLocalStorage.getInstance().setMusicCache(null);
				cacheAdapter.getArray().clear();
				search_clearcache_tv.setText("暂无历史记录");
				cacheAdapter.notifyDataSetChanged();
			default:
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screen_width = wm.getDefaultDisplay().getWidth();
		lif = LayoutInflater.from(this);
		// getStringExtra yields null when no topic_id was passed, which replaces the empty
		// default.
		try {
			is_topic =getIntent().getBooleanExtra("is_topic", false);
			topic_id = getIntent().getStringExtra("topic_id");
		} catch (Exception e) {}
		// lif must already be set here, because initview inflates both footers with it.
		initview();
		initrefresh();
		initVisiAnimation();
		initGoneAnimation();

		// Hot tags appear only when this request succeeds; on error the tag cloud stays empty.
		hot_doScene();

	}

	// 刷新的功能
	private void initrefresh() {
		refresh_view = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setColorSchemeResources(R.color.blue_new, R.color.red2,
				R.color.greentz, R.color.orange2);
		refresh_view.setOnRefreshListener(this);
	}

	private void initview() {
		linear_music_root = (LinearLayout) findViewById(R.id.linear_music_root);
		mTagcloudview = (TagCloudView) findViewById(R.id.mTagcloudview);
		seach_cacheList = (ListView) findViewById(R.id.seach_cacheList);
		// Inflated separately: the load-more footer goes under the results, and the clear-history
		// footer goes under the history list.
		footerview = lif.inflate(R.layout.footerview, null);
		footervie_clear = lif.inflate(R.layout.search_footview_clearcache, null);//清空历史记录尾标
		search_clearcache_tv = (TextView) footervie_clear.findViewById(R.id.search_clearcache_tv);
		search_clearcache_tv.setOnClickListener(onclick);
		search_doing = (ButtonFlat) findViewById(R.id.search_doing);
		search_doing.setOnClickListener(onclick);
		search_back = (ImageView) findViewById(R.id.search_back);
		search_back.setOnClickListener(onclick);
		search_del = (ButtonIcon) findViewById(R.id.search_del);
		search_del.setOnClickListener(onclick);
		search_list = (ListView) findViewById(R.id.search_list);
		search_list.setOnScrollListener(onscrollListener);//监听list滚动
		search_myedit = (SearchViewEditText) findViewById(R.id.search_myedit);

		search_myedit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Enter hides the keyboard, then runs the same search sequence as the search button.
		// Returning false lets the key event go on to the text field.
		search_myedit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(android.view.View arg0, int arg1,
					android.view.KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (!TextUtils.isEmpty(search_myedit.getText().toString()
							.trim())) {
						putInCache();
						have_text();
						page = 1;
						doScene(search_myedit.getText().toString());
					}
				}
				return false;
			};
		});
		// Emptying the field brings back the hot/history panel and hides the results; any text
		// shows the delete button.
		search_myedit.addTextChangedListener(new EditerWatcher_Listener() {
			public void changes(String ss) {
			};
			@Override
			public void ishaveString(boolean ishave) {
				if (!ishave) {
					have_no_text();
				} 
				else {
					search_del.setVisibility(View.VISIBLE);
				}
			}
		});
		madapter = new SearchAdapter(this, new ArrayList<Search_Data.song_list>());

		search_list.setOnItemClickListener(itemclick);
		// The footer is added before setAdapter, as older ListView versions require.
		search_list.addFooterView(footerview);
		search_list.setAdapter(madapter);
		// Fills the history list now, so it shows before the hot tags arrive.
		refresh_cache();
	}

	private void have_text() {
		// isShown keeps the fade-out from replaying when the panel is already hidden.
		if(linear_music_root.isShown())
		{
			linear_music_root.startAnimation(animationSet_Gone);
			linear_music_root.setVisibility(View.GONE);
		}
		refresh_view.setVisibility(View.VISIBLE);
		search_del.setVisibility(View.VISIBLE);
	}

	private void have_no_text()
	{
		search_del.setVisibility(View.GONE);
		refresh_view.setVisibility(View.GONE);
		// Likewise, the fade-in only plays when the panel was hidden.
		if(!linear_music_root.isShown()){
			linear_music_root.startAnimation(animationSet_Visi);
			linear_music_root.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("NewApi")
	private void initChildViews() {
		
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		// Each tag gets a 10-pixel margin on every side and 25-pixel padding.
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 10;
		lp.bottomMargin = 10;

		for (int i = 0; i < arl.size(); i++) {
		TextView child = new TextView(SearchActivity.this);
		child.setPadding(25, 25, 25, 25);
		child.setText(arl.get(i));
		child.setTextSize(12f);
		child.setSingleLine();
		// Capped at screen width minus 45 px so one long name cannot overflow a row; extra text
		// ends in an ellipsis.
		child.setMaxWidth(screen_width-45);
		child.setEllipsize(TextUtils.TruncateAt.END);
		child.setTextColor(Color.argb(255, 115, 115, 115));
		child.setBackground(getResources().getDrawable(R.drawable.bg_tagcloud_gray_normal) );

		// Copied to a final local so the click listener can read the index.
		final int ii = i;
		mTagcloudview.addView(child, lp);
		child.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search_myedit.setText(arl.get(ii));
				if (!TextUtils.isEmpty(search_myedit.getText().toString()
						.trim())) {
					putInCache();
					have_text();
					page = 1;
					doScene(search_myedit.getText().toString());
				}
				
			}
		});

		}
		
		// The history list is rebuilt here once the hot-word request succeeds.
		refresh_cache();

	}
	/**
	 * Rebuilds the history adapter from storage each time, keeping the stored order, newest first.
	 * Both branches attach the clear footer at most once by checking the footer count, and they
	 * differ only in the footer text.
	 */
	private void refresh_cache(){
		String[] sal = MyLocalStorage.getInstance().getMusicCache();
		if (sal != null&&sal.length!=0) {
			al_cache = new ArrayList<String>();
			for (int i = 0; i < sal.length; i++) {
				al_cache.add(sal[i]);
			} 
			cacheAdapter = new Seach_cacheListAdapter(
					SearchActivity.this, al_cache);
			if (seach_cacheList.getFooterViewsCount() == 0) {
				seach_cacheList.addFooterView(footervie_clear);
			}
			search_clearcache_tv.setText("清空历史记录");
			seach_cacheList.setAdapter(cacheAdapter);
		} 
		else {
			al_cache = new ArrayList<String>();
			cacheAdapter = new Seach_cacheListAdapter(
					SearchActivity.this, al_cache);
			if (seach_cacheList.getFooterViewsCount() == 0) {
				seach_cacheList.addFooterView(footervie_clear);
			}
			seach_cacheList.setAdapter(cacheAdapter);
			search_clearcache_tv.setText("暂无历史记录");
		}
	}
	
	/**
	 * Public entry for picking a history entry: fills the field and runs the same search sequence
	 * as the search button.
	 */
	public void click_search_cache(String ss){
		search_myedit.setText(ss);
		if (!TextUtils.isEmpty(search_myedit.getText().toString()
				.trim())) {
			putInCache();
			have_text();
			page = 1;
			doScene(search_myedit.getText().toString());
		}
	}

	// 刷新
	private void refresh() {
		// Reached from the swipe gesture through onRefresh.
		page = 1;
		doScene(search_myedit.getText().toString());
	}

	// 加载更多
	private void loadmore() {
		// page is raised before the request; doScene's callbacks lower it again if that page fails
		// or comes back empty.
		page++;
		doScene(search_myedit.getText().toString());
	}

	// 网络通讯
	private void doScene(String s) {
		// Blocks further load-more calls until this request's reply is handled.
		STATUS = 1;
		final int seq = ++request_seq;
		HttpAPI.request(
				HttpAPI.Urlapi_Get("/api/song/search_song", 
						"song_name",s,
						"p", "" + page ),
						null, Search_Data.class, new HttpAPI.Listener<Search_Data>() {
					@Override
					public void onSuccess(Search_Data data, String message) {
						super.onSuccess(data, message);
						if (seq != request_seq) {
							return;
						}
						STATUS = 0;
						mdata = data;
						ArrayList<Search_Data.song_list> al = new ArrayList<Search_Data.song_list>();
						// A copy goes to the adapter, so later appends do not touch the parsed
						// reply.
						al.addAll(mdata.song_list);

						// Page 1 replaces the list and scrolls to the top. An is_next of "1" keeps
						// the footer visible so that scrolling down can load page 2.
						if (page == 1) {
							if (data.is_next.equals("1")) {
								footerview.setVisibility(View.VISIBLE);
							} else {
								footerview.setVisibility(View.INVISIBLE);
							}

							refresh_view.setRefreshing(false);
							search_list.smoothScrollToPosition(0);
							madapter.setItem(al);
						} else {
							// Example: page is 3 and the reply has no songs, so page returns to 2
							// and the footer is hidden, which stops further load-more attempts.
							if (al.size() == 0) {
								page--;
								footerview.setVisibility(View.INVISIBLE);
							}
							madapter.addItem(al);
						}
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						if (seq != request_seq) {
							return;
						}
						STATUS = 0;
						// Only page 1 is started by a swipe or a new search, so only it stops the
						// refresh spinner.
						if (page == 1) {
							refresh_view.setRefreshing(false);
							page = 0;
						} else {
							page--;
						}
						// On error the footer is shown again, so scrolling to the bottom retries
						// the same page (page 1 after a failed first page).
						footerview.setVisibility(View.VISIBLE);
					}
				});
	}

	// 网络通讯
	private void hot_doScene() {
		HttpAPI.request("/api/song/hot",null,Search_hot_Data.class, new HttpAPI.Listener<Search_hot_Data>() {
			@Override
			public void onSuccess(Search_hot_Data data, String message) {
				super.onSuccess(data, message);
				hot_data = data;
				arl = new ArrayList<String>();
				// Keeps only each entry's song name, in the server's order.
				for (int i = 0; i < hot_data.remen_song_names.size(); i++) {
					arl.add(hot_data.remen_song_names.get(i).song_name);
				}
				initChildViews();
			}

			@Override
			public void onError(int code, String message) {
				super.onError(code, message);
			}
		});
	}
	
	private void doScene_write_tohot(String ss) {
		// The empty listener body acts on neither the reply nor an error here.
		HttpAPI.request("/api/song/search_tongji",HttpAPI.map("song_id", ss),Base_Data.class, new HttpAPI.Listener<Base_Data>() {});
	}
	
	//是否有相同的
	public boolean ishaveSame(){
		// Exact, case-sensitive match of the raw field text against each history entry, so
		// surrounding spaces make a different entry.
		boolean bool = false;
		for (int i = 0; i < cacheAdapter.getArray().size(); i++) {
			if(search_myedit.getText().toString().equals(cacheAdapter.getArray().get(i)))
			{
				bool = true;
				break;
			}
		}
		return bool;
	}

	private void putInCache(){
		// A duplicate query leaves history unchanged and does not move it to the front.
		if(!ishaveSame()){
			// Keeps at most 10 entries: with 10 stored, the last (oldest) is dropped and the new
			// query goes first, so [a..j] plus k becomes [k, a..i].
			if(cacheAdapter.getArray().size()>=10){
				cacheAdapter.getArray().remove(cacheAdapter.getArray().size()-1);
			}
			ArrayList<String> c_al = new ArrayList<String>();
			c_al.addAll(cacheAdapter.getArray());
			cacheAdapter.getArray().clear();
			cacheAdapter.getArray().add(search_myedit.getText().toString());
			cacheAdapter.getArray().addAll(c_al);
			
			// The whole list is saved to storage after every change, newest first.
			String[] ssl = new String[cacheAdapter.getArray().size()] ;
			String[] ssl1 = cacheAdapter.getArray().toArray(ssl);
			MyLocalStorage.getInstance().setMusicCache(ssl1);
			cacheAdapter.notifyDataSetChanged();
			search_clearcache_tv.setText("清空历史记录");
		}
	}
	
	// 初始化动画
	private void initVisiAnimation() {
		// Fade-in over 1000 ms, played once when the hot/history panel returns.
		animation_alpha_Visi = new AlphaAnimation(0.0f, 1.0f);
		animation_alpha_Visi.setRepeatCount(0);
		animation_alpha_Visi.setDuration(1000);

		animationSet_Visi = new AnimationSet(true);
		animationSet_Visi.addAnimation(animation_alpha_Visi);
	}

	private void initGoneAnimation() {
		// Fade-out over 1000 ms, played once when results replace the panel.
		animation_alpha_Gone = new AlphaAnimation(1.0f, 0.0f);
		animation_alpha_Gone.setRepeatCount(0);
		animation_alpha_Gone.setDuration(1000);

		animationSet_Gone = new AnimationSet(true);
		animationSet_Gone.addAnimation(animation_alpha_Gone);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 with data from the publish screen closes this screen and passes
		// that data to the caller; other results leave the search open.
		if(resultCode==100&&requestCode==99&&data!=null)
		{
			this.setResult(100,data);
			finish();
		}
	}

	@Override
	public void onRefresh() {
		refresh();
	}

}
