/*
 * Loads a paged list of users near a location and shows it through SurroundingListPeopleAdapter.
 * doLocationScene picks a stored latitude and longitude or waits for a location fix, then doScene
 * requests one page with the current sex filter. Page 1 comes from the first view setup,
 * pull-to-refresh or doMenuRefresh, and it replaces the list; later pages are requested when the
 * list idles with its footer visible, and they are appended. page, STATUS and requestSeq are
 * shared by the scroll listener and the request callbacks: STATUS blocks overlapping scroll loads,
 * and requestSeq together with the captured page discards stale responses.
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
import android.widget.ListView;

import com.garsavik.function.R;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.LocationManager;

import java.util.ArrayList;

@SuppressLint({"ValidFragment", "NewApi"})
public class SurroundingList_People_Frag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    LayoutInflater lif;
    View rootview;
    ListView surroundlist_list;
    SwipeRefreshLayout surroundlist_refresh_view;
    SurroundingListPeopleAdapter madapter;
    SurroundingListActivity context;
    // Sex filter sent as the sex parameter; it starts at "2" and is replaced by doMenuRefresh.
    String sex = "2";// 性别默认
    Intent intent = null;

    // 1 while a request is outstanding and 0 once its latest response or error is handled; the
    // scroll listener loads more only at 0.
    int STATUS = 0;
    // Incremented by each request; the callbacks compare it with their captured value to drop
    // responses that a newer request has superseded.
    int requestSeq = 0;

    // No-argument constructor for framework re-creation; context is then filled in by onCreate.
    public SurroundingList_People_Frag() {
    }

    public SurroundingList_People_Frag(SurroundingListActivity contexts) {
        context = contexts;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the constructor argument with the actual host, which must be a
        // SurroundingListActivity or the cast fails.
        context = (SurroundingListActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The root view is inflated once and reused when the pager recreates the view. It is
        // detached from any old parent first, because a view can have only one parent.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragmentlist_tagfrag, null);
        }
        lif = inflater;
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initrefresh must come before initview: initview starts the first load, and that load's
        // callbacks use the refresh layout.
        initrefresh();
        initview();
    }

    // Called with the menu's result: stores the new filter and reloads from page 1, which replaces
    // the list.
    public void doMenuRefresh(String sex) {
        this.sex = sex;
        page = 1;
        doLocationScene();
    }

    View footerview;

    private void initview() {
        // The cached rootview keeps its list, footer and adapter when the view is recreated.
        if (footerview != null) {
            return;
        }
        footerview = lif.inflate(R.layout.footerview, null);
        surroundlist_list = (ListView) rootview.findViewById(R.id.surroundlist_list);

        surroundlist_list.setOnScrollListener(onscrollListener);
        madapter = new SurroundingListPeopleAdapter(context, this);
        // The footer is added before setAdapter, which older ListView versions require; its
        // visibility also serves as the more-pages flag.
        surroundlist_list.addFooterView(footerview);
        surroundlist_list.setAdapter(madapter);
        doLocationScene();
    }

    private void initrefresh() {
        surroundlist_refresh_view = (SwipeRefreshLayout) rootview.findViewById(R.id.surroundlist_refresh_view);
        surroundlist_refresh_view.setColorSchemeResources(R.color.blue_new, R.color.red2, R.color.greentz,
                R.color.orange2);
        surroundlist_refresh_view.setOnRefreshListener(this);
    }

    private void doLocationScene() {
        // A stored, non-empty latitude is used together with the stored longitude. Otherwise the
        // request waits for a location fix, and if that fails no request is made.
        if (MyLocalStorage.getInstance().getLatitude() != null
                && !MyLocalStorage.getInstance().getLatitude().equals("")) {
            doScene(MyLocalStorage.getInstance().getLatitude(), MyLocalStorage.getInstance().getLongitude());
        } else {
            LocationManager.getInstance(context)
                    .setLocationListener(new LocationManager.LocationManagInterface() {
                        @Override
                        public void onLocationSuccess(String geoLat, String geoLng) {
                            doScene(geoLat, geoLng);
                        }

                        @Override
                        public void onLocationFail() {

                        }
                    });
        }
    }

    // 1-based page last requested; it is advanced before a load and stepped back when a later page
    // is empty or fails.
    int page = 1;

    AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {
            switch (arg1) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 判断滚动到底部
                    if (surroundlist_list.getLastVisiblePosition() == surroundlist_list.getCount() - 1) {
                        if (footerview.isShown() && STATUS == 0) {
                            page++;
                            doLocationScene();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

        }
    };

    private void doScene(String lat, String lan) {
        STATUS = 1;
        // seq and reqPage are captured so the callbacks can ignore this response if another
        // request started or the page changed in the meantime, such as a refresh during a page 3
        // load.
        final int seq = ++requestSeq;
        final int reqPage = page;
        // The query sends lng, lat, sex and p, each concatenated as a string.
        HttpAPI.request("/api/around/user_list?lng=" + lan + "&lat=" + lat + "&sex=" + sex + "&p=" + page, null,
                SurroundingListPeople_Data.class, new HttpAPI.Listener<SurroundingListPeople_Data>() {

                    @Override
                    public void onSuccess(SurroundingListPeople_Data data, String message) {
                        super.onSuccess(data, message);
                        if (seq != requestSeq || reqPage != page) {
                            return;
                        }
                        STATUS = 0;
                        ArrayList<SurroundingListPeople_Data.user_list> objects = new ArrayList<SurroundingListPeople_Data.user_list>();

                        objects.addAll(data.user_list);

                        // Only page 1 reads is_next: it sets the footer, stops the refresh
                        // spinner, scrolls to the top and replaces the list. Later pages stop
                        // paging only when they come back empty.
                        if (page == 1) {
                            if (data.is_next.equals("1")) {
                                footerview.setVisibility(View.VISIBLE);
                            } else {
                                footerview.setVisibility(View.INVISIBLE);
                            }
                            surroundlist_refresh_view.setRefreshing(false);
                            surroundlist_list.smoothScrollToPosition(0);
                            madapter.setItems(objects);
                        } else {
                            // An empty later page steps page back, for example from 4 to 3, and
                            // hides the footer so scrolling no longer loads.
                            if (objects.size() == 0) {
                                page--;
                                footerview.setVisibility(View.INVISIBLE);
                            }
                            madapter.addItems(objects);
                        }

                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        if (seq != requestSeq || reqPage != page) {
                            return;
                        }
                        // Clearing STATUS lets the scroll listener load again.
                        STATUS = 0;
                        if (page == 1) {
                            surroundlist_refresh_view.setRefreshing(false);
                            page = 0;
                        } else {
                            page--;
                        }
                        // The footer stays visible after an error, so scrolling to the bottom
                        // again retries the same page (page 1 after a failed first page).
                        footerview.setVisibility(View.VISIBLE);
                    }

                });
    }

    @Override
    public void onRefresh() {
        page = 1;
        doLocationScene();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
