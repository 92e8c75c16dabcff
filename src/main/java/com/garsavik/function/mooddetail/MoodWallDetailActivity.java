/*
 * Shows one mood post in detail: a square media header with the author, text, praise and comment
 * counts and tag markers, a paged comment list below it, and a sliding-up panel with a paged list
 * of nearby posts. onCreate reads the intent in initview, wires most clickable views to the shared
 * onclick listener, then starts doscene for comment page 1 and doscene_surround for nearby page 1.
 * The comment response sets mdata, which most click handlers require before they act, and rebuilds
 * the header and tag markers through setUI and setInfoData. Page counters, in-flight flags and
 * request sequence numbers are shared by the scroll listeners, pull-to-refresh and the callbacks,
 * so only the newest response of each list is applied.
 */
package com.garsavik.function.mooddetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.Base_Data;
import com.garsavik.base.CustomDialog;
import com.garsavik.function.R;
import com.garsavik.function.mooddetail.MoodwallDetail_Surround_Data.tag_list;
import com.garsavik.function.mooddetail.map.MoodWallMapActivity;
import com.garsavik.function.mooddetail.report.ReportActivity;
import com.garsavik.function.net_video.VideoPlayerActivity;
import com.garsavik.function.otherUserInfo.OtherUserInfoActivity;
import com.garsavik.function.praise_list.PraiseListActivity;
import com.garsavik.function.publish.photo.ui.Constant;
import com.garsavik.function.publish.photo.ui.tag.TagInfo;
import com.garsavik.function.publish.photo.ui.tag.TagInfo.Direction;
import com.garsavik.function.publish.photo.ui.tag.TagView;
import com.garsavik.function.publish.photo.ui.tag.TagViewLeft;
import com.garsavik.function.publish.photo.ui.tag.TagViewRight;
import com.garsavik.function.surrounding.Test_surroundActivity;
import com.garsavik.function.zoom.PictureViewActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.InputTools;
import com.garsavik.tools.Log;
import com.garsavik.tools.ShareTools;
import com.garsavik.tools.UtilTools;
import com.garsavik.tools.animationlist.MyDrawableTools;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;
import com.garsavik.tools.model.LocalLinkMovementMethod;
import com.garsavik.tools.model.TextViewFixTouchConsume;
import com.garsavik.tools.model.slidinguppanel.SlidingUpPanelLayout;
import com.garsavik.tools.model.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.garsavik.tools.music.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all state of the screen in plain fields; the inner adapter, spans and listeners read and
 * write them directly, including intent, player, atsomebody, mdata and both page counters, so
 * changes to one path affect the others.
 */
@SuppressLint("ShowToast")
public class MoodWallDetailActivity extends  BaseActivity {

	/**
	 * Read from the "mood_id" extra and placed in every request and share link; if the extras
	 * bundle is absent the exception is swallowed in initview and this stays null.
	 */
	private String mood_id;
	String[] class_array_count;
	/**
	 * Public and static, so each onCreate overwrites them; screen_width also fixes the side of the
	 * square media header and scales the tag marker coordinates.
	 */
	public static int screen_width;
	public static int screen_height;
	private AnimationDrawable animationDrawable;
	View rootview;
	LayoutInflater lif;
	/**
	 * 附近
	 */
	LinearLayout linear_address;
	TextView adress_text_distance;
	TextView text_address;
	View surround_list_header;
	LinearLayout linear_click_zan;
	SwipeRefreshLayout surround_detail_refresh_view;
	private MoodWallDetailActivity.MoodDetail_listAdapter list_adapter;
	ListView surround_detail_list;
	LinearLayout linear_sliding_two;
	SlidingUpPanelLayout sliding_layout;
	Intent intent;
	ImageView moodwalldetail_using;
	/**
	 * The caller's class_array_count with "MoodWallDetailActivity" appended, forwarded as
	 * "class_array_count" to every screen opened from here. Example: ["A","B"] becomes
	 * ["A","B","MoodWallDetailActivity"].
	 */
	public String[] new_array;
	MoodwallDetail_Surround_Data data_surround;
	MoodwallDetail_Surround_Adapter surround_adapter;
	
	SwipeRefreshLayout tag_detail_refresh_view;
	
	/**
	 * Pixel threshold for the difference between the root view height and the content height above
	 * which the keyboard counts as open; raised in onCreate for taller screens.
	 */
	int minheight = 75;
	/**
	 * 标签详情
	 */
	View headerview;

	View footerview;
	View footervie_sliding;
	ListView tag_detail_list;

	RelativeLayout rela_addtag;
	RelativeLayout rela_recycle;
	CircleImageView tagwalldetail_item_userimage;
	ImageView tag_detail_bigimage;
	ImageView tag_detail_type;
	MoodwallDetail_Data mdata;

	TextView tagdetail_comment;
	TextView tagdetail_zan;
	TextView tagdetail_time;
	TextView tagdetail_item_content;
	ImageView tagdetail_zan_image;
	TextView tagdetail_nickname;
	LinearLayout tagdetail_zan_linear;
	ButtonIcon tagdetail_comment_bt;
	ButtonIcon tagdetail_jump_unity;
	LinearLayout tag_detail_linear_bottom;
	EditText tag_detail_linear_editmsg;
	Button tag_detail_bt_send;

	LinearLayout linear_progress;
	SeekBar music_progress;
	TextView max_progress;
	TextView current_progress;
	TextView publishtype_name;
	LinearLayout linear_player;

	Player player;
	/**
	 * 分享模块
	 */
	Button share_board_cancle;
	View share_board_gone;
	LinearLayout deatil_share_bottom;
	LinearLayout share_board_linear_qq;
	LinearLayout share_board_linear_qzone;
	LinearLayout share_board_linear_wechat;
	LinearLayout share_board_linear_friends;
	LinearLayout share_board_linear_sina;
	LinearLayout share_board_linear_report;
	LinearLayout share_board_linear_copy;
	LinearLayout share_board_linear_gongkai;
	LinearLayout share_board_linear_dele;
	LinearLayout share_board_linear_three;
	LinearLayout share_board_linear_copy02;
	LinearLayout share_board_linear_report02;
	/**
	 * The post's location visibility as the server spells it, "0" or "1"; setUI copies it from the
	 * response, the share sheet toggles it before do_change_see sends it.
	 */
	String is_show_location = "0";
	ImageView share_board_iv_gongkai;
	TextView share_board_tv_gongkai;

	LinearLayout mooddetail_zan_linear;

	ImageView iv_left_moodwall_detail;
	ImageView iv_right_moodwall_detail;
	TextView tv_title_moodwall_detail;

	int STATUS=0;
	int STATUS02=0;

	/**
	 * Share service from the share library; setShareContent hands it to ShareTools and
	 * onActivityResult asks it for the sign-on handler matching a result.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Assigned when music playback first starts; the pause and restart branches of the play button
	 * require it to be non-null, so they do nothing until one play has begun.
	 */
	Thread mthread = null;
	/**
	 * Set from the "is_gone_slidingup" extra; when true onCreate sets the panel height to 0 so the
	 * nearby-list handle is hidden from the start.
	 */
	boolean is_from_need_goneslid=false;
	
	/**
	 * Media image address chosen by setUI for the post type; used as the share image and passed to
	 * the picture viewer and map screen. It is empty for "tag" posts and null before the first
	 * response.
	 */
	String image_URL;
	ImageView image_detail_mapbt;
	/**
	 * One-based page of the nearby list; pull-to-refresh resets it to 1, an idle scroll to the
	 * footer increments it, and an empty or failed page rolls it back.
	 */
	int page_surround=1;
	/**
	 * Taken from the "iscomment" extra and consumed once by setUI, which then opens the comment
	 * bar with the keyboard after the first load.
	 */
	boolean iscomment = false;
	String song_link;
	//标签
	private List<TagView>  tagViews  = new ArrayList<TagView>();
	private List<TagInfo>  tagInfoList  = new ArrayList<TagInfo>();
	ClipboardManager clipboard;
	/**
	 * Bundle key under which onSaveInstanceState stores whether the sliding panel is expanded.
	 */
	public static final String SAVED_STATE_ACTION_BAR_HIDDEN = "saved_state_action_bar_hidden";
	private boolean IS_MINE = false;
	/**
	 * User id of the comment author being replied to, sent as "atto_id" with a new comment;
	 * ShuoMClickableSpan3 sets it, while the comment button and the iscomment path reset it to ""
	 * for a plain comment.
	 */
	String atsomebody = "";
	
	/**
	 * Order matters here: initview must run before is_from_need_goneslid is read, because initview
	 * is what sets it, and both requests need mood_id, which initview reads.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the text-package clipboard, whose setText takes plain text; it serves both the
		// share-link copy and the comment copy popup.
		clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

		lif = LayoutInflater.from(this);
		// Inflated by hand and kept in rootview because the keyboard listener compares its height
		// with the window's root view.
		rootview = lif.inflate(R.layout.moodwalldetailactivity, null);
		setContentView(rootview);
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		screen_width = windowManager.getDefaultDisplay().getWidth();
		screen_height = windowManager.getDefaultDisplay().getHeight();
		// Display density stored globally; addTagView multiplies dp values by it to get pixels.
		Constant.scale = getResources().getDisplayMetrics().density;
		// Heights 951–1999 px give 78 and heights above 2000 give 100; any other height, including
		// exactly 2000, keeps 75, as on the publish screens.
		if (screen_height > 950 && screen_height < 2000) {
			minheight = 78;
		} else if (screen_height > 2000) {
			minheight = 100;
		}
		// Detects the soft keyboard from layout changes: the gap between the window root height
		// and the content height grows when the keyboard takes space. Example at screen height
		// 1920 (minheight 78): a gap of 820 shows the comment bar and hides the panel handle, a
		// gap of 0 does the reverse.
		rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			private int preHeight;
			@Override
			public void onGlobalLayout() {
				int heightDiff = rootview.getRootView().getHeight() - rootview.getHeight();
				
				// Global layout fires on every layout pass, so acting only when the gap changes
				// avoids toggling visibility repeatedly for the same state.
				if (preHeight != heightDiff) {
					preHeight = heightDiff;
					// A layout pass can arrive before the views it touches have been looked up;
					// the null check skips it then.
					if (tag_detail_linear_bottom != null) {
						if (heightDiff > minheight) {
							
							tag_detail_linear_bottom.setVisibility(View.VISIBLE);
							linear_sliding_two.setVisibility(View.GONE);
						} else {
							
							tag_detail_linear_bottom.setVisibility(View.GONE);
							
							// Focus is dropped so the hidden edit text does not keep the keyboard
							// target after the bar disappears.
							tag_detail_linear_editmsg.clearFocus();
							linear_sliding_two.setVisibility(View.VISIBLE);
						}
					}

				}

			}
		});
		initview();
		
		if (is_from_need_goneslid) {
			sliding_layout.setPanelHeight(0);
		}
		doscene();
		doscene_surround();
	}
	
	 /**
     * on save Instance State
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores only the panel expanded state; the lists and media are reloaded from the server
        // rather than restored.
        super.onSaveInstanceState(outState);

        if (sliding_layout != null) {
            outState.putBoolean(SAVED_STATE_ACTION_BAR_HIDDEN, sliding_layout.isExpanded());
        }
    }
	
	private void initview() {
		try {
			// Everything in this block shares one catch, so a missing extras bundle throws here
			// and leaves class_array_count, new_array and both flags at their defaults.
			mood_id = this.getIntent().getExtras().getString("mood_id");
			class_array_count=this.getIntent().getStringArrayExtra("class_array_count");
			
			// Copies the caller's chain and adds this screen's name as the last element; a null or
			// empty chain yields a single-element array.
			if (class_array_count != null && class_array_count.length != 0) {
				new_array = new String[class_array_count.length + 1];
				for (int i = 0; i < class_array_count.length + 1; i++) {
					if (i == class_array_count.length) {
						new_array[i] = "MoodWallDetailActivity";
					} else {
						new_array[i] = class_array_count[i];
					}
				}
			} else {
				new_array = new String[] { "MoodWallDetailActivity" };
			}
			is_from_need_goneslid=this.getIntent().getBooleanExtra("is_gone_slidingup", false);
			iscomment = this.getIntent().getBooleanExtra("iscomment", false);
		} catch (Exception e) {}

		// Each list gets its own footer; a footer's visibility is what the scroll listeners check
		// through isShown to decide whether another page exists.
		footerview = lif.inflate(R.layout.footerview, null);
		footervie_sliding = lif.inflate(R.layout.footerview, null);

		moodwalldetail_using=(ImageView) this.findViewById(R.id.moodwalldetail_using);
		moodwalldetail_using.setOnClickListener(onclick);
		
		surround_detail_refresh_view = (SwipeRefreshLayout) rootview.findViewById(R.id.surround_detail_refresh_view);
		linear_address = (LinearLayout) this.findViewById(R.id.linear_address);
		surround_detail_refresh_view.setColorSchemeResources(R.color.blue_new, R.color.red2, R.color.greentz, R.color.orange2);
		// Pull-to-refresh restarts the nearby list from page 1; the success callback then replaces
		// rather than appends the rows.
		SwipeRefreshLayout.OnRefreshListener swipe_refresh_listener = new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page_surround = 1;
				doscene_surround();
			}
		};
		surround_detail_refresh_view.setOnRefreshListener(swipe_refresh_listener);
		
		surround_list_header = LayoutInflater.from(this).inflate(R.layout.mooddetail_surround_list_header, null);
		image_detail_mapbt = (ImageView) surround_list_header.findViewById(R.id.image_detail_mapbt);
		image_detail_mapbt.setOnClickListener(onclick);
		
		surround_detail_list = (ListView) rootview.findViewById(R.id.surround_detail_list);
		// Header and footer are added before setAdapter, which older platform versions require for
		// ListView headers and footers.
		surround_detail_list.addHeaderView(surround_list_header);
		surround_detail_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE: {
					// Loads the next page only when the last visible position is the footer
					// (getCount counts header and footer), the footer is showing, and no nearby
					// request is in flight. Example: header, 10 rows and footer give count 12, so
					// the last visible position must be 11.
					if (surround_detail_list.getLastVisiblePosition() == (surround_detail_list.getCount() - 1) && footervie_sliding.isShown() && STATUS02 == 0) {
						++page_surround;
						doscene_surround();
					}

					// Back at the top of the list the keyboard is hidden.
					if (surround_detail_list.getFirstVisiblePosition() == 0) {
						InputTools.HideKeyboard(tag_detail_linear_bottom);
					}
					break;
				}
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


			}
		});
		// The nearby adapter is created with the screen width and a 0 as its third argument.
		surround_adapter = new MoodwallDetail_Surround_Adapter(this, screen_width, 0);
		surround_detail_list.addFooterView(footervie_sliding);
		surround_detail_list.setAdapter(surround_adapter);
		
		
		linear_sliding_two = (LinearLayout) rootview.findViewById(R.id.linear_sliding_two);
		sliding_layout = (SlidingUpPanelLayout) rootview.findViewById(R.id.sliding_layout);
		// The panel callbacks are empty; expanded state is read directly through isExpanded where
		// needed.
		sliding_layout.setPanelSlideListener(new PanelSlideListener() {

			@SuppressLint("NewApi")
			@Override
			public void onPanelSlide(View panel, float slideOffset) {

			}

			@Override
			public void onPanelExpanded(View panel) {
			}

			@Override
			public void onPanelCollapsed(View panel) {

			}

			@Override
			public void onPanelAnchored(View panel) {
			}
		});
		text_address = (TextView) rootview.findViewById(R.id.text_address);
		 // A link movement method makes any clickable spans in the address text respond to taps.
		 text_address.setMovementMethod(LinkMovementMethod.getInstance());
		adress_text_distance = (TextView) rootview.findViewById(R.id.adress_text_distance);
		iv_left_moodwall_detail = (ImageView) rootview.findViewById(R.id.iv_left_moodwall_detail);
		iv_left_moodwall_detail.setOnClickListener(onclick);
		iv_right_moodwall_detail = (ImageView) rootview.findViewById(R.id.iv_right_moodwall_detail);
		iv_right_moodwall_detail.setOnClickListener(onclick);
		tv_title_moodwall_detail = (TextView) rootview.findViewById(R.id.tv_title_moodwall_detail);

		share_board_cancle = (Button) rootview.findViewById(R.id.share_board_cancle);
		share_board_cancle.setOnClickListener(onclick);
		share_board_gone = rootview.findViewById(R.id.share_board_gone);
		share_board_gone.setOnClickListener(onclick);
		deatil_share_bottom = (LinearLayout) rootview.findViewById(R.id.deatil_share_bottom);

		share_board_linear_qq = (LinearLayout) rootview.findViewById(R.id.share_board_linear_qq);
		share_board_linear_qq.setOnClickListener(onclick);
		share_board_linear_wechat = (LinearLayout) rootview.findViewById(R.id.share_board_linear_wechat);
		share_board_linear_wechat.setOnClickListener(onclick);
		share_board_linear_friends = (LinearLayout) rootview.findViewById(R.id.share_board_linear_friends);
		share_board_linear_friends.setOnClickListener(onclick);
		share_board_linear_sina = (LinearLayout) rootview.findViewById(R.id.share_board_linear_sina);
		share_board_linear_sina.setOnClickListener(onclick);
		share_board_linear_report = (LinearLayout) rootview.findViewById(R.id.share_board_linear_report);
		share_board_linear_report.setOnClickListener(onclick);
		share_board_linear_qzone = (LinearLayout) rootview.findViewById(R.id.share_board_linear_qzone);
		share_board_linear_qzone.setOnClickListener(onclick);
		share_board_linear_copy = (LinearLayout) rootview.findViewById(R.id.share_board_linear_copy);
		share_board_linear_copy.setOnClickListener(onclick);

		share_board_linear_three = (LinearLayout) rootview.findViewById(R.id.share_board_linear_three);
		share_board_linear_copy02 = (LinearLayout) rootview.findViewById(R.id.share_board_linear_copy02);
		share_board_linear_copy02.setOnClickListener(onclick);
		share_board_linear_report02 = (LinearLayout) rootview.findViewById(R.id.share_board_linear_report02);
		share_board_linear_report02.setOnClickListener(onclick);
		share_board_linear_gongkai = (LinearLayout) rootview.findViewById(R.id.share_board_linear_gongkai);
		share_board_linear_gongkai.setOnClickListener(onclick);
		share_board_linear_dele = (LinearLayout) rootview.findViewById(R.id.share_board_linear_dele);
		share_board_linear_dele.setOnClickListener(onclick);

		share_board_iv_gongkai = (ImageView) rootview.findViewById(R.id.share_board_iv_gongkai);
		share_board_tv_gongkai = (TextView) rootview.findViewById(R.id.share_board_tv_gongkai);
		
		tag_detail_linear_bottom = (LinearLayout) rootview.findViewById(R.id.tag_detail_linear_bottom);
		tag_detail_linear_editmsg = (EditText) rootview.findViewById(R.id.tag_detail_linear_editmsg);
		tag_detail_bt_send = (Button) rootview.findViewById(R.id.tag_detail_bt_send);
		tag_detail_bt_send.setOnClickListener(onclick);

		tag_detail_list = (ListView) rootview.findViewById(R.id.tag_detail_list);
		tag_detail_list.addFooterView(footerview);
		tag_detail_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE: {
					// Same load-more rule as the nearby list, gated by STATUS for comments; the
					// next doscene call uses the incremented page_comment.
					if (tag_detail_list.getLastVisiblePosition() == (tag_detail_list.getCount() - 1) && footerview.isShown() && STATUS==0) {
						++page_comment;
						doscene();
					}
					
					if (tag_detail_list.getFirstVisiblePosition() == 0) {
						InputTools.HideKeyboard(tag_detail_linear_bottom);
					}
					

					break;
				}
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


			}
		});

		tag_detail_refresh_view = (SwipeRefreshLayout) rootview.findViewById(R.id.tag_detail_refresh_view);
		tag_detail_refresh_view.setColorSchemeResources(R.color.blue_new, R.color.red2, R.color.greentz, R.color.orange2);
		// Pull-to-refresh reloads comment page 1, which also refreshes the header and tag markers
		// through setUI and setInfoData.
		SwipeRefreshLayout.OnRefreshListener swipe_refresh_listener02 = new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page_comment=1;
				doscene();
			}
		};
		tag_detail_refresh_view.setOnRefreshListener(swipe_refresh_listener02);

		headerview = LayoutInflater.from(this).inflate(R.layout.mooddetail_listheader, null);
		rela_addtag = (RelativeLayout) headerview.findViewById(R.id.rela_addtag);
		rela_recycle = (RelativeLayout) headerview.findViewById(R.id.rela_recycle);
		tag_detail_type = (ImageView) headerview.findViewById(R.id.tag_detail_type);
		tagwalldetail_item_userimage = (CircleImageView) headerview.findViewById(R.id.tagwalldetail_item_userimage);
		tagwalldetail_item_userimage.setOnClickListener(onclick);
		linear_click_zan  = (LinearLayout) headerview.findViewById(R.id.linear_click_zan);
		linear_click_zan.setOnClickListener(onclick);
		tag_detail_bigimage = (ImageView) headerview.findViewById(R.id.tag_detail_bigimage);
		tag_detail_bigimage.setOnClickListener(onclick);

		// The container, the big image and the marker layer all become screen_width by
		// screen_width squares, so tag coordinates given as fractions of the width land on the
		// same spot of the image.
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(screen_width, screen_width);
		rela_recycle.setLayoutParams(lps);
		RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(screen_width, screen_width);
		tag_detail_bigimage.setLayoutParams(lpr);
		rela_addtag.setLayoutParams(lpr);

		tagdetail_nickname = (TextView) headerview.findViewById(R.id.tagdetail_nickname);
		tagdetail_nickname.setOnClickListener(onclick);
		tagdetail_time = (TextView) headerview.findViewById(R.id.tagdetail_time);
		tagdetail_item_content = (TextView) headerview.findViewById(R.id.tagdetail_item_content);
		tagdetail_comment = (TextView) headerview.findViewById(R.id.tagdetail_comment);
		tagdetail_zan = (TextView) headerview.findViewById(R.id.tagdetail_zan);
		tagdetail_comment_bt = (ButtonIcon) headerview.findViewById(R.id.tagdetail_comment_bt);
		tagdetail_comment_bt.setOnClickListener(onclick);
		
		tagdetail_jump_unity= (ButtonIcon) headerview.findViewById(R.id.tagdetail_jump_unity);
		tagdetail_jump_unity.setOnClickListener(onclick);
		
		tagdetail_zan_image = (ImageView) headerview.findViewById(R.id.tagdetail_zan_image);
		tagdetail_zan_linear = (LinearLayout) headerview.findViewById(R.id.tagdetail_zan_linear);
		tagdetail_zan_linear.setOnClickListener(onclick);
		current_progress = (TextView) headerview.findViewById(R.id.current_progress);
		publishtype_name = (TextView) headerview.findViewById(R.id.publishtype_name);
		max_progress = (TextView) headerview.findViewById(R.id.max_progress);
		music_progress = (SeekBar) headerview.findViewById(R.id.music_progress);
		// Player receives the seek bar and both time labels; SeekBarChangeEvent turns bar
		// positions into player seeks.
		player = new Player(music_progress, current_progress, max_progress);
		MoodWallDetailActivity.SeekBarChangeEvent seekbar_listener = new SeekBarChangeEvent();
		music_progress.setOnSeekBarChangeListener(seekbar_listener);

		// Looked up again and tagged "play", the first state of the three-state music button:
		// play, then pause, then restart.
		tag_detail_type = (ImageView) headerview.findViewById(R.id.tag_detail_type);
		tag_detail_type.setTag("play");
		tag_detail_type.setOnClickListener(onclick);
		linear_player = (LinearLayout) headerview.findViewById(R.id.linear_player);
		tag_detail_shadow = headerview.findViewById(R.id.tag_detail_shadow);
		linear_progress = (LinearLayout) headerview.findViewById(R.id.linear_progress);

		// headerview is added before setAdapter for the same platform rule as above; list
		// positions therefore start with the header at 0.
		list_adapter = new MoodDetail_listAdapter(MoodWallDetailActivity.this);
		tag_detail_list.addHeaderView(headerview);
		tag_detail_list.setAdapter(list_adapter);
		
		// The progress shown here is hidden by either list's callback, whichever returns first.
		this.ShowRunning("loading...", this);


	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	
	}
	
	/**
	 * Turns the response's sign_info entries into TagInfo objects and redraws them. Old marker
	 * views are removed and both lists cleared first, so repeated reloads never stack markers.
	 * Coordinates arrive as strings and go through Double.valueOf, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private void setInfoData( List<MoodwallDetail_Data.mood_detail.sign_info> al ){
		for (TagView shown : tagViews) rela_addtag.removeView(shown);
		tagViews.clear();
		tagInfoList.clear();
		for (int i=0;i<al.size() ; i++) {
			TagInfo tagInfo = new TagInfo();
			 
			tagInfo.sign_content = al.get(i).sign_content;
			
			tagInfo.sign_x = Double.valueOf(al.get(i).sign_x.toString());

			tagInfo.sign_y = Double.valueOf(al.get(i).sign_y.toString());
			// Only "left" and "right" are mapped to a direction; any other value leaves
			// sign_position as TagInfo initialises it.
			if(al.get(i).sign_position.toString().equals("left")){
				tagInfo.sign_position = Direction.Left;
				}else if(al.get(i).sign_position.toString().equals("right")){
					tagInfo.sign_position = Direction.Right;
				}
			tagInfo.bid = Long.valueOf(al.get(i).id);
			tagInfoList.add(tagInfo);
			
		}
		addTagView();
	}
	/**
	 * Converts each tag's fractional position into pixel margins in the square marker layer.
	 * Assuming px2dip gives 360 for a 1080-px screen at density 3: sign_x 0.5 gives pointX = 0.5 x
	 * 360 x 3 = 540. A left tag gets leftMargin 540 - 45 = 495; a right tag gets rightMargin 1080
	 * - 540 - 45 = 495 from the right edge. The 15 dp offset moves the marker's anchor onto the
	 * point.
	 */
	private void addTagView(){
		for ( TagInfo   tagInfo: tagInfoList ) {
			TagView tagView = null;
			double pointX = (tagInfo.sign_x * UtilTools.px2dip(this, screen_width) * Constant.scale);
			double pointY = (tagInfo.sign_y * UtilTools.px2dip(this, screen_width) * Constant.scale);
			Log.e("pointX="+pointX, "pointY="+pointY, HttpAPI.LOG_STATUS);
			Log.e("tagInfo.sign_x="+tagInfo.sign_x, "tagInfo.sign_y="+tagInfo.sign_y, HttpAPI.LOG_STATUS);
			switch (tagInfo.sign_position) {
			case Left:
				tagView = new TagViewLeft(this, null);
				tagInfo.leftMargin = (int) (pointX-15*Constant.scale);
				tagInfo.topMargin = (int) (pointY-15*Constant.scale);
				tagInfo.rightMargin = 0;
				tagInfo.bottomMargin = 0;
				break;
			case Right:
				tagView = new TagViewRight(this, null);
				tagInfo.leftMargin = 0;
				tagInfo.topMargin = (int) (pointY-15*Constant.scale);
				tagInfo.rightMargin =  (int) (UtilTools.px2dip(this, screen_width) * Constant.scale)-(int)pointX-(int)(15*Constant.scale);
				tagInfo.bottomMargin = 0;
				break;
			default:
				break;
			}

			tagView.setData(tagInfo);
			// Tapping a marker shows its text as a short toast.
			TagView.TagViewListener taglistener = new TagView.TagViewListener() {
				@Override
				public void onTagViewClicked(View view, TagInfo tagInfo) {
					Toast.makeText(MoodWallDetailActivity.this, tagInfo.sign_content, Toast.LENGTH_SHORT).show();	
				}
			};
			tagView.setTagViewListener(taglistener, true);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(tagInfo.leftMargin, tagInfo.topMargin, tagInfo.rightMargin, tagInfo.bottomMargin);
			Log.e("leftMargin="+tagInfo.leftMargin, "topMargin="+tagInfo.topMargin, HttpAPI.LOG_STATUS);
			Log.e("rightMargin="+tagInfo.rightMargin, "bottomMargin="+tagInfo.bottomMargin, HttpAPI.LOG_STATUS);
			rela_addtag.addView(tagView, params);
			tagViews.add(tagView);
		}
	}
	
	/**
	 * Hides the share sheet, then shares the post text, or a fallback string resource when the
	 * text is null or empty, titled with a "from" string plus the author's nickname, with
	 * image_URL and the post's share link built from mood_id.
	 */
	private void setShareContent(SHARE_MEDIA value) {
		if (deatil_share_bottom.isShown()) {
			deatil_share_bottom.setVisibility(View.GONE);
		}
		String ss0;
		if (mdata.mood_detail.content!=null&&!mdata.mood_detail.content.equals("")) {
			ss0=mdata.mood_detail.content;
		}else {
			ss0=getString(R.string.funhere_sign);
		}
		ShareTools sha = new ShareTools(mController, getApplicationContext());
		sha.setShare_Media(value,ss0, getString(R.string.funhere_from) + mdata.mood_detail.nickname, image_URL,
				"http://www.moodwall.example/api/mood/mood_wall_detail?type=share&mood_id=" + mood_id);
	}
	
	
	/**
	 * Confirmation dialog; the positive button only dismisses, the negative button dismisses and
	 * runs doDeleScene.
	 */
	private void delet_the_mood() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle("");
		customBuilder.setMessage("此操作不可恢复!")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doDeleScene();
					}
				});
		customBuilder.create().show();
	}
	
	/**
	 * Sends the already-toggled is_show_location. On success the value the server returns picks
	 * the icon and label; "1" also sets the panel height to 0, any other value restores a 45 dp
	 * handle.
	 */
	private void do_change_see(){
		HttpAPI.request("/api/mood/is_show_location", HttpAPI.map("mood_id",mood_id,"is_show_location",is_show_location), Is_show_location.class,new HttpAPI.Listener<Is_show_location>() {
			@Override
			public void onSuccess(Is_show_location data,String message) { 
				super.onSuccess(data,message); 
				deatil_share_bottom.setVisibility(View.GONE);
				if (data.is_show_location.equals("1")) {
					share_board_iv_gongkai.setImageResource(R.drawable.bt_s_public);
					share_board_tv_gongkai.setText("公开位置");
					sliding_layout.setPanelHeight(0);
				}else {
					share_board_iv_gongkai.setImageResource(R.drawable.bt_s_private);
					share_board_tv_gongkai.setText("隐藏位置");
					sliding_layout.setPanelHeight((int)UtilTools.dip2px(MoodWallDetailActivity.this, 45));
				}
			}

			@Override
			public void onError(int code, String message) {
				super.onError(code, message);
				// The request did not go through, so the local value goes back to the server's.
				if (is_show_location.equals("0")) {
					is_show_location="1";
				}else if (is_show_location.equals("1")) {
					is_show_location="0";
				}
			}
		});
	}
	
	/**
	 * Server-side praise toggle; the reply's is_praised gives the new state. "1" plays the
	 * filled-heart animation once and raises the shown count by one, otherwise the other animation
	 * plays and the count drops by one. Example: "12" becomes "13" or "11". The count is parsed
	 * from the label, so non-numeric text throws.
	 */
	private void doscene_zan() {
		HttpAPI.request("/api/mood/point_praise", HttpAPI.map("mood_id",mood_id,"system_type","android","mood_user_id",mdata.mood_detail.user_id), Moodwall_ispraised_Data.class,
				new HttpAPI.Listener<Moodwall_ispraised_Data>() {
					@Override
					public void onSuccess(Moodwall_ispraised_Data data, String message) {
						super.onSuccess(data, message);
						if (data.is_praised.equals("1")) {
							
							tagdetail_zan_image.setBackgroundResource(R.anim.heart_gif);
							// The background resource must be an animation list for this cast;
							// one-shot makes it stop on its last frame instead of looping.
							animationDrawable =(AnimationDrawable) tagdetail_zan_image.getBackground();
							animationDrawable.setOneShot(true);
							animationDrawable.start();
							tagdetail_zan.setText((Integer.valueOf(tagdetail_zan.getText().toString())+1)+"");
						} else {
							tagdetail_zan_image.setBackgroundResource(R.anim.heart_gif_false);
							animationDrawable =(AnimationDrawable) tagdetail_zan_image.getBackground();
							animationDrawable.setOneShot(true);
							animationDrawable.start();
							tagdetail_zan.setText((Integer.valueOf(tagdetail_zan.getText().toString())-1)+"");
						}
					}
				});

	}
	
	/**
	 * Posts the comment with atsomebody as the reply target. On success the input is cleared, the
	 * keyboard hidden, and comment page 1 reloaded so the new comment appears when SetItems
	 * replaces the rows.
	 */
	private void doMsgScene(String content) {
		HttpAPI.request("/api/mood/comment", HttpAPI.map("mood_id", mood_id, "content", content,"atto_id",atsomebody,"system_type","android","mood_user_id",mdata.mood_detail.user_id), MoodwallDetail_Data.class,
				new HttpAPI.Listener<MoodwallDetail_Data>() {
					@Override
					public void onSuccess(MoodwallDetail_Data data, String message) {
						super.onSuccess(data, message);
						tag_detail_linear_editmsg.setText("");
						InputTools.HideKeyboard(tag_detail_linear_bottom);
						page_comment=1;
						doscene();
						
					}
				});

	}

	/**
	 * On success the screen finishes, since the post no longer exists; on error only the progress
	 * indicator is hidden.
	 */
	private void doDeleScene() {
		ShowRunning("",this);
		HttpAPI.request("/api/mood/del_one_content", HttpAPI.map("mood_id", mood_id), MoodwallDetail_Data.class, new HttpAPI.Listener<MoodwallDetail_Data>() {

			@Override
			public void onSuccess(MoodwallDetail_Data data, String message) {
				super.onSuccess(data, message);
				HideProgress();
				finish();

			}

			@Override
			public void onError(int code, String message) {
				super.onError(code, message);
				HideProgress();
			}
		});
	}
	
	/**
	 * One-based page of the comment list, moved by load-more, pull-to-refresh, new comments,
	 * deleted comments and failures.
	 */
	int page_comment=1;
	/**
	 * Counts comment-page requests; only the response to the latest one is applied.
	 */
	int comment_request_seq=0;
	/**
	 * Fetches the post detail together with one comment page; the user's stored coordinates are
	 * sent with it. Every successful page, not only the first, rewrites mdata and reruns setUI and
	 * setInfoData. Example of the sequence check: load-more starts page 3 as request 5, then
	 * pull-to-refresh starts page 1 as request 6; request 5's answer arrives later and is ignored
	 * because 5 differs from 6.
	 */
	private void doscene() {
		// Marks a comment request as in flight so idle scrolling can't start a second one. Both
		// callbacks of the latest request reset it to 0.
		STATUS=1;
		final int request_seq = ++comment_request_seq;
		HttpAPI.request(
				"/api/mood/mood_wall_detail?mood_id=" + mood_id + "&lng=" + MyLocalStorage.getInstance().getLongitude() + "&lat="
						+ MyLocalStorage.getInstance().getLatitude()+ "&p=" + page_comment, null, MoodwallDetail_Data.class, new HttpAPI.Listener<MoodwallDetail_Data>() {

					@Override
					public void onSuccess(MoodwallDetail_Data data, String message) {
						super.onSuccess(data, message);
						// The progress indicator is hidden before the staleness check, so it also
						// closes for a discarded response.
						HideProgress();
						if (request_seq != comment_request_seq) {
							return;
						}
						STATUS=0;
						mdata = data;
						setUI(data.mood_detail);
						setInfoData(data.mood_detail.sign_info);
						
						// Page 1 replaces all rows and shows the footer only when is_next is "1",
						// so a single-page post never triggers load-more.
						if (page_comment==1) {
							if (data.is_next.equals("1")) {
								footerview.setVisibility(View.VISIBLE);
							}else {
								footerview.setVisibility(View.INVISIBLE);
							}
							tag_detail_refresh_view.setRefreshing(false);
							list_adapter.SetItems(data.mood_detail.mood_comment);
						}else {
							// An empty later page undoes the page increment and hides the footer,
							// which stops further load-more attempts.
							if(data.mood_detail.mood_comment==null||data.mood_detail.mood_comment.size()==0){
								page_comment--;
								footerview.setVisibility(View.INVISIBLE);
							}else {
								list_adapter.AddItems(data.mood_detail.mood_comment);
							}
						}

					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						HideProgress();
						if (request_seq != comment_request_seq) {
							return;
						}
						STATUS=0;
						// On failure a later page undoes its increment, so the next scroll
						// requests the same page again, and a failed page 1 goes back to 0. The
						// footer is shown so that retry can happen.
						if (page_comment==1) {
							tag_detail_refresh_view.setRefreshing(false);
							page_comment=0;
						}else {
							page_comment--;
						}
						footerview.setVisibility(View.VISIBLE);
					}
				});
	}
	
	
	/**
	 * Counts nearby-list requests; only the response to the latest one is applied.
	 */
	int surround_request_seq=0;
	/**
	 * Fetches one page of nearby posts for this mood and the user's stored coordinates. Page 1
	 * replaces the adapter's rows, later pages append, and an empty later page rolls back the page
	 * and hides the footer. The response list is copied into a new ArrayList before being handed
	 * to the adapter.
	 */
	private void doscene_surround() {
		// Marks a nearby-list request as in flight. Both callbacks of the latest request clear it.
		STATUS02=1;
		final int request_seq = ++surround_request_seq;
		HttpAPI.request("/api/around/mood_list?mood_id=" + mood_id + "&p="+page_surround+"&lng=" + MyLocalStorage.getInstance().getLongitude()
						+ "&lat=" + MyLocalStorage.getInstance().getLatitude(), null, MoodwallDetail_Surround_Data.class,
				new HttpAPI.Listener<MoodwallDetail_Surround_Data>() {

					@Override
					public void onSuccess(MoodwallDetail_Surround_Data data, String message) {
						super.onSuccess(data, message);
						HideProgress();
						if (request_seq != surround_request_seq) {
							return;
						}
						STATUS02=0;
						data_surround=data;
						
						if (page_surround==1) {
							if (data.is_next.equals("1")) {
								footervie_sliding.setVisibility(View.VISIBLE);
							}else {
								footervie_sliding.setVisibility(View.INVISIBLE);
							}
							surround_detail_refresh_view.setRefreshing(false);
							ArrayList<tag_list> newItems = new ArrayList<MoodwallDetail_Surround_Data.tag_list>();
							newItems.addAll(data.tag_list);
							surround_adapter.SetItems(newItems);
						}else {
							if (data.tag_list!=null&&data.tag_list.size()!=0) {
								ArrayList<tag_list> newItems = new ArrayList<MoodwallDetail_Surround_Data.tag_list>();
								newItems.addAll(data.tag_list);
								surround_adapter.AddItems(newItems);
							}else {
								page_surround--;
								footervie_sliding.setVisibility(View.INVISIBLE);
							}
						}

					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						HideProgress();
						if (request_seq != surround_request_seq) {
							return;
						}
						STATUS02=0;
						// On failure a later page is rolled back for retry, and page 1 goes back
						// to 0; the footer is shown again.
						if (page_surround==1) {
							surround_detail_refresh_view.setRefreshing(false);
							page_surround=0;
						}else {
							page_surround--;
						}
						footervie_sliding.setVisibility(View.VISIBLE);
					}
				});
	}





	/**
	 * Back first collapses an expanded nearby panel; only a second back leaves, stopping music
	 * before the screen finishes.
	 */
	@Override
	public void onBackPressed() {
		if (sliding_layout != null && sliding_layout.isExpanded()){
			sliding_layout.collapsePane();
		}else{
			super.onBackPressed();
			if (player != null) {
				player.stop();
				player = null;
			}
			finish();
		}
	}

	/**
	 * Stops and drops the player so music does not keep playing after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		if (player != null) {
			player.stop();
			player = null;
		}


		super.onDestroy();
	}
	/**
	 * Overlay inside the header, made visible only for music posts.
	 */
	View tag_detail_shadow ;
	/**
	 * Fills the header from one detail response. mdata already holds the same object because
	 * doscene assigns it before calling this. Ownership is decided by comparing the post's user_id
	 * with the stored user id: the owner's share sheet shows the location, copy and delete row,
	 * while others see copy and report.
	 */
	private void setUI(MoodwallDetail_Data.mood_detail data) {
		// Opens the comment bar with keyboard once, after the first load, then clears the flag so
		// later page loads do not reopen it.
		if (iscomment) {
			iscomment = false;
			tag_detail_linear_bottom.setVisibility(View.VISIBLE);
			tag_detail_linear_editmsg.setFocusable(true);
			tag_detail_linear_editmsg.setFocusableInTouchMode(true);
			tag_detail_linear_editmsg.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) tag_detail_linear_editmsg.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(tag_detail_linear_editmsg, 0);
			atsomebody="";
			tag_detail_linear_editmsg.setHint("来评论两句吧...");
		}
		
		is_show_location=data.is_show_location;
		if (data.user_id.equals(MyLocalStorage.getInstance().getUserid())) {//是自己的分享
			IS_MINE=true;
			share_board_linear_three.setVisibility(View.VISIBLE);
			share_board_linear_copy.setVisibility(View.INVISIBLE);
			share_board_linear_report.setVisibility(View.INVISIBLE);
			
			if (data.is_show_location.equals("0")) {
				share_board_iv_gongkai.setImageResource(R.drawable.bt_s_private);
				share_board_tv_gongkai.setText("隐藏位置");
			}else if (data.is_show_location.equals("1")) {
				share_board_iv_gongkai.setImageResource(R.drawable.bt_s_public);
				share_board_tv_gongkai.setText("公开位置");
				sliding_layout.setPanelHeight(0);
			}
		}else {
			IS_MINE=false;
			share_board_linear_three.setVisibility(View.GONE);
			share_board_linear_copy.setVisibility(View.VISIBLE);
			share_board_linear_report.setVisibility(View.VISIBLE);
		}
		

		// Location string is longitude then latitude joined by a comma, for example "116.4,39.9",
		// requested as a static map image for the map button.
		String location=new StringBuilder(String.valueOf(mdata.mood_detail.longitude)).append(",").append(mdata.mood_detail.latitude).toString();
		ImageLoader.getInstance().displayImage("http://restapi.amap.com/v3/staticmap?scale=2&location="+location+"&zoom=15&size=320*80&key=YOUR_AMAP_KEY", image_detail_mapbt, ImageManager.getInstance().GetNullDisplayImageOptions_Round());
		
		// An empty distance is replaced by "-1" so Float.valueOf can parse it; -1 fails the range
		// check below and later yields a blank distance label.
		if (data.distance.equals("")||data.distance==""){
			data.distance="-1";
		}
		// Within 0 to 500 the jump button shows. Example: "320.5" shows it, "800" or "-1" hides
		// it. The guide image shows only the first time this case occurs, after which the stored
		// flag is cleared.
		if (Float.valueOf(data.distance)<=500f&&Float.valueOf(data.distance)>=0.0f) {
			tagdetail_jump_unity.setVisibility(View.VISIBLE);
			
			if (MyLocalStorage.getInstance().getIsFirst_using_detail()) {
				MyLocalStorage.getInstance().setIsFirst_using_detail(false);
				moodwalldetail_using.setVisibility(View.VISIBLE);
				MyDrawableTools.setImageResoure_Src(getApplicationContext(), moodwalldetail_using, R.drawable.using_detail01);
			}else {
				MyDrawableTools.setImageResoure_Src(getApplicationContext(), moodwalldetail_using, R.drawable.null_image);
				moodwalldetail_using.setVisibility(View.GONE);
			}
		}else {
			tagdetail_jump_unity.setVisibility(View.GONE);
		}
		
		if (data.is_praised.equals("1")) {
			tagdetail_zan_image.setBackgroundResource(R.drawable.heart31);
		} else {
			tagdetail_zan_image.setBackgroundResource(R.drawable.heart1);
		}

		// Address line: province, street address or fixed text when the street is empty, then the
		// count of nearby posts.
		text_address.setText(data.province+"-"+(data.street_address.equals("")?"来自火星":data.street_address)+"-周围有"+data.around_count+"条内容");
		adress_text_distance.setText(data.distance.equals("-1")?"":UtilTools.MakeMetersToKilometers(Float.valueOf(data.distance)));
		
		tv_title_moodwall_detail.setText(data.nickname);
		
		tagdetail_nickname.setText(data.nickname);
		tagdetail_time.setText(data.created_time);
		tagdetail_item_content.setText(data.content);
		tagdetail_comment.setText(data.comment_count + "评论");
		tagdetail_zan.setText(data.praise_count);

		ImageLoader.getInstance().displayImage("http://cdn.moodwall.example/" + data.user_img, tagwalldetail_item_userimage, ImageManager.getInstance().GetNullDisplayImageOptions());
		// Picks the header by type. Music shows the play button, progress bar and "song - singer"
		// and loads the album picture; video loads a frame thumbnail from qiniu_key; picture loads
		// qiniu_key itself; tag hides the button, image and square container. Any other type
		// leaves the header as it was.
		if (data.type.equals("music")) {
			tag_detail_type.setVisibility(View.VISIBLE);
			tag_detail_type.setImageResource(R.drawable.bt_play_selector);
			song_link=data.qiniu_key;
			tag_detail_shadow. setVisibility(View.VISIBLE);
			linear_progress.setVisibility(View.VISIBLE);
			publishtype_name.setVisibility(View.VISIBLE);
			publishtype_name.setText(data.song_name + " - " + data.singer);
			
			image_URL = "http://cdn.moodwall.example/" + data.qiniu_album_pic+"?imageView2/0/w/800/interlace/1";
			ImageLoader.getInstance().displayImage(image_URL, tag_detail_bigimage, ImageManager.getInstance().GetNullDisplayImageOptions());
		} else if (data.type.equals("video")) {
			tag_detail_type.setVisibility(View.VISIBLE);
			image_URL = "http://cdn.moodwall.example/" + data.qiniu_key + "?vframe/png/offset/0.1/w/600/rotate/auto";
			tag_detail_type.setImageResource(R.drawable.bt_play_selector);
			ImageLoader.getInstance().displayImage(image_URL, tag_detail_bigimage, ImageManager.getInstance().GetNullDisplayImageOptions());
		} else if (data.type.equals("picture")) {
			image_URL = "http://cdn.moodwall.example/" + data.qiniu_key+"?imageView2/0/w/800/interlace/1";
			tag_detail_type.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(image_URL, tag_detail_bigimage, ImageManager.getInstance().GetNullDisplayImageOptions());
		} else if (data.type.equals("tag")) {
			image_URL="";
			tag_detail_type.setVisibility(View.GONE);
			tag_detail_bigimage.setVisibility(View.GONE);
			rela_recycle.setVisibility(View.GONE);
		}
	}
	/**
	 * Single listener for most clickable views, dispatched on view id; most branches return early
	 * while mdata is still null, before the first detail response.
	 */
	OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Share button, the dimmed area and the cancel button all toggle the share sheet.
			case R.id.iv_right_moodwall_detail://分享
			case R.id.share_board_gone://分享取消
			case R.id.share_board_cancle:
				if (mdata==null) {
					return;
				}
				if (deatil_share_bottom.isShown()) {
					deatil_share_bottom.setVisibility(View.GONE);
				} else {
					deatil_share_bottom.setVisibility(View.VISIBLE);
				}
			
				break;
			// Same collapse-or-leave behaviour as onBackPressed, but finishes directly without
			// calling the base back handling.
			case R.id.iv_left_moodwall_detail:
				if (sliding_layout!=null && sliding_layout.isExpanded()) {
					sliding_layout.collapsePane();
				}else{
					if (player != null) {
						player.stop();
						player = null;
					}
					finish();
				}
				
				break;
			case R.id.share_board_linear_qq://qq分享
				if(mdata==null){return;}
				setShareContent(SHARE_MEDIA.QQ);
				break;
			case R.id.share_board_linear_qzone:
				if(mdata==null){return;}
				setShareContent(SHARE_MEDIA.QZONE);
				break;
			case R.id.share_board_linear_wechat:
				if(mdata==null){return;}
				setShareContent(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.share_board_linear_friends:
				if(mdata==null){return;}
				setShareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.share_board_linear_sina:
				if(mdata==null){return;}
				setShareContent(SHARE_MEDIA.SINA);
				break;
			// Copying the share link needs only mood_id, so unlike the other share targets it does
			// not wait for mdata.
			case R.id.share_board_linear_copy://链接分享
			case R.id.share_board_linear_copy02:
				deatil_share_bottom.setVisibility(View.GONE);
				clipboard.setText("http://www.moodwall.example/api/mood/mood_wall_detail?type=share&mood_id=" + mood_id);
				Toast.makeText(MoodWallDetailActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
				break;
			case R.id.share_board_linear_report:
			case R.id.share_board_linear_report02:
				if(mdata==null){return;}
				if (deatil_share_bottom.isShown()) {
					deatil_share_bottom.setVisibility(View.GONE);
				}
				intent = new Intent(MoodWallDetailActivity.this,ReportActivity.class);
				Bundle data_data = new Bundle(); 
				data_data.putSerializable("class_array_count", new_array);
				data_data.putString("mood_id", mood_id);
				intent.putExtras(data_data);
				startActivity(intent);
				break;
			// Toggles locally before the request; do_change_see's error handler flips it back.
			// Values other than "0" and "1" stay unchanged.
			case R.id.share_board_linear_gongkai:
				if (is_show_location.equals("0")) {
					is_show_location="1";
				}else if (is_show_location.equals("1")) {
					is_show_location="0";
				}
				do_change_see();
				break;
			case R.id.share_board_linear_dele:
				delet_the_mood();
				break;
			// Requires login and loaded data, then scrolls and opens the comment bar as a plain
			// comment. With 10 comments setSelection(9) targets list position 9, which after the
			// header at 0 is the ninth comment.
			case R.id.tagdetail_comment_bt://发表评论
				if (!is_login(MoodWallDetailActivity.this)) {
					return;
				}
				if(mdata==null){return;}
				tag_detail_list.setSelection(list_adapter.getCount()-1);
				tag_detail_linear_bottom.setVisibility(View.VISIBLE);
				tag_detail_linear_editmsg.setFocusable(true);
				tag_detail_linear_editmsg.setFocusableInTouchMode(true);
				tag_detail_linear_editmsg.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) tag_detail_linear_editmsg.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(tag_detail_linear_editmsg, 0);
				atsomebody="";
				tag_detail_linear_editmsg.setHint("来评论两句吧...");
				break;
			case R.id.tagdetail_zan_linear:
				if (!is_login(MoodWallDetailActivity.this)) {
					return;
				}
				if (mdata==null) {
					return;
				}
				// Records an analytics event before sending the praise toggle.
				MobclickAgent.onEvent(MoodWallDetailActivity.this, "click_zambia");
				doscene_zan();
				break;
			case R.id.tagdetail_nickname:
			case R.id.tagwalldetail_item_userimage://进入他的文章
				if (mdata==null) {
					return;
				}
				if (player != null) {
					 player.pause();
				}
				intent  = new Intent(MoodWallDetailActivity.this,OtherUserInfoActivity.class) ;
				Bundle data0 = new Bundle();
				data0.putSerializable("class_array_count", new_array);
				data0.putString("user_id", mdata.mood_detail.user_id);
				intent.putExtras(data0);
				startActivity(intent);
				break;
			// The button's view tag drives the music state. First tap ("play"): a missing
			// song_link shows a toast; otherwise playUrl runs on a separate thread and the tag
			// becomes "pause". Second tap pauses and sets "restart"; third tap resumes and sets
			// "pause" again. Video opens the player screen, picture opens the viewer on image_URL.
			case R.id.tag_detail_type:
				if (mdata==null) {
					return;
				}
				if (mdata.mood_detail.type.equals("music")) {
					if (tag_detail_type.getTag().toString().equals("play")) {
						if (song_link==null||song_link.equals("")) {
							Toast.makeText(MoodWallDetailActivity.this, "此歌曲不存在或已被删除!", Toast.LENGTH_SHORT).show();
							return;
						}
						tag_detail_type.setTag("pause");
						mthread = new Thread(new Runnable() {
							@Override
							public void run() {
								player.playUrl("http://cdn.moodwall.example/"+song_link.toString());
							}
						});
						mthread.start();
						tag_detail_type.setImageResource(R.drawable.bt_pause_selector);
					} else if (tag_detail_type.getTag().toString().equals("pause") && mthread != null) {
						tag_detail_type.setTag("restart");
						player.pause();
						tag_detail_type.setImageResource(R.drawable.bt_play_selector);
					} else if (tag_detail_type.getTag().toString().equals("restart") && mthread != null) {
						player.play();
						tag_detail_type.setImageResource(R.drawable.bt_pause_selector);
						tag_detail_type.setTag("pause");
					}
				} else if (mdata.mood_detail.type.equals("video")) {
					Intent intent_a = new Intent(MoodWallDetailActivity.this, VideoPlayerActivity.class);

					intent_a.putExtra("video_url", "http://cdn.moodwall.example/"+mdata.mood_detail.qiniu_key);
					startActivity(intent_a);

				} else if (mdata.mood_detail.type.equals("picture")) {
					// The viewer receives a single-element image array with position 0; this path
					// puts the extras directly and sends no class_array_count.
					String[] al_ss = new String[1];
					al_ss[0] = image_URL;
					Intent intent = new Intent(MoodWallDetailActivity.this, PictureViewActivity.class);
					intent.putExtra("position", 0);
					intent.putExtra("al_ss", al_ss);
					startActivity(intent);
				} else if (mdata.mood_detail.type.equals("tag")) {
					
				}
				break;
			case R.id.tag_detail_bigimage://点击上面的大图
				if (mdata==null) {
					return;
				}
				// Music and picture posts both open the big image in the viewer, here with
				// class_array_count in the bundle.
				if (mdata.mood_detail.type.equals("music")||mdata.mood_detail.type.equals("picture")) {
					String[] al_ss = new String[1];
					al_ss[0] = image_URL;
					Intent intent = new Intent(MoodWallDetailActivity.this, PictureViewActivity.class);
					Bundle data2 = new Bundle();
					data2.putSerializable("class_array_count", new_array);
					data2.putInt("position", 0);
					data2.putSerializable("al_ss", al_ss);
					intent.putExtras(data2);
					startActivity(intent);
				} else if (mdata.mood_detail.type.equals("video")) {
					Intent intent = new Intent(MoodWallDetailActivity.this, VideoPlayerActivity.class);
					intent.putExtra("video_url", "http://cdn.moodwall.example/"+mdata.mood_detail.qiniu_key);
					startActivity(intent);
				} else if (mdata.mood_detail.type.equals("tag")) {
					
				}
				break;
			// The map screen receives the post's coordinate strings, image and nickname.
			case R.id.image_detail_mapbt:
				if (mdata==null) {
					return ;
				}
				String longitude_str=mdata.mood_detail.longitude;
				String latitude_str=mdata.mood_detail.latitude;
				intent = new Intent(MoodWallDetailActivity.this,MoodWallMapActivity.class);
				intent.putExtra("longitude", longitude_str);
				intent.putExtra("latitude", latitude_str);
				intent.putExtra("image_URL", image_URL);
				intent.putExtra("nickname", mdata.mood_detail.nickname);
				startActivity(intent);
				break;
			// Text is trimmed; blank input sends nothing.
			case R.id.tag_detail_bt_send:
				if (!is_login(MoodWallDetailActivity.this)) {
					return;
				}
				String ss=tag_detail_linear_editmsg.getText().toString().trim();
				if (!ss.equals("")) {
					MobclickAgent.onEvent(MoodWallDetailActivity.this, "click_comment");
					doMsgScene(ss);
				} 
				break;
			case R.id.moodwalldetail_using:
				moodwalldetail_using.setVisibility(View.GONE);
				break;
			case R.id.linear_click_zan:
				if(mdata==null){return;}
				if (player != null) {
					 player.pause();
				}
				intent = new Intent(MoodWallDetailActivity.this, PraiseListActivity.class);
				Bundle data00 = new Bundle();
				data00.putSerializable("class_array_count", new_array);
				data00.putString("mood_id", mood_id);
				intent.putExtras(data00);
				startActivity(intent);
				break;
			// The reorder flag brings an existing instance of the target screen to the front
			// instead of stacking a new one; music is paused before leaving.
			case R.id.tagdetail_jump_unity:
				if(mdata==null){return;}
				if (mood_id.equals("")||mood_id==null||mood_id=="") {
					return;
				}
				if (player != null) {
					 player.pause();
				}
				MobclickAgent.onEvent(MoodWallDetailActivity.this, "simple_sign_jump_to_unity");
				intent = new Intent(MoodWallDetailActivity.this,Test_surroundActivity.class);
				Bundle data11 = new Bundle();
				
				data11.putSerializable("class_array_count", new_array);
				data11.putString("type", "mood_id");
				data11.putString("mood_id", mood_id);
				
				intent.putExtras(data11);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			}
		}

	};



	/**
	 * Maps seek bar positions to player milliseconds; any exception from a null or unready player
	 * is swallowed in both callbacks.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {


		/**
		 * Last target time in milliseconds, kept for onStopTrackingTouch.
		 */
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			try {
				// Example: a 200000 ms track, bar max 100 and progress 25 give 200000 x 25 / 100 =
				// 50000 ms.
				this.progress = player.mediaPlayer.getDuration() * progress / seekBar.getMax();
			} catch (Exception e) {

			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks once, when the finger lifts, using the last value computed in
			// onProgressChanged. A player still preparing or released refuses the seek.
			try {
				player.mediaPlayer.seekTo(progress);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Comment rows for tag_detail_list. Each row shows avatar, name and time, plus one text built
	 * from three clickable spans: author name, optional reply target, and content. Long-pressing
	 * the text opens a copy popup that also offers delete on the user's own comments.
	 */
	@SuppressWarnings("unused")
	@SuppressLint("NewApi")
	public class MoodDetail_listAdapter extends BaseAdapter {
		public ArrayList<MoodwallDetail_Data.mood_detail.mood_comment> items;
		Context context;
		LayoutInflater lif;
		public MoodDetail_listAdapter(Context context) {
			this.context = context;
			this.items = new ArrayList<MoodwallDetail_Data.mood_detail.mood_comment>();
			lif = LayoutInflater.from(context.getApplicationContext());
		}

		/**
		 * Inserts at the top, unlike AddItems, which appends.
		 */
		public void AddItem(MoodwallDetail_Data.mood_detail.mood_comment newItem) {
			items.add(0, newItem);
			notifyDataSetChanged();
		}

		/**
		 * Returns the live list, so callers see and can change the adapter's rows directly.
		 */
		public ArrayList<MoodwallDetail_Data.mood_detail.mood_comment> getArrayList() {
			return items;
		}

		public void SetItems(List<MoodwallDetail_Data.mood_detail.mood_comment> newItems) {
			// A null list leaves the current rows in place.
			if (newItems != null) {
				items.clear();
				items.addAll(newItems);
				notifyDataSetChanged();
			}
		}

		/**
		 * Appends in response order and notifies once; null or empty input changes nothing and
		 * sends no notification.
		 */
		public void AddItems(List<MoodwallDetail_Data.mood_detail.mood_comment> newItems) {
			if (newItems != null && newItems.size() > 0) {
				for (int i = 0; i < newItems.size(); i++) {
					MoodwallDetail_Data.mood_detail.mood_comment item = newItems.get(i);
					items.add(item);
				}
				notifyDataSetChanged();
			}

		}

		public void ClearItems() {
			items.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared field overwritten by each getView call; listeners keep their own position instead
		 * of reading it.
		 */
		public MoodwallDetail_Data.mood_detail.mood_comment item;

		/**
		 * Reuses a recycled row through its ViewHolder and rebinds every field from items at this
		 * position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new  ViewHolder();
				convertView = lif.inflate(R.layout.mooddetail_list_item,null);
				holder.moodwalldetail_listitem_userimage = (CircleImageView) convertView.findViewById(R.id.moodwalldetail_listitem_userimage);
				holder.moodwalldetail_listitem_time=(TextView) convertView.findViewById(R.id.moodwalldetail_listitem_time);
				holder.moodwalldetail_listitem_uname=(TextView) convertView.findViewById(R.id.moodwalldetail_listitem_uname);
				holder.moodwalldetail_listitem_content=(TextViewFixTouchConsume) convertView.findViewById(R.id.moodwalldetail_listitem_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			item = items.get(position);
			if (item!=null) {
				holder.moodwalldetail_listitem_uname.setText(item.nickname);
				holder.moodwalldetail_listitem_time.setText(item.created_time);
				ImageLoader.getInstance().displayImage("http://cdn.moodwall.example/"+item.user_img, holder.moodwalldetail_listitem_userimage, ImageManager.getInstance().GetNullDisplayImageOptions());	
				
				// Nickname of the replied-to user, or empty when the comment is not a reply.
				String ttt="";
				if (item.atto_nickname.equals("")) {
					ttt="";
				}else {
					ttt=""+item.atto_nickname;
				}
				
				ClickableSpan clickttt1 = new ShuoMClickableSpan1(item.nickname, position);
				SpannableString spanttt1 = new SpannableString(item.nickname);
				spanttt1.setSpan(clickttt1, 0, item.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// With an empty ttt this span has zero length, so nothing in the row opens a
				// reply-target profile.
				ClickableSpan clickttt2 = new ShuoMClickableSpan2(ttt, position);
				SpannableString spanttt2 = new SpannableString(ttt);
				spanttt2.setSpan(clickttt2, 0, ttt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// The content span starts with a space that separates it from the names, so its
				// end is content length plus one. Example: "hi" becomes " hi", span 0 to 3.
				ClickableSpan clickttt3 = new ShuoMClickableSpan3(" "+item.content, position);
				SpannableString spanttt3 = new SpannableString(" "+item.content);
				spanttt3.setSpan(clickttt3, 0, item.content.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// Transparent highlight stops tapped spans from flashing a background colour.
				holder.moodwalldetail_listitem_content.setHighlightColor(Color.TRANSPARENT);
				// Clearing first matters because a recycled row still holds the previous comment's
				// spans.
				holder.moodwalldetail_listitem_content.setText("");
				holder.moodwalldetail_listitem_content.append(spanttt1);
				if (item.atto_nickname==null||item.atto_nickname.equals("")) {
					
				}else {
					// The "  @" separator goes in only when a reply target exists.
					holder.moodwalldetail_listitem_content.append("  @");
				}
				holder.moodwalldetail_listitem_content.append(spanttt2);
				holder.moodwalldetail_listitem_content.append(spanttt3);
				// mylongclick reads the row position from this tag, not from its constructor
				// argument.
				holder.moodwalldetail_listitem_content.setTag(position);
				LocalLinkMovementMethod tv_long_listenr = new LocalLinkMovementMethod();
				// A new movement method per bind carries this row's long-click listener, replacing
				// the recycled row's one.
				holder.moodwalldetail_listitem_content.setMovementMethod(tv_long_listenr);
				mylongclick long_click_listener = new mylongclick(position);
				tv_long_listenr.setMyLonglistenr(long_click_listener);
			}else {
				holder.moodwalldetail_listitem_time.setVisibility(View.GONE);
				holder.moodwalldetail_listitem_userimage.setVisibility(View.GONE);
				holder.moodwalldetail_listitem_uname.setVisibility(View.GONE);
				holder.moodwalldetail_listitem_content.setVisibility(View.GONE);
			}
			// Long-pressing the avatar only shows a toast.
			onLongclickname onlongclick = new onLongclickname(position);
			holder.moodwalldetail_listitem_userimage.setOnLongClickListener(onlongclick);
			return convertView;
		}
		
		

		class onLongclickname implements View.OnLongClickListener {
			int position;

			public onLongclickname(int position) {
				this.position = position;
			}

			public boolean onLongClick(View arg0) {
				Toast.makeText(context, "长按监听", Toast.LENGTH_SHORT).show();

				return true;
			}
		}

		class onclickname implements View.OnClickListener {
			int position;

			public onclickname(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View arg0) {
				Toast.makeText(context, "短按监听", Toast.LENGTH_SHORT).show();

			}
		}

		PopupWindow popupWindow;
		View pop_view;
		
		/**
		 * Builds a new popup on each call, 130 px wide with only copy, or 260 px with copy and
		 * delete when have_dele is true; both are 120 px tall. Focusable plus outside-touchable
		 * with a background drawable lets a tap outside or back close it. Horizontal offset
		 * centres the popup on the touch x using the inflated view's current width.
		 */
		@SuppressWarnings("deprecation")
		private void showPopupWindow(final View parent, int x, final int position, boolean have_dele) {
			// the condition always holds, so the popup view is rebuilt on every call
			if (popupWindow == null || pop_view == null || null==null || null==null || null==null  ) {
				LayoutInflater layoutInflater = (LayoutInflater) MoodWallDetailActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
				pop_view = layoutInflater.inflate(R.layout.pop_layout_del, null);
				linear_pop_bg = (LinearLayout) pop_view.findViewById(R.id.linear_pop_bg);
				text_pop_copy = (TextView) pop_view.findViewById(R.id.text_pop_copy);
				text_pop_delete = (TextView) pop_view.findViewById(R.id.text_pop_delete);
			}
			
			if (!have_dele) {
				popupWindow = new PopupWindow(pop_view, 65 * 2, 120);
				linear_pop_bg.setBackgroundResource(R.drawable.pop_coment_del_simple);
				text_pop_delete.setVisibility(View.GONE);
			}else {
				popupWindow = new PopupWindow(pop_view, 65 * 4, 120);
				linear_pop_bg.setBackgroundResource(R.drawable.pop_coment_del);
				text_pop_delete.setVisibility(View.VISIBLE);
			
			}
			

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			BitmapDrawable btdraw = new BitmapDrawable();
			popupWindow.setBackgroundDrawable(btdraw);
			popupWindow.showAsDropDown(parent, x - pop_view.getWidth() / 2, (int) (parent.getY() - parent.getHeight() - 90));

			text_pop_copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Copies the comment at the captured position from items at the moment of the
					// tap.
					clipboard.setText(items.get(position).content);
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					Toast.makeText(MoodWallDetailActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
				}
			});
			
			text_pop_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					// Sends the comment id and its author id, then reloads.
					doscene_delete_comment(items.get(position).comment_id,items.get(position).user_id);
					
				}
			});
			
		}
		
		TextView text_pop_copy;
		TextView text_pop_delete;
		LinearLayout linear_pop_bg;
		
		/**
		 * Deletes one comment of this mood; on success comment page 1 is reloaded, replacing the
		 * rows.
		 */
		private void doscene_delete_comment(String comment_id,String comment_user_id) {
			ShowRunning("正在删除评论!",MoodWallDetailActivity.this);
			HttpAPI.request("/api/mood/del_comment", HttpAPI.map("mood_id", mood_id,"comment_id",comment_id,"comment_user_id",comment_user_id), Base_Data.class, new HttpAPI.Listener<Base_Data>() {

				@Override
				public void onSuccess(Base_Data data, String message) {
					super.onSuccess(data, message);
					page_comment=1;
					doscene();
					HideProgress(); 
				}

				@Override
				public void onError(int code, String message) {
					super.onError(code, message);
					HideProgress();
				}
			});
		}

	
		/**
		 * Delete is offered only when the long-pressed comment's user_id equals the stored user
		 * id; the position comes from the content view's tag set in getView.
		 */
		class mylongclick implements LocalLinkMovementMethod.MyLongClickListener {
			int mposition;

			public mylongclick(int position) {
				this.mposition = position;
			}

			@Override
			public void onLongClick(View v, int x, int y) {
				showPopupWindow(v, x, Integer.valueOf(v.getTag().toString()),items.get(Integer.valueOf(v.getTag().toString())).user_id.equals(MyLocalStorage.getInstance().getUserid()) );

			}
		}

		/**
		 * Author-name span: drawn blue without underline; a tap pauses music and opens the
		 * author's profile.
		 */
		class ShuoMClickableSpan1 extends ClickableSpan {
			String string;
			private int position;

			public ShuoMClickableSpan1(String str, int position) {
				this.string = str;
				this.position = position;

			}

			@Override
			public void updateDrawState(TextPaint ds) { // 改变文字颜色
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(Color.rgb(45, 124, 234));
			}

			@Override
			public void onClick(View widget) {
				if (player != null) {
					 player.pause();
				}
				intent = new Intent(MoodWallDetailActivity.this, OtherUserInfoActivity.class);
				Bundle data_data = new Bundle();
				data_data.putSerializable("class_array_count",new_array);
				data_data.putString("user_id", items.get(position).user_id);
				intent.putExtras(data_data);
				startActivity(intent);
			}
		}

		/**
		 * Reply-target span: same style, opens the profile of atto_id.
		 */
		class ShuoMClickableSpan2 extends ClickableSpan {
			String string;
			private int position;

			public ShuoMClickableSpan2(String str, int position) {
				this.string = str;
				this.position = position;

			}

			@Override
			public void updateDrawState(TextPaint ds) { // 改变文字颜色
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(Color.rgb(45, 124, 234));
			}

			@Override
			public void onClick(View widget) {
				intent = new Intent(MoodWallDetailActivity.this, OtherUserInfoActivity.class);
				if (player != null) {
					 player.pause();
				}
				Bundle data_data = new Bundle();
				data_data.putSerializable("class_array_count",new_array);
				data_data.putString("user_id", items.get(position).atto_id);
				intent.putExtras(data_data);
				startActivity(intent);
			}
		}

		/**
		 * Content span: drawn grey; a tap starts a reply to that comment after the empty-list,
		 * login and mdata checks.
		 */
		class ShuoMClickableSpan3 extends ClickableSpan {
			String string;
			private int mposition;

			public ShuoMClickableSpan3(String str, int position) {
				this.string = str;
				mposition = position;
			}

			@Override
			public void updateDrawState(TextPaint ds) { // 改变文字颜色
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(Color.rgb(115, 115, 115));
			}

			@Override
			public void onClick(View widget) {
				 if (list_adapter == null || list_adapter.getArrayList() == null || list_adapter.getArrayList().size() == 0) {
				     return; 
				 }
				 if (!is_login(MoodWallDetailActivity.this)) {
						return;
				 }
				 if(mdata==null){return;}
				final int position = mposition;

				tag_detail_linear_bottom.setVisibility(View.VISIBLE);
				tag_detail_linear_editmsg.setFocusable(true);
				tag_detail_linear_editmsg.setFocusableInTouchMode(true);
				tag_detail_linear_editmsg.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) tag_detail_linear_editmsg.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(tag_detail_linear_editmsg, 0);
				// The replied comment's author becomes the atto_id of the next comment sent, and
				// the hint shows "@" plus the nickname.
				atsomebody=list_adapter.getArrayList().get(mposition).user_id;
				tag_detail_linear_editmsg.setHint("@"+list_adapter.getArrayList().get(mposition).nickname);
				// After 500 ms the replied comment is scrolled to the top, its adapter position
				// offset by the header count (position 3 with one header becomes list position 4).
				// Focus is then returned to the edit text, since requestFocusFromTouch moved it to
				// the list.
				tag_detail_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						tag_detail_list.requestFocusFromTouch();
						tag_detail_list.setSelectionFromTop(position + tag_detail_list.getHeaderViewsCount(), 0);
						tag_detail_linear_editmsg.setFocusable(true);
						tag_detail_linear_editmsg.setFocusableInTouchMode(true);
						tag_detail_linear_editmsg.requestFocus();
							
					}
				}, 500);
					
			}
		}
		
		class ViewHolder{
			CircleImageView moodwalldetail_listitem_userimage;
			TextView moodwalldetail_listitem_time;
			TextView moodwalldetail_listitem_uname;
			TextViewFixTouchConsume moodwalldetail_listitem_content;
		}
		
		
	}
	
	/**
	 * Passes results to the share library's sign-on handler for this request code, so sign-in
	 * flows started by sharing receive their outcome; other results are left to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
	}

}
