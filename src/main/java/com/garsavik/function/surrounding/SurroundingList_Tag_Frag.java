/*
 * Shows a pull-to-refresh, paged list of nearby entries, filtered by a sex value and a content
 * type. The inflated root view is cached, so onActivityCreated wires the refresh layout each time
 * but builds the list, footer and adapter and loads page one only once. Every load goes through
 * doLocationScene, which uses stored coordinates or waits for a location callback, then through
 * doScene, which requests one page and either replaces the adapter contents (page 1) or appends to
 * them. The fields page, STATUS and requestSeq are shared by the scroll listener, pull-to-refresh,
 * doMenuRefresh and the response callbacks; STATUS is 1 while a request is in flight, which blocks
 * scroll-triggered loads.
 */
package com.garsavik.function.surrounding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.mooddetail.MoodwallDetail_Surround_Adapter;
import com.garsavik.function.mooddetail.MoodwallDetail_Surround_Data;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.LocationManager;

import java.util.ArrayList;

@SuppressLint({ "ValidFragment", "NewApi" }) public class SurroundingList_Tag_Frag  extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
	ListView surroundlist_list;
	MoodwallDetail_Surround_Adapter madapter;
	public SurroundingListActivity context;
	SwipeRefreshLayout surroundlist_refresh_view;
	View	rootview;
	View footerview;
	LayoutInflater lif;
	public SurroundingList_Tag_Frag(){}
	public SurroundingList_Tag_Frag(SurroundingListActivity context)
	{
		super();
		this.context = context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Replaces whatever the constructor stored with the hosting activity, so an instance made
        // through the no-argument constructor also gets a context; the cast throws if the host is
        // any other activity type.
        context = (SurroundingListActivity)getActivity();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		// The view is inflated only once and returned again on later calls, so list state survives
		// view recreation.
		if(rootview==null)
			rootview = inflater.inflate(R.layout.fragmentlist_tagfrag, null);
		// Kept so initview can inflate the footer row later.
		lif = inflater;
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initrefresh runs on every view creation and must come before initview, because the
		// first-page response started from initview calls setRefreshing on the refresh view.
		initrefresh();
		initview();
	}
	
	private void initview() {
		// The cached rootview keeps its list, footer and adapter when the view is recreated.
		if(footerview!=null)
			return;
		footerview = lif.inflate(R.layout.footerview, null);
		surroundlist_list = (ListView) rootview.findViewById(R.id.surroundlist_list);
		surroundlist_list.setOnItemClickListener(item_click);
		surroundlist_list.setOnScrollListener(onscrollListener);
		// The adapter receives the screen width and this fragment.
		madapter = new MoodwallDetail_Surround_Adapter(context, SurroundingListActivity.screen_width,true,this);
		// The footer is added before setAdapter, which older ListView versions require.
		surroundlist_list.addFooterView(footerview);
		surroundlist_list.setAdapter(madapter);
		doLocationScene();
	}
	
	private void initrefresh() {
		surroundlist_refresh_view = (SwipeRefreshLayout) rootview.findViewById(R.id.surroundlist_refresh_view);
		// 设置下拉进度的主题颜色
		surroundlist_refresh_view.setColorSchemeResources(R.color.blue_new, R.color.red2, R.color.greentz, R.color.orange2);
		surroundlist_refresh_view.setOnRefreshListener(this);
	}
	// These defaults match the menu's "all sexes" and "all types" choices.
	String sex = "2";
	String tag_type = "default";
    // Resetting page to 1 makes the response replace the list rather than append to it; the new
    // request also makes any older in-flight response stale.
    public void doMenuRefresh(String sex,String tag_type){
    	this.sex = sex;
    	this.tag_type = tag_type;
    	page = 1;
    	doLocationScene();
    	
    }
	Intent intent =  null;
	AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				break;
			case SCROLL_STATE_IDLE:
				// The footer is the list's last row, so with 20 items getCount is 21 and the
				// condition holds when position 20 is visible. The footer must be shown (it is
				// hidden once no more pages exist) and no request may be pending. page is advanced
				// before the request; an empty or failed response steps it back.
				if(surroundlist_list.getLastVisiblePosition() == (surroundlist_list.getCount()-1)&&
						footerview.isShown()&&STATUS==0){
					page++;
					doLocationScene();
				}
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	AdapterView.OnItemClickListener item_click = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions at or beyond the item count belong to the footer row, e.g. position 20
			// when there are 20 items, so they are ignored.
			if(position>=madapter.getItems().size())
				return;
			MobclickAgent.onEvent(context, "other_to_detail");
			intent = new Intent(context,MoodWallDetailActivity.class);
            // REORDER_TO_FRONT brings an existing detail activity forward instead of stacking a
            // new one.
            int flag = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
            intent.addFlags(flag);
			Bundle bundle = new Bundle();
			bundle.putSerializable("class_array_count",context.class_array_count);
			bundle.putString("mood_id", madapter.getItems().get(position).mood_id);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	int STATUS = 0;
	int page = 1;
	// Only responses to the most recent request are applied.
	int requestSeq = 0;
	// requestSeq is bumped even when the request waits for a location fix. Without stored
	// coordinates a location listener is registered instead; if locating fails, no request is
	// made.
	private void doLocationScene(){
		requestSeq++;
		if(MyLocalStorage.getInstance().getLatitude()!=null&&!MyLocalStorage.getInstance().getLatitude().equals(""))
			doScene(MyLocalStorage.getInstance().getLatitude(),MyLocalStorage.getInstance().getLongitude());
		else
			LocationManager.getInstance(context).setLocationListener(
					new LocationManager.LocationManagInterface() {
						@Override
						public void onLocationSuccess(String geoLat, String geoLng) {
							doScene(geoLat,geoLng);
						}

						@Override
						public void onLocationFail() {

						}
					});
	}
	private void doScene(String geolat,String geolng) {
		STATUS = 1;
		// Example: a menu refresh made while page 3 is loading raises requestSeq from 3 to 4, so
		// the page-3 reply sees seq 3 and returns without touching the list, page or STATUS.
		final int seq = requestSeq;
		HttpAPI.request("/api/around/info_list?lng="+geolng+"&lat="+geolat+"&sex="+sex+"&type="+tag_type+"&p="+page, null, MoodwallDetail_Surround_Data.class,
				new HttpAPI.Listener<MoodwallDetail_Surround_Data>(){
			@Override
			public void onSuccess(MoodwallDetail_Surround_Data data, String message) {
				super.onSuccess(data, message);
				if(seq!=requestSeq)
					return;
				STATUS = 0;
				// The adapter receives a fresh list, not the response's own list object.
				ArrayList<MoodwallDetail_Surround_Data.tag_list> objects = new ArrayList<MoodwallDetail_Surround_Data.tag_list>();
				objects.addAll(data.tag_list);
				// Only is_next equal to "1" keeps the footer visible. An INVISIBLE footer is not
				// shown, so the scroll listener stops asking for more pages.
				if(page==1){
					if(data.is_next.equals("1"))
						footerview.setVisibility(View.VISIBLE);
					else
						footerview.setVisibility(View.INVISIBLE);
					surroundlist_refresh_view.setRefreshing(false);
					surroundlist_list.smoothScrollToPosition(0);
					madapter.ClearItems();
					madapter.SetItems(objects);
				}else{
					// An empty later page undoes the earlier page++ and hides the footer, so
					// further scrolling makes no more requests.
					if(objects.size()==0){
						page--;
						footerview.setVisibility(View.INVISIBLE);
					}
					madapter.AddItems(objects);
				}
			}

			@Override
			public void onError(int code, String message) {
				super.onError(code, message);
				if(seq!=requestSeq)
					return;
				STATUS = 0;
				// Any error also stops the first-page refresh spinner.
				if(page==1){
					surroundlist_refresh_view.setRefreshing(false);
					page = 0;
				}else{
					page--;
				}
				// The footer stays visible after an error, so the next scroll retries the same
				// page (page 1 after a failed first page).
				footerview.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from the first page, keeping the current sex and type filters.
		page = 1;
		doLocationScene();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
