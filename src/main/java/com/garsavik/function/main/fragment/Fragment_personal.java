/*
 * Shows the personal page of the main screen: for a logged-in user it fills nickname, signature,
 * avatar and three counts, and for anyone else it hides those and shows a login prompt. The layout
 * is inflated once into rootview. onActivityCreated then binds views and attaches one shared click
 * listener, and each onResume redraws the user section through initUserImage and asks the host
 * activity to refresh unread counts. Clicks lead to other screens, most of them only after
 * isLogining passes and otherwise to the login screen. Logout goes through a confirmation dialog,
 * a progress dialog held in a field, and a server request whose result decides whether local user
 * data is cleared. A nested expandable-list adapter serves four fixed groups of names with pinned
 * group headers.
 */
package com.garsavik.function.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.pulltorefresh.PullToRefreshLayout;
import com.tz.pulltorefresh.TzRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.garsavik.base.Base_Data;
import com.garsavik.base.CustomDialog;
import com.garsavik.base.CustomProgressDialog;
import com.garsavik.function.R;
import com.garsavik.function.aboutUs.AboutUsActivity;
import com.garsavik.function.attention.AttentionActivity;
import com.garsavik.function.chatlist.ChatList_Activity;
import com.garsavik.function.feedback.FeedbackActivity;
import com.garsavik.function.login.LoginActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.myfav.MyFavActivity;
import com.garsavik.function.mymoodlist.MymoodlistActivity;
import com.garsavik.function.myset.MySetActivity;
import com.garsavik.function.systemset.SystemSetActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;
import com.garsavik.tools.model.IphoneTreeView;

import java.util.HashMap;

/**
 * Lint's ValidFragment check is silenced because of the one-argument constructor. When the
 * framework recreates this fragment it calls the no-argument one, and parrent then comes only from
 * onCreate.
 */
@SuppressLint("ValidFragment")
public class Fragment_personal extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept across onCreateView calls, so every view field bound in initview points into this one
     * tree.
     */
    View rootview;
    /**
     * Host activity, used as the context for intents, dialogs and toasts and for
     * main_refresh_MsgNumber. It must be a Main_activity, or the cast in onCreate throws
     * ClassCastException.
     */
    Main_activity parrent;

    // 点击模块
    TextView tv_frag_preson_mychat, personal_mynote;
    /**
     * Menu rows found in init; all share the onclick listener, which tells them apart by view id.
     */
    RelativeLayout rela_frag_preson_mychat, rela_frag_preson_set, rela_frag_preson_exit, rela_frag_preson_mypublish,
            rela_frag_preson_feedback, rela_frag_preson_about, rela_frag_preson_mypraised;
    ImageView personal_left_icon02;

    // 本人发布的说说
    TextView tv_my_mood, tv_my_care, tv_care_me;
    /**
     * linear_my_mood, linear_my_care and linear_care_me frame the three counts, and tapping one
     * opens the matching list.
     */
    LinearLayout linear_my_mood, linear_my_care, linear_care_me, linear_myset;

    Animation animation;
    TextView tv_title, tv_login;
    PullToRefreshListView askbar_listview;

    ListView listview;

    CircleImageView personal_userimage;
    TextView unread_msg_nm_personal;
    /**
     * Pull area whose pull and load-more actions only refresh unread counts; its callbacks are
     * wired in initview.
     */
    PullToRefreshLayout personal_refresh_view;

    /**
     * Row holding the three counts; it is shown only while logged in and hidden by the logged-out
     * branch of initUserImage.
     */
    LinearLayout linear_mycontent_attention;
    RadioGroup radiogroup_personal;
    RadioButton rbutton_moode, rbutton_Channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parrent = (Main_activity) getActivity();
    }

    /**
     * Used by the framework on recreation; it leaves parrent null until onCreate fills it.
     */
    public Fragment_personal() {
    }

    public Fragment_personal(Main_activity this_root) {
        parrent = this_root;
    }

    /**
     * Returns the cached rootview on later calls, detaching it from any old parent first.
     * Inflating with a null root means the layout root's own layout attributes are not turned into
     * layout params at this point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_personal, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }


    /**
     * Redraws the user section on every return to this page, so a login or profile edit done in
     * another activity shows up. initUserImage also starts the user-center request when logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause; the two calls bracket the time this page is in the
        // foreground.
        MobclickAgent.onPageStart("Fragment_personal"); // 统计页面
        initUserImage();
        parrent.main_refresh_MsgNumber();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fragment_personal");
    }

    /**
     * Binds views and listeners once the activity exists. It comes before onResume, so
     * initUserImage finds the views already bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initview();
        init_num();
    }

    /**
     * Shared by the click branches and goLogin. Each assigns a new Intent just before starting it,
     * so no earlier value is reused.
     */
    Intent intent = null;
    /**
     * One listener for all rows, switching on the clicked view id. The settings and about rows
     * open without a login check, and every other handled id either opens its screen or, when
     * logged out, calls goLogin.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Avatar and signature both lead to the profile settings screen.
                case R.id.personal_userimage:
                case R.id.personal_mynote:
                    if (isLogining()) {
                        intent = new Intent(getActivity(), MySetActivity.class);
                        startActivity(intent);
                    } else
                        goLogin();
                    break;
                case R.id.linear_my_mood:
                case R.id.rela_frag_preson_mypublish:
                    if (isLogining()) {
                        intent = new Intent(parrent, MymoodlistActivity.class);
                        parrent.startActivity(intent);
                    } else
                        goLogin();
                    break;
                // Both count lists use AttentionActivity with the stored user id; only mtype
                // differs, meattent_list here and attentme_list for linear_care_me.
                case R.id.linear_my_care:
                    if (isLogining()) {
                        intent = new Intent(parrent, AttentionActivity.class);
                        intent.putExtra("mtype", "meattent_list");
                        intent.putExtra("uid", MyLocalStorage.getInstance().getUserid());
                        parrent.startActivity(intent);
                    } else
                        goLogin();
                    break;
                case R.id.linear_care_me:
                    if (isLogining()) {
                        intent = new Intent(parrent, AttentionActivity.class);
                        intent.putExtra("mtype", "attentme_list");
                        intent.putExtra("uid", MyLocalStorage.getInstance().getUserid());
                        parrent.startActivity(intent);
                    } else
                        goLogin();
                    break;
                // tv_login is visible only in the logged-out state set by initUserImage, so a tap
                // normally reaches goLogin.
                case R.id.tv_login:
                    if (isLogining())
                        already_login();
                    else
                        goLogin();
                    break;
                case R.id.rela_frag_preson_mychat:
                    // Needs both the app login and a live chat SDK session. With the app logged in
                    // but the chat session gone, a toast is shown, the stored user info is
                    // overwritten with nine empty strings, and the chat list is not opened.
                    if (isLogining()) {
                        if (!EMChat.getInstance().isLoggedIn()) {
                            Toast.makeText(parrent, "服务器通讯中断,请重新登录0!", Toast.LENGTH_SHORT).show();
                            MyLocalStorage.getInstance().SetInfo("", "", "", "", "", "", "", "", "");
                            if (EMChat.getInstance().isLoggedIn())
                                EMChatManager.getInstance().logout();
                            // Leaves the switch so the chat list below is skipped.
                            break;
                        }
                        intent = new Intent(parrent, ChatList_Activity.class);
                        // Passes the current unread count held in Main_activity.msg_num.
                        intent.putExtra("chat_num", Main_activity.msg_num);
                        parrent.startActivity(intent);
                    } else
                        goLogin();
                    break;
                case R.id.rela_frag_preson_mypraised:
                    if (isLogining()) {
                        intent = new Intent(parrent, MyFavActivity.class);
                        parrent.startActivity(intent);
                    } else
                        goLogin();
                    break;
                case R.id.rela_frag_preson_set:
                    intent = new Intent(getActivity(), SystemSetActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.rela_frag_preson_feedback:
                    if (isLogining()) {
                        intent = new Intent(parrent, FeedbackActivity.class);
                        parrent.startActivity(intent);
                    } else
                        goLogin();
                    break;
                case R.id.rela_frag_preson_about:
                    intent = new Intent(parrent, AboutUsActivity.class);
                    parrent.startActivity(intent);
                    break;
                case R.id.rela_frag_preson_exit:
                    // Nothing is sent until the dialog is answered: the positive button only
                    // dismisses it, while the negative button dismisses it and then calls
                    // do_logout.
                    if (isLogining()) {
                        CustomDialog.Builder customBuilder = new CustomDialog.Builder(parrent);
                        customBuilder.setTitle("提示");
                        customBuilder.setMessage("是否退出账号").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                do_logout();
                            }
                        });
                        customBuilder.create().show();
                    } else {
                        goLogin();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This fetches the user's counts and signature. The values are shown exactly as received. The
     * signature is also cached locally so that initUserImage can show it before the next request
     * returns. It is called only from initUserImage, for a logged-in user.
     */
    private void doscene() {
        // Posts with no parameters and parses the reply into Personal_Data. Only onSuccess is
        // overridden, so on failure the views keep the cached signature and the counts last shown.
        HttpAPI.request("/api/user/center", null, Personal_Data.class, new HttpAPI.Listener<Personal_Data>() {
            public void onSuccess(Personal_Data result, String msg) {
                super.onSuccess(result, msg);

                personal_mynote.setText(result.signature);
                // The counts are Strings, so setText(CharSequence) shows them as text; if these
                // fields became ints, setText(int) would treat them as string resource ids.
                tv_my_mood.setText(result.content_count);
                tv_my_care.setText(result.meattent_num);
                tv_care_me.setText(result.attentme_num);
                MyLocalStorage.getInstance().setSignature(result.signature);
            }
        });
    }

    public void init_num() {
    }

    /**
     * Must run after onCreateView because every lookup goes through rootview. It binds the header
     * views, hooks the shared click listener and the pull-to-refresh callbacks, then calls init
     * for the menu rows.
     */
    private void initview() {
        personal_left_icon02 = (ImageView) rootview.findViewById(R.id.personal_left_icon02);
        tv_frag_preson_mychat = (TextView) rootview.findViewById(R.id.tv_frag_preson_mychat);

        personal_mynote = (TextView) rootview.findViewById(R.id.personal_mynote);
        personal_mynote.setOnClickListener(onclick);
        // 显示未登录
        tv_login = (TextView) rootview.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(onclick);

        linear_mycontent_attention = (LinearLayout) rootview.findViewById(R.id.linear_mycontent_attention);
        tv_my_mood = (TextView) rootview.findViewById(R.id.tv_my_mood);
        tv_my_care = (TextView) rootview.findViewById(R.id.tv_my_care);
        tv_care_me = (TextView) rootview.findViewById(R.id.tv_care_me);
        // 菜单
        linear_my_mood = (LinearLayout) rootview.findViewById(R.id.linear_my_mood);
        linear_my_mood.setOnClickListener(onclick);
        linear_my_care = (LinearLayout) rootview.findViewById(R.id.linear_my_care);
        linear_my_care.setOnClickListener(onclick);
        linear_care_me = (LinearLayout) rootview.findViewById(R.id.linear_care_me);
        linear_care_me.setOnClickListener(onclick);
        linear_myset = (LinearLayout) rootview.findViewById(R.id.linear_myset);
        linear_myset.setOnClickListener(onclick);

        unread_msg_nm_personal = (TextView) rootview.findViewById(R.id.unread_msg_nm_personal);

        tv_title = (TextView) rootview.findViewById(R.id.tv_title);

        // 动画效果
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_pie_rotate);

        personal_userimage = (CircleImageView) rootview.findViewById(R.id.personal_userimage);

        radiogroup_personal = (RadioGroup) rootview.findViewById(R.id.radiogroup_personal);
        rbutton_moode = (RadioButton) rootview.findViewById(R.id.rbutton_moode);
        rbutton_Channel = (RadioButton) rootview.findViewById(R.id.rbutton_Channel);
        personal_userimage.setOnClickListener(onclick);

        radiogroup_personal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == rbutton_moode.getId()) {
                } else if (checkedId == rbutton_Channel.getId()) {
                }
            }
        });

        personal_refresh_view = (PullToRefreshLayout) rootview.findViewById(R.id.personal_refresh_view);
        // Both pull directions only ask the host to refresh unread counts and then finish at once.
        // The profile and counts are not reloaded here, only in onResume.
        personal_refresh_view.setOnRefreshListener(new TzRefreshListener() {
            @Override
            public void OnRefresh_Start() {
                super.OnRefresh_Start();
                parrent.main_refresh_MsgNumber();
                personal_refresh_view.refreshFinish(0);
            }

            @Override
            public void OnLoadMore_Start() {
                super.OnLoadMore_Start();
                parrent.main_refresh_MsgNumber();
                personal_refresh_view.loadmoreFinish(0);
            }
        });

        init();

    }

    /**
     * Binds the seven menu rows and gives each the shared onclick listener, which the field
     * initializer has already built by this point.
     */
    private void init() {
        // 各个选项
        rela_frag_preson_mychat = (RelativeLayout) rootview.findViewById(R.id.rela_frag_preson_mychat);
        rela_frag_preson_mychat.setOnClickListener(onclick);
        rela_frag_preson_set = (RelativeLayout) rootview.findViewById(R.id.rela_frag_preson_set);
        rela_frag_preson_set.setOnClickListener(onclick);
        rela_frag_preson_exit = (RelativeLayout) rootview.findViewById(R.id.rela_frag_preson_exit);
        rela_frag_preson_exit.setOnClickListener(onclick);

        rela_frag_preson_mypublish = (RelativeLayout) rootview.findViewById(R.id.rela_frag_preson_mypublish);
        rela_frag_preson_mypublish.setOnClickListener(onclick);
        rela_frag_preson_feedback = (RelativeLayout) rootview.findViewById(R.id.rela_frag_preson_feedback);
        rela_frag_preson_feedback.setOnClickListener(onclick);
        rela_frag_preson_about = (RelativeLayout) rootview.findViewById(R.id.rela_frag_preson_about);
        rela_frag_preson_about.setOnClickListener(onclick);
        rela_frag_preson_mypraised = (RelativeLayout) rootview.findViewById(R.id.rela_frag_preson_mypraised);
        rela_frag_preson_mypraised.setOnClickListener(onclick);
    }

    // 判断用户是否已经登录
    protected boolean isLogining() {
        return MyLocalStorage.getInstance().IsLogin();
    }

    // 转到登录界面
    protected void goLogin() {
        intent = new Intent(parrent, LoginActivity.class);
        intent.putExtra("needbg", false);
        parrent.startActivity(intent);
    }


    /**
     * 显示用户信息
     */
    public void initUserImage() {
        if (personal_mynote != null) {
            if (isLogining()) {
                personal_mynote.setText(MyLocalStorage.getInstance().getSignature());
                personal_mynote.setVisibility(View.VISIBLE);
                linear_mycontent_attention.setVisibility(View.VISIBLE);
                tv_login.setVisibility(View.GONE);
                tv_title.setText(MyLocalStorage.getInstance().getNickName());
                // The avatar URL is the base address plus the stored key plus a thumbnail query.
                // For example, key abc gives base + "abc?imageMogr2/thumbnail/400x400". An empty
                // or null key shows the placeholder.
                doscene();
                if (MyLocalStorage.getInstance().getUserImage() != null && !MyLocalStorage.getInstance().getUserImage().equals("")) {
                    ImageLoader.getInstance().displayImage("http://img.example/" + MyLocalStorage.getInstance().getUserImage() + "?imageMogr2/thumbnail/400x400", personal_userimage, ImageManager.getInstance().GetNullDisplayImageOptions());
                } else {
                    personal_userimage.setImageResource(R.drawable.music_progress_bt);
                }
                // getSex must not return null here, since equals is called on it; values other
                // than "0" and "1" leave the border colour as it was.
                if (MyLocalStorage.getInstance().getSex().equals("0")) {
                    personal_userimage.setBorderColor(Color.rgb(255, 255, 255));
                } else if (MyLocalStorage.getInstance().getSex().equals("1")) {
                    personal_userimage.setBorderColor(Color.rgb(255, 255, 255));
                }
            } else {
                tv_title.setText("个人");
                personal_mynote.setVisibility(View.GONE);
                linear_mycontent_attention.setVisibility(View.GONE);
                tv_login.setVisibility(View.VISIBLE);
                personal_userimage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.music_progress_bt));
                tv_login.setText("登录/注册");
                linear_mycontent_attention.setVisibility(View.GONE);
                // Blanking the counts keeps a previous user's numbers off the screen when the row
                // is shown again after the next login, until doscene replaces them.
                tv_my_mood.setText("");
                tv_my_care.setText("");
                tv_care_me.setText("");
            }
        }
    }

    private void already_login() {
    }

    /**
     * Shows the progress dialog, then asks the server to end the session. On success the chat SDK
     * is logged out, local user info is cleared, the page is redrawn and the login screen opens.
     * On error only the dialog closes and the page is redrawn from unchanged storage, with a
     * toast.
     */
    private void do_logout() {
        ShowRunning("退出登录中...");
        HttpAPI.request("/api/user/logout", null, Base_Data.class, new HttpAPI.Listener<Base_Data>() {
            public void onSuccess(Base_Data result, String msg) {
                super.onSuccess(result, msg);
                EMChatManager.getInstance().logout();
                // Cleared before initUserImage so the redraw reads the emptied values.
                MyLocalStorage.getInstance().SetInfo("", "", "", "", "", "", "", "", "");
                initUserImage();
                HideProgress();
                Intent intent = new Intent(parrent, LoginActivity.class);
                parrent.startActivity(intent);
            }

            @Override
            public void onError(int errorCode, String strMsg) {
                super.onError(errorCode, strMsg);

                HideProgress();
                initUserImage();
                Toast.makeText(parrent, "退出失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 显示等待
    CustomProgressDialog dialog = null;

    /**
     * The message is set only when a new dialog is built, and while one already exists, later
     * calls re-show it with its old text. For example, ShowRunning("A") then ShowRunning("B") with
     * no HideProgress between them still shows A.
     */
    public void ShowRunning(String ss) {
        if (dialog == null) {
            dialog = new CustomProgressDialog(parrent, R.style.CustomProgressDialog);
            dialog.setMessage(ss);
            dialog.show();
        } else {
            dialog.show();
        }
    }

    // hide显示等待
    public void HideProgress() {
        // Dropping the reference makes the next ShowRunning build a fresh dialog with its own
        // message; with no dialog held, the call does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Expandable-list adapter over the fixed groups and children arrays. Its
     * IphoneTreeHeaderAdapter methods supply the pinned header's state, its text and a per-group
     * click status.
     */
    public class IphoneTreeViewAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {
        private String[] groups = {"第一组", "第二组", "第三组", "第四组"};
        private String[][] children = {
                {"Way", "Arnold", "Barry", "Chuck", "David", "Afghanistan", "Albania", "Belgium", "Lily", "Jim",
                        "LiMing", "Jodan"}, //
                {"Ace", "Bandit", "Cha-Cha", "Deuce", "Bahamas", "China", "Dominica", "Jim", "LiMing", "Jodan"}, //
                {"Fluffy", "Snuggles", "Ecuador", "Ecuador", "Jim", "LiMing", "Jodan"}, //
                {"Goldy", "Bubbles", "Iceland", "Iran", "Italy", "Jim", "LiMing", "Jodan"}};

        /**
         * Header status per group position, written by onHeadViewClick and read by
         * getHeadViewClickStatus.
         */
        private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
        LayoutInflater lif;

        public IphoneTreeViewAdapter(Context context) {
            lif = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Positions index the arrays directly, so an out-of-range group or child throws
            // ArrayIndexOutOfBoundsException.
            return children[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are just the position, so the same id appears in every group; group ids
            // are likewise the group position.
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            // Length of that group's row, for example 12 for group 0 and 7 for group 2.
            return children[groupPosition].length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return groups.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // A recycled view is reused as is and only its texts are rewritten; a new one is
            // inflated only when none is passed in.
            if (convertView == null) {
                convertView = lif.inflate(R.layout.personal_list_childview, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.personal_list_childview_name);
            tv.setText(getChild(groupPosition, childPosition).toString());

            TextView tvicon = (TextView) convertView.findViewById(R.id.personal_list_childview_state);
            tvicon.setText("爱生活...爱Android...");

            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = lif.inflate(R.layout.personal_list_groupview, null);
            }
            TextView groupName = (TextView) convertView.findViewById(R.id.personal_list_groupname);
            groupName.setText(groups[groupPosition]);

            ImageView indicator = (ImageView) convertView.findViewById(R.id.personal_list_groupindicator);
            // The indicator image is set on every bind, since a recycled view may still carry the
            // other image.
            if (isExpanded)
                indicator.setImageResource(R.drawable.weixin_roat);
            else
                indicator.setImageResource(R.drawable.start_play);

            return convertView;
        }

        /**
         * Indicates what state the header should be in, based on the group
         * and child position.
         *
         * @param groupPosition
         * @param childPosition
         * @return 2 for the last child of the group, otherwise 1
         */
        @Override
        public int getTreeHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            // For example, group 2 holds 7 children, so childPosition 6 gives 2 and positions 0 to
            // 5 give 1.
            return childPosition == childCount - 1 ? 2 : 1;
        }

        /**
         * Configures the given header view for the group position.
         *
         * @param header The header view to configure
         * @param groupPosition The group that we are configuring the header for
         */
        @Override
        public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
            ((TextView) header.findViewById(R.id.personal_list_groupname)).setText(groups[groupPosition]);
        }

        /**
         * Remembers the header status for a clicked group.
         *
         * @param groupPosition Group position of the group click
         * @param status The header status to store
         */
        @Override
        public void onHeadViewClick(int groupPosition, int status) {
            // A later click on the same group replaces the earlier status, and the value is
            // unboxed again when getHeadViewClickStatus returns it.
            groupStatusMap.put(groupPosition, status);
        }

        /**
         * Returns the stored header status of the group, or 0 if none was stored.
         *
         * @param groupPosition The group to get the status for
         */
        @Override
        public int getHeadViewClickStatus(int groupPosition) {
            if (groupStatusMap.containsKey(groupPosition)) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }
    }
}
