package com.garsavik.function.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;
import com.garsavik.function.main.fragment.Fragment_Community;
import com.garsavik.function.main.fragment.Fragment_Topic;
import com.garsavik.function.main.fragment.Fragment_personal;
import com.garsavik.function.main.fragment.Personal_Data;
import com.garsavik.function.search_people.SearchPeople_Activity;
import com.garsavik.function.surrounding.Test_surroundActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;

/**
 * 主界面: community, topic and personal tabs over a bottom bar whose middle button opens the
 * surroundings screen and whose search button opens the user search.
 */
public class Main_activity extends FragmentActivity {

	/** Display width in px, read by the grid adapters before they bind. */
	public static int screen_width;
	/** Unread chat messages plus unread notices, handed to the chat list as "chat_num". */
	public static int msg_num = 0;

	Fragment[] fragments;
	RadioButton[] tabs;
	int[] tab_normal = { R.drawable.menu_bt_left_normal, R.drawable.menu_bt_center_normal, R.drawable.menu_bt_right_normal };
	int[] tab_press = { R.drawable.menu_bt_left_press, R.drawable.menu_bt_center_press, R.drawable.menu_bt_right_press };
	int current = -1;
	RadioGroup main_radio;
	TextView unread_msg_number;
	Handler mHandler;
	/** Set once the surroundings screen was opened: it stays alive behind this one until told to exit. */
	boolean surround_open = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are built here with this host; restoring them through their no-argument
		// constructors would leave them without it.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		screen_width = getWindowManager().getDefaultDisplay().getWidth();

		unread_msg_number = (TextView) findViewById(R.id.unread_msg_number);
		tabs = new RadioButton[] { (RadioButton) findViewById(R.id.main_radio01), (RadioButton) findViewById(R.id.main_radio02),
				(RadioButton) findViewById(R.id.main_radio03) };
		fragments = new Fragment[] { new Fragment_Community(this), new Fragment_Topic(this), new Fragment_personal(this) };
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : fragments) {
			ft.add(R.id.content, f);
			ft.hide(f);
		}
		ft.commit();

		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < tabs.length; i++) {
					if (tabs[i].getId() == checkedId)
						showTab(i);
				}
			}
		});
		showTab(0);

		findViewById(R.id.ib_bt_unity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				surround_open = true;
				Intent intent = new Intent(Main_activity.this, Test_surroundActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		findViewById(R.id.search_people_linear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main_activity.this, SearchPeople_Activity.class));
			}
		});
	}

	private void showTab(int index) {
		if (index == current)
			return;
		current = index;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index)
				ft.show(fragments[i]);
			else
				ft.hide(fragments[i]);
			tabs[i].setBackgroundResource(i == index ? tab_press[i] : tab_normal[i]);
		}
		ft.commit();
		tabs[index].setChecked(true);
	}

	/** Comunity_frag_hot registers here; message 1 tells it the feed should be refreshed. */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Back from the surroundings screen (reordered to the front).
		if (mHandler != null)
			mHandler.sendEmptyMessage(1);
	}

	/**
	 * msg_num = the chat session's unread messages plus the server's unread notices (comments and
	 * praises, and @-mentions, from /api/user/center); the badge shows it when above 0.
	 */
	public void main_refresh_MsgNumber() {
		if (!MyLocalStorage.getInstance().IsLogin()) {
			showMsgNumber(0);
			return;
		}
		final int chat_count = EMChat.getInstance().isLoggedIn() ? EMChatManager.getInstance().getUnreadMsgsCount() : 0;
		showMsgNumber(chat_count);
		HttpAPI.request("/api/user/center", null, Personal_Data.class, new HttpAPI.Listener<Personal_Data>() {
			@Override
			public void onSuccess(Personal_Data data, String message) {
				super.onSuccess(data, message);
				showMsgNumber(chat_count + toInt(data.is_noread) + toInt(data.is_noread_at));
			}

			@Override
			public void onError(int code, String message) {
				// The badge keeps the chat count; the personal page reports its own errors.
			}
		});
	}

	private void showMsgNumber(int num) {
		msg_num = num;
		if (num > 0) {
			unread_msg_number.setText(num > 99 ? "99+" : String.valueOf(num));
			unread_msg_number.setVisibility(View.VISIBLE);
		} else {
			unread_msg_number.setVisibility(View.INVISIBLE);
		}
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onBackPressed() {
		// The surroundings screen never finishes on back; it is told to close with the app.
		if (surround_open) {
			Intent intent = new Intent(this, Test_surroundActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("type", "exitapp");
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
