/*
 * Loads another user's moods from the friend-center endpoint one page at a time and shows them in
 * a swipe-to-refresh list. Pulling down resets to page 1 and replaces the rows. Scrolling to the
 * bottom while the footer is visible requests the next page and appends it. The fields page,
 * STATUS and request_seq are shared between the request callbacks and the scroll listener: STATUS
 * blocks a second scroll-triggered load, and request_seq makes replies to superseded requests do
 * nothing.
 */
package com.garsavik.function.otherUserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.tools.HttpAPI;

import java.util.ArrayList;

public class OtherUserMoodlistActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
   String user_id,nickname;
   OtherUserInfo_Data mdata;
   OtherUser_GridAdapter madapter_grid;
   Intent intent;
   View footerview;
   LayoutInflater lif;
   /**
    * STATUS is 1 while a request is pending and 0 otherwise. page is the 1-based page number put
    * in the query; it is stepped back after an error or an empty page.
    */
   int STATUS=0,page=1;
   /** Numbers each request; a reply to any but the latest is ignored. */
   int request_seq=0;
   ImageView iv_left_otherusermoodlist;
   TextView tv_title_otherusermoodlist;
   SwipeRefreshLayout otherusermoodlist_refresh_view;
   ListView otherusermoodlist_list;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_otherusermoodlist);
	lif=LayoutInflater.from(this);
	// Both extras are read before initview, because initview puts nickname in the title. user_id
	// goes into the request URL.
	user_id=getIntent().getStringExtra("user_id");
	nickname=getIntent().getStringExtra("nickname");
	initview();
	doscene();
	
}

private void initview() {
	footerview=lif.inflate(R.layout.footerview, null);
	
	iv_left_otherusermoodlist=(ImageView) findViewById(R.id.iv_left_otherusermoodlist);
	iv_left_otherusermoodlist.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	tv_title_otherusermoodlist=(TextView) findViewById(R.id.tv_title_otherusermoodlist);
	tv_title_otherusermoodlist.setText(nickname);
	otherusermoodlist_refresh_view=(SwipeRefreshLayout) findViewById(R.id.otherusermoodlist_refresh_view);

	otherusermoodlist_refresh_view.setColorSchemeResources(R.color.blue_new,R.color.red2,R.color.greentz,R.color.orange2);
	otherusermoodlist_refresh_view.setOnRefreshListener(this);
	
	otherusermoodlist_list=(ListView) findViewById(R.id.otherusermoodlist_list);
	// The footer is added before setAdapter, which older ListView versions require. Its visibility
	// decides whether a scroll to the bottom loads more.
	otherusermoodlist_list.addFooterView(footerview);
	otherusermoodlist_list.setOnScrollListener(onscrollListener);
	
	madapter_grid=new OtherUser_GridAdapter(this);
	otherusermoodlist_list.setAdapter(madapter_grid);
}


private void doscene(){
	STATUS=1;
	// A pull-to-refresh during a page load raises request_seq again, so the older reply fails the
	// check below and changes nothing.
	final int seq=++request_seq;
	HttpAPI.request("/api/friend/center?fid="+user_id+"&p="+page, null,
			OtherUserInfo_Data.class,
			new HttpAPI.Listener<OtherUserInfo_Data>() {

				@Override
				public void onSuccess(OtherUserInfo_Data data, String flag) {
					super.onSuccess(data, flag);
					if(seq!=request_seq){
						return;
					}
					STATUS=0;
					mdata=data;
					ArrayList<OtherUserInfo_Data.mood_list> al=new ArrayList();
					al.addAll(data.mood_list);
					// one placeholder row per group of three moods
					ArrayList<OtherUserInfo_Data.mood_list>small_al=new ArrayList();
					int small_size;
					// This is a round-up of size divided by three. For example, 7 moods give 7/3=2
					// plus one for the remainder, so 3 rows; 6 moods give exactly 2.
					if(al.size()%3==0){
						small_size=al.size()/3;
					}
					else{
						small_size=al.size()/3+1;
					}
					for(int i=0;i<small_size;i++){
						OtherUserInfo_Data.mood_list mdata=new OtherUserInfo_Data.mood_list();
						small_al.add(mdata);
					}
					
					// The first page replaces the adapter contents and sets the footer from
					// is_next. Later pages are appended instead.
					if(page==1){
						if(data.is_next.equals("1")){
							footerview.setVisibility(View.VISIBLE);
						}else{
							footerview.setVisibility(View.INVISIBLE);
						}
						otherusermoodlist_refresh_view.setRefreshing(false);
						madapter_grid.SetItems(al,small_al);
					}else{
						// On an empty later page, page moves back to the last page that had data.
						// Hiding the footer stops further scroll loads until a refresh.
						if(al.size()==0){
							page--;
							footerview.setVisibility(View.INVISIBLE);
						}
						madapter_grid.AddItems(al,small_al);
					}
						
				}

				@Override
				public void onError(int code, String flag) {
					super.onError(code, flag);
					if(seq!=request_seq){
						return;
					}
					STATUS=0;
					if(page==1){
						otherusermoodlist_refresh_view.setRefreshing(false);
						// The next scroll to the bottom steps this back to page 1 and retries it.
						page=0;
					}else {
						page--;	
					}
					// Showing the footer lets the next scroll to the bottom retry, since the
					// page++ there undoes the decrement.
					footerview.setVisibility(View.VISIBLE);
				}

			});
	
}


AdapterView.OnItemClickListener itemclick=new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       MobclickAgent.onEvent(OtherUserMoodlistActivity.this, "other_to_detail");		
   	intent=new Intent(OtherUserMoodlistActivity.this,MoodWallDetailActivity.class);
		intent.putExtra("mood_id",madapter_grid.getItems().get(position).mood_id);
		startActivity(intent);
		
	}
};


AbsListView.OnScrollListener onscrollListener=new AbsListView.OnScrollListener() {
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// getCount includes the footer, so this fires only when the footer row is the last visible
		// item, it is on screen, and no request is pending.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 最后一个item，如果footerview显示，则加载下一页
			if (otherusermoodlist_list.getLastVisiblePosition() == (otherusermoodlist_list
					.getCount() - 1)
					&& footerview.isShown() && STATUS==0) {
				page++;
				doscene();

			}
			if (otherusermoodlist_list.getFirstVisiblePosition() == 0) {
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	
};

@Override
public void onRefresh() {
	// Resetting page while a scroll load is pending still works, because doscene raises
	// request_seq and the pending reply is discarded.
	page = 1;
	doscene();
}


}
