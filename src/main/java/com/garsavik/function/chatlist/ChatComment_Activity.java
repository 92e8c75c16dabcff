/*
 * Shows a paged list from the pinglun_list endpoint, with a swipe down reloading page 1 and an
 * idle scroll at the visible footer fetching the next page into the same ListviewAdapter_zan. page
 * and STATUS are shared by the refresh, load-more and response paths. Answers are matched by the
 * page number they asked for: one whose page no longer equals the current page is ignored. Page 1
 * replaces the rows and uses is_next to show or hide the footer; later pages append.
 */
package com.garsavik.function.chatlist;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.tools.HttpAPI;

import java.util.ArrayList;
import java.util.List;

public class ChatComment_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    ImageView iv_left;
    SwipeRefreshLayout refresh_view_zan_comment;
    LayoutInflater lif;
    View footerview;
    ListviewAdapter_zan adapter;
    /**
     * 1 while a request is out and 0 once a matching answer arrives; only the scroll listener
     * checks it, so a refresh can start during a load-more.
     */
    int STATUS = 0;
    int page = 1;
    View.OnClickListener onclick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    finish();
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_zan_coment);

        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("我收到的评论");
        TextView tv_right = (TextView) this.findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        iv_left = (ImageView) this.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(onclick);

        initRefresh();
        initview();
        doscene();
    }

    private void initview() {
        if (lif == null)
            lif = LayoutInflater.from(this);
        footerview = lif.inflate(R.layout.footerview, null);
        listview_zancomment = (ListView) findViewById(R.id.listview_zancomment);
        // The footer goes in before setAdapter; it is later shown or hidden, not removed, to mark
        // whether more pages can be fetched.
        listview_zancomment.addFooterView(footerview);
        // Row taps are given a listener that does nothing.
        listview_zancomment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Starts with an empty list; rows arrive through SetItems and AddItems in the callbacks.
        adapter = new ListviewAdapter_zan(this, new ArrayList<ZanComment_Data.cmtatprs_list>());
        listview_zancomment.setAdapter(adapter);
        listview_zancomment.setOnScrollListener(onscrollListener);
    }

    private void initRefresh() {
        refresh_view_zan_comment = (SwipeRefreshLayout) this.findViewById(R.id.refresh_view_zan_comment);
        refresh_view_zan_comment.setColorSchemeResources(R.color.blue_new, R.color.red2, R.color.greentz, R.color.orange2);// 设置顶部圆圈颜色样式
        refresh_view_zan_comment.setOnRefreshListener(this);// 设置刷新监听
    }

    private void loadmore() {
        page++;
        doscene();
    }

    public void refresh() {
        page = 1;// 到第一页
        doscene();
    }

    private void doscene() {
        STATUS = 1;
        // Captures the page this request asks for, so the callbacks can tell whether page has
        // moved since.
        final int reqPage = page;
        HttpAPI.request("/api/pers/pinglun_list?p=" + page, null, ZanComment_Data.class, new HttpAPI.Listener<ZanComment_Data>() {

            @Override
            public void onSuccess(ZanComment_Data data, String message) {
                super.onSuccess(data, message);
                // Example: the page-2 request is out when a refresh sets page to 1; the page-2
                // answer finds 2 != 1 and is dropped. Two pending requests for the same page both
                // pass this check.
                if (reqPage != page) {
                    return;
                }
                STATUS = 0;
                // 解析接收到的数据
                List<ZanComment_Data.cmtatprs_list> mdata = data.cmtatprs_list;
                ArrayList<ZanComment_Data.cmtatprs_list> al = new ArrayList<ZanComment_Data.cmtatprs_list>();
                al.addAll(mdata);
                if (page == 1) {
                    if (data.is_next.equals("1")) { // 产生了下一页
                        footerview.setVisibility(View.VISIBLE);
                    } else {
                        footerview.setVisibility(View.INVISIBLE);
                    }
                    refresh_view_zan_comment.setRefreshing(false);
                    adapter.SetItems(al);
                } else {
                    // An empty later page is taken as past the end: page returns, say from 4 to 3,
                    // and the footer is hidden so scrolling stops loading.
                    if (al.size() == 0) {
                        page--;
                        footerview.setVisibility(View.INVISIBLE);
                    }
                    adapter.AddItems(al);
                }

            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (reqPage != page) {
                    return;
                }
                STATUS = 0;
                // On failure, page is decremented, for example 2 back to 1 or 1 back to 0, so
                // the next load-more requests the same page.
                if (page == 1) {
                    refresh_view_zan_comment.setRefreshing(false);
                }
                page--;
                // Showing the footer after a failure lets the next idle scroll at the end retry
                // the page.
                footerview.setVisibility(View.VISIBLE);
            }

        });

    }

    @Override
    public void onRefresh() {
        refresh();

    }

    private ListView listview_zancomment;
    AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // getCount counts the footer row, so this holds only when the footer is the
                    // last visible row and is not INVISIBLE.
                    if (listview_zancomment.getLastVisiblePosition() == listview_zancomment.getCount() - 1 && footerview.isShown()) {
                        // 加载更多功能的代码
                        if (STATUS == 0) {
                            loadmore();
                        }

                    }
                    break;
            }
        }
    };
}
