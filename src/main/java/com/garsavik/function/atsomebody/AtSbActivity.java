/*
 * Lets the user tick people from a paged list fetched from the friend endpoint, then returns the
 * chosen ids to the caller. The starting intent supplies the user id and a list of already chosen
 * ids, and rows whose id is in that list load ticked. Pull-to-refresh reloads page 1, and stopping
 * at the bottom while the footer shows fetches the next page. STATUS blocks a second scroll load
 * while one is pending, and request_seq drops replies from any request except the newest. Confirm
 * sends back the merged id list under "uid_al"; cancel sends the same result code with no data.
 */
package com.garsavik.function.atsomebody;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.attention.Attention_Data;
import com.garsavik.function.attention.Attention_Data.meattent_list;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import java.util.ArrayList;

//选择@提醒的人的activity
public class AtSbActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    ImageView iv_left;
    TextView tv_title;
    TextView tv_right;
    TextView atsb_sure;
    /**
     * Sent as the uid query parameter on every page request.
     */
    String uid = "";
    View footerview;
    SwipeRefreshLayout atsb_refresh_view;
    ListView atsb_list;
    Intent mintent = null;
    Attention_Adapter madapter;
    /**
     * One-based page number sent as the p parameter; the scroll listener raises it before a load
     * and the reply handlers lower it again when a page is empty or fails.
     */
    int page = 1;
    LayoutInflater lif;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atsb);
        lif = LayoutInflater.from(this);
        mintent = this.getIntent();
        uid = mintent.getStringExtra("uid");
        // Ids chosen before this screen opened; confirm merges this list with the ticks on the
        // loaded rows.
        uid_al = mintent.getStringArrayListExtra("uid_al");
        init_baseactivity_view();
        initview();
        doscene();
    }

    private void initview() {
        // Its visibility is the only flag saying whether more pages may exist: the scroll listener
        // loads only while it is shown.
        footerview = lif.inflate(R.layout.footerview, null);

        //title
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择@的人");
        //取消
        tv_right = (TextView)findViewById(R.id.tv_right);
        tv_right.setText("取消");
        tv_right.setOnClickListener(onclick);
        //确定
        atsb_sure = (TextView)findViewById(R.id.atsb_sure);
        atsb_sure.setOnClickListener(onclick);
        //内容
        atsb_list = (ListView) findViewById(R.id.atsb_list);
        ArrayList<meattent_list> al = new ArrayList<>();
        madapter = new Attention_Adapter(this, al);
        // The footer is added before setAdapter because older platform versions reject a footer
        // added after an adapter is set.
        atsb_list.addFooterView(footerview);
        atsb_list.setAdapter(madapter);
        atsb_list.setOnScrollListener(onscrollListener);
        atsb_refresh_view = (SwipeRefreshLayout) findViewById(R.id.atsb_refresh_view);
        atsb_refresh_view.setColorSchemeResources(R.color.blue_new, R.color.red2,
                R.color.greentz, R.color.orange2);
        atsb_refresh_view.setOnRefreshListener(this);




    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_right://关闭
                    // Cancel uses the same result code as confirm; the caller can tell them apart
                    // only by the null data.
                    setResult(RESULTCODE, null);
                    finish();
                    break;
                case R.id.atsb_sure:
                    // Rebuilt from loaded rows, keeping preselected ids whose rows have not been
                    // loaded yet.
                    ArrayList<String> kept = new ArrayList<String>(uid_al);
                    // Example: uid_al [a, b, c] with loaded rows a ticked, c unticked and d
                    // ticked; removal leaves [b], and the next loop adds a and d, giving [b, a,
                    // d]. Each remove call drops only one matching entry.
                    for( int i=0; i<madapter.getItems().size();i++){
                        kept.remove(madapter.getItems().get(i).user_id);
                    }
                    uid_al = kept;
                    // Ticked rows are added back in list order, so the unloaded ids come first in
                    // the result.
                    for( int i=0; i<madapter.getItems().size();i++){
                        if(madapter.getItems().get(i).ischeck){
                            uid_al.add(madapter.getItems().get(i).user_id);
                        }
                    }
                    Intent data = new Intent();
                    data.putStringArrayListExtra("uid_al", uid_al);
                    setResult(RESULTCODE, data);
                    finish();
                    break;

            }
        }
    };

    private ArrayList<String> uid_al;
    ArrayList<meattent_list> al;
    /**
     * 1 while a request is pending, 0 otherwise; the scroll listener checks it so stopping at the
     * bottom twice cannot fetch the same page twice.
     */
    int STATUS = 0;
    /** Numbers each request; a reply to any but the latest is ignored. */
    int request_seq = 0;
    final int RESULTCODE = 106;
    private void doscene() {
        STATUS = 1;
        // Each call takes a new number; a reply compares it with the field. Example: a scroll load
        // for page 3 gets seq 5, a refresh then gets 6, and the late page 3 reply sees 5 != 6 and
        // is dropped before it can append rows.
        final int seq = ++request_seq;
        HttpAPI.request("/api/friend/meattent_list?uid=" + uid + "&p=" + page, null, Attention_Data.class, new HttpAPI.Listener<Attention_Data>() {
            @Override
            public void onSuccess(Attention_Data data, String message) {
                super.onSuccess(data, message);
                if (seq != request_seq) {
                    return;
                }
                STATUS = 0;
                // A fresh list is built from the reply so the adapter's existing rows are not
                // changed before setItems or addItems runs.
                al = new ArrayList<meattent_list>();
                al.addAll(data.meattent_list);


                //判断将要@的人里是否有已经@过的人
                for (int i = 0; i < al.size(); i++) {
                    for (int j = 0; j < uid_al.size(); j++) {
                        if(uid_al.get(j).equals(al.get(i).user_id)){
                            al.get(i).ischeck = true;
                            break;
                        }else{
                            al.get(i).ischeck = false;
                        }
                    }
                }
                // Page 1 replaces the list and reads is_next to decide paging. setItems also takes
                // an empty list, so an empty refresh clears the old rows and shows the toast.
                if(page==1){
                    // Only page 1 reads is_next; is_next "1" shows the footer so that stopping at
                    // the bottom loads page 2.
                    if (data.is_next.equals("1")) {
                        footerview.setVisibility(View.VISIBLE);
                    } else {
                        footerview.setVisibility(View.INVISIBLE);
                    }
                    madapter.setItems(al);
                    if(al.size()==0){
                        Toast.makeText(AtSbActivity.this, "您还没有关注过朋友", Toast.LENGTH_SHORT).show();
                    }
                    atsb_refresh_view.setRefreshing(false);
                }else{
                    // An empty later page means the end was reached: page goes back to the last
                    // page that had rows, and hiding the footer stops further loads.
                    if (al.size() == 0) {
                        page--;
                        footerview.setVisibility(View.INVISIBLE);
                    }
                    madapter.addItems(al);
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (seq != request_seq) {
                    return;
                }
                STATUS = 0;
                if(page==1){
                    atsb_refresh_view.setRefreshing(false);
                    page = 0;
                }else{
                    // Undo the increment so the retry asks for the same page; the footer is shown
                    // again so reaching the bottom retries. A failed page 1 goes back to 0 the same
                    // way.
                    page--;
                }
                // Showing the footer after any error lets the next stop at the bottom retry the
                // request.
                footerview.setVisibility(View.VISIBLE);

            }
        });
    }
    @Override
    public void onRefresh() {//下拉刷新
        // Resetting to page 1 makes the reply replace the rows instead of appending; doscene is
        // called even if a scroll load is pending, and request_seq then drops that older reply.
        page = 1;
        doscene();
    }
    AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                    // 判断滚动到底部
                    if (atsb_list.getLastVisiblePosition() == (atsb_list.getCount() - 1)) {
                        // isShown is false while the footer is INVISIBLE, so after the last page
                        // or an empty page no more requests go out.
                        if (footerview.isShown() && STATUS == 0) {
                            page++;
                            doscene();
                        }
                    }
                    atsb_list.getFirstVisiblePosition();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


        }
    };

    /**
     * Holds the rows shown in the list; its list is the one confirm reads, and the ischeck flags
     * on its items are the only record of which rows are ticked.
     */
    private class Attention_Adapter extends BaseAdapter {
        private ArrayList<meattent_list> al;
        private LayoutInflater inflater;

        public Attention_Adapter(Context context, ArrayList<meattent_list> objects) {
            al = objects;
            inflater = LayoutInflater.from(context);
        }


        /**
         * The adapter takes the given list itself as its store, so later addItems calls grow that
         * same list.
         */
        public void setItems(ArrayList<meattent_list> objects) {
            if (objects == null) {
                return;
            }
            al = objects;

            notifyDataSetChanged();
        }

        /**
         * An empty page is ignored, which leaves the displayed rows unchanged.
         */
        public void addItems(ArrayList<meattent_list> objects) {
            if (objects == null || objects.size() == 0) {
                return;
            }
            al.addAll(objects);

            notifyDataSetChanged();
        }

        public ArrayList<meattent_list> getItems() {
            return al;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int index = position;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.atsb_listitem, parent, false);
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.attention_list_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.attention_nickname);
                holder.attention_line = convertView.findViewById(R.id.attention_line);
                holder.atcb_checkBox = (CheckBox) convertView.findViewById(R.id.atcb_checkBox);
                holder.atsb_item_rela = (RelativeLayout) convertView.findViewById(R.id.atsb_item_rela);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == al.size() - 1) {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, 0, 0, 0);
            }
            // The listener is replaced before setChecked runs because a reused row view still
            // carries the previous row's listener; set the other way round, setChecked would write
            // this row's state into the old row's item.
            holder.atcb_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        al.get(index).ischeck = true;
                    } else {
                        al.get(index).ischeck = false;
                    }
                }
            });

            //按记录的选中状态设置checkbox
            if (al.get(position).ischeck) {
                holder.atcb_checkBox.setChecked(true);
            } else {
                holder.atcb_checkBox.setChecked(false);
            }

            final meattent_list conversation = al.get(position);

            holder.name.setText(conversation.nickname);
            ImageLoader.getInstance().displayImage("http://images.example/" + conversation.user_img, holder.avatar,
                    ImageManager.getInstance().GetNullDisplayImageOptions());

            // A new click handler is made for each bind so it holds this row's position and the
            // checkbox in the view now showing that row.
            holder.atsb_item_rela.setOnClickListener(new rela_click(position, holder.atcb_checkBox));


            return convertView;
        }

        private class ViewHolder {
            CircleImageView avatar;
            TextView name;
            View attention_line;
            CheckBox atcb_checkBox;
            RelativeLayout atsb_item_rela;
        }
        //点击整行的点击事件
        private class rela_click implements View.OnClickListener{
            int position;
            CheckBox checkbox;
            public rela_click(int position,CheckBox cb){
                this.position = position;
                this.checkbox = cb;
            }

            @Override
            public void onClick(View v) {
                // Toggling the checkbox also fires the row's change listener, which writes the
                // same flag, so the item's flag and the checkbox stay in step either way.
                if(checkbox.isChecked()){
                    checkbox.setChecked(false);
                    al.get(position).ischeck =false;
                }else{
                    checkbox.setChecked(true);
                    al.get(position).ischeck =true;
                }
            }
        }
    }

}
