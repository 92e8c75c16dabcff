/*
 * Shows a paged list from the tag_at_notice_list endpoint, reloading page 1 on a swipe down and
 * fetching the next page when scrolling stops with the footer in view. The fields page, STATUS and
 * requestId are shared by the refresh, load-more and response paths. page names the page to fetch,
 * STATUS blocks load-more while a request is out, and requestId lets only the newest response
 * change anything. Page 1 replaces the adapter's rows and uses is_next to show or hide the footer;
 * later pages append.
 */
package com.garsavik.function.chatlist;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.tools.HttpAPI;

import java.util.ArrayList;
import java.util.List;

public class ChatAtme_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    ImageView iv_left;
    SwipeRefreshLayout refresh_view_sys;
    LayoutInflater lif;
    View footerview;
    ListviewAdapter_sys adapter;
    /**
     * Set to 1 when a request starts and back to 0 only when the newest request answers; only the
     * scroll listener checks it, so a swipe refresh can still start while a load-more is out.
     */
    int STATUS = 0;
    /**
     * One-based page to fetch; refresh sets it to 1, load-more raises it by one, and an empty
     * later page or an error lowers it again.
     */
    int page = 1;
    /** Id of the latest request. Responses to older requests are ignored. */
    int requestId = 0;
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
        setContentView(R.layout.fragment_sys_msg);
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("提到我的");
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
        listview_sys = (ListView) findViewById(R.id.listview_sys);
        // Keeps a second footer from being added if the list already has one.
        if (listview_sys.getFooterViewsCount() <= 0) {
            listview_sys.addFooterView(footerview);
        }
        adapter = new ListviewAdapter_sys(this, null);
        listview_sys.setAdapter(adapter);
        listview_sys.setOnScrollListener(onscrollListener);
    }

    private void initRefresh() {
        refresh_view_sys = (SwipeRefreshLayout) this.findViewById(R.id.refresh_view_sys);
        refresh_view_sys.setColorSchemeResources(R.color.blue_new, R.color.red2, R.color.greentz, R.color.orange2);// 设置顶部圆圈颜色样式
        refresh_view_sys.setOnRefreshListener(this);// 设置刷新监听
    }

    public void refresh() {
        page = 1;// 到第一页
        doscene();
    }

    private void loadmore() {
        page++;
        doscene();

    }

    private void doscene() {
        STATUS = 1;
        // Each request takes a new id. If a refresh starts while, say, the request for page 3 is
        // out, the page-3 answer finds a larger requestId and is dropped.
        final int id = ++requestId;
        HttpAPI.request("/api/pers/tag_at_notice_list?p=" + page, null, Sys_At_Data.class, new HttpAPI.Listener<Sys_At_Data>() {

            @Override
            public void onSuccess(Sys_At_Data data, String message) {
                super.onSuccess(data, message);
                if (id != requestId) {
                    return;
                }
                STATUS = 0;
                // 解析接收到的数据
                List<Sys_At_Data.cmtatprs_list> mdata = data.cmtatprs_list;
                ArrayList<Sys_At_Data.cmtatprs_list> al = new ArrayList<Sys_At_Data.cmtatprs_list>();
                al.addAll(mdata);
                // page here still equals the page this request asked for, since page changes only
                // when a newer request is sent and older answers have already returned above.
                if (page == 1) {
                    // 停止刷新
                    if (data.is_next.equals("1")) { // 产生了下一页
                        footerview.setVisibility(View.VISIBLE);
                    } else {
                        footerview.setVisibility(View.INVISIBLE);
                    }
                    refresh_view_sys.setRefreshing(false);
                    adapter.SetItems(al);
                } else {
                    // An empty later page is taken as past the end: page goes back, for example 3
                    // to 2, and the hidden footer stops further load-more.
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
                if (id != requestId) {
                    return;
                }
                STATUS = 0;
                // A failed page 1 stops the spinner and is rolled back to 0, so the next load-more
                // asks for page 1 again. A failed later page is rolled back, for example 3 back to
                // 2, so the next load-more asks for 3 again.
                if (page == 1) {
                    refresh_view_sys.setRefreshing(false);
                    page = 0;
                } else {
                    page--;

                }
                // The footer is shown after any error so that an idle scroll at the end of the
                // list can retry.
                footerview.setVisibility(View.VISIBLE);

            }

        });
    }

    @Override
    public void onRefresh() {
        refresh();

    }

    private ListView listview_sys;
    AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // getCount includes the footer row, so the last visible position equals
                    // getCount()-1 only when the footer is reached; isShown is false while the
                    // footer is INVISIBLE, which is how the end of the data stops loading.
                    if (listview_sys.getLastVisiblePosition() == listview_sys.getCount()-1 && footerview.isShown()) {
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
