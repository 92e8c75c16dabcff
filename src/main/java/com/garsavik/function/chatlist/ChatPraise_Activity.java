/*
 * Shows a paged list from the dianzan_list endpoint through ListviewAdapter_zan. A swipe down
 * reloads page 1, and an idle scroll with the footer in view fetches the next page. page, STATUS
 * and requestId are shared between refresh, load-more and the response callbacks, and only the
 * answer to the newest request changes them or the list. Page 1 replaces the rows and sets the
 * footer from is_next; later pages are appended.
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

public class ChatPraise_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    ImageView iv_left;
    SwipeRefreshLayout refresh_view_zan_comment;
    LayoutInflater lif;
    View footerview;
    ListviewAdapter_zan adapter;
    /**
     * Set to 1 when a request starts and back to 0 when the newest request answers; the scroll
     * listener loads more only at 0, while swipe refresh does not check it.
     */
    int STATUS = 0;
    /**
     * One-based page number. It is raised before each load and lowered if a later page is empty or
     * if any page fails.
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
        setContentView(R.layout.fragment_zan_coment);
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("我收到的赞");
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
        // Added before setAdapter; from then on the footer is only shown or hidden, to mark
        // whether more pages exist.
        listview_zancomment.addFooterView(footerview);
        // Row taps reach a listener with an empty body.
        listview_zancomment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Starts empty; SetItems and AddItems in the callbacks fill it.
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
        // A new id per request: if a load-more for page 2 is out when a refresh sends page 1, the
        // older answer finds a newer requestId and returns without touching the list.
        final int id = ++requestId;
        HttpAPI.request("/api/pers/dianzan_list?p=" + page, null, ZanComment_Data.class, new HttpAPI.Listener<ZanComment_Data>() {

            @Override
            public void onSuccess(ZanComment_Data data, String message) {
                super.onSuccess(data, message);
                if (id != requestId) {
                    return;
                }
                STATUS = 0;
                // 解析接收到的数据
                List<ZanComment_Data.cmtatprs_list> mdata = data.cmtatprs_list;
                ArrayList<ZanComment_Data.cmtatprs_list> al = new ArrayList<ZanComment_Data.cmtatprs_list>();
                al.addAll(mdata);
                // Only the newest answer gets here, so page still equals the page that request
                // fetched.
                if (page == 1) {
                    if (data.is_next.equals("1")) { // 产生了下一页
                        footerview.setVisibility(View.VISIBLE);
                    } else {
                        footerview.setVisibility(View.INVISIBLE);
                    }
                    refresh_view_zan_comment.setRefreshing(false);
                    adapter.SetItems(al);
                } else {
                    // An empty later page lowers page, say 5 to 4, and hides the footer so isShown
                    // turns false and idle scrolls stop calling loadmore.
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
                // Every page rolls back on error, for example 4 back to 3 or 1 back to 0, so the
                // next scroll retries the same page.
                if (page == 1) {
                    refresh_view_zan_comment.setRefreshing(false);
                }
                page--;
                // The footer is shown again after any failure so the end of the list still
                // triggers a retry.
                footerview.setVisibility(View.VISIBLE);
            }

        });

    }

    @Override
    public void onRefresh() {
        refresh();

    }

    /**
     * Declared after the listener but set in initview before the listener is attached.
     */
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
                    // The footer is counted in getCount, so the last visible position reaches
                    // getCount() - 1 only with the footer row on screen.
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
